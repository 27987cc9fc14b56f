/*
 * Drives the library the way a game would and prints each outcome. A manager tied to a main-looper
 * Handler is built and initialised, then it registers, logs in, stores a setting, asks for two
 * orders, sends two stats reports and fetches a verify-code picture straight through a
 * ThreadPoolProtocol. Manager calls answer with Handler messages, so each call is followed by
 * waitForMessage before the next one. Reports send no message, so the end instead polls the
 * StubServer's report list, then prints the fetched config and every report received.
 */
package com.cyvolio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.phone.business.BaseCallback;
import com.cyvolio.phone.business.BusinessManager;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.ThreadPoolProtocol;
import com.cyvolio.phone.protocol.sender.DefaultSenderFactory;
import com.cyvolio.phone.util.ReportType;
import com.cyvolio.phone.util.UseridGenUtil;
import com.cyvolio.phone.util.XLContext;
import com.cyvolio.phone.vo.User;
import com.cyvolio.stubs.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a game does with the library, run under Robolectric against the stand-ins in stubs/:
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/**
	 * Count of Handler messages handled; waitForMessage waits for it to pass its value at the call
	 * by one.
	 */
	private int received;

	@Test
	public void run() throws Exception {
		StubServer stub = new StubServer();
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received++;
				System.out.println("message what=" + msg.what + " obj=" + msg.obj + " data="
						+ msg.peekData());
			}
		};
		BusinessManager manager = BusinessManager.getBusinessManager(context, handler,
				new DefaultSenderFactory());

		XLContext xlContext = new XLContext(context);
		xlContext.put("gameid", "100");
		xlContext.put("cpid", "7");
		xlContext.put("serverid", "1");
		xlContext.put("roleid", "9");
		manager.init(xlContext);

		User user = new User();
		// genUserid gives the same name on every run on one device, so a repeat run can find the
		// name taken; that reply is still one message, so the waits stay in step.
		user.setUserName(UseridGenUtil.genUserid(context, "ex"));
		user.setPassword("secret");
		System.out.println("register " + user.getUserName());
		manager.register(user);
		waitForMessage();

		User login = new User();
		login.setUserName(user.getUserName());
		login.setPassword("secret");
		System.out.println("login " + login.getUserName());
		manager.login(login);
		waitForMessage();

		ContentValues values = new ContentValues();
		values.put("volume", 7);
		manager.dataPersistence("game_settings", values);
		// getSimpleData gives the stored value back as text, "7" here.
		System.out.println("setting volume=" + manager.getSimpleData("game_settings", "volume"));

		System.out.println("order for 6 yuan (the pay center's signature is refused: ERROR)");
		// The amount is in yuan; the pay form carries it times 100, "600" for "6".
		manager.getOrder("6", "A1");
		waitForMessage();
		System.out.println("card order for 30 yuan");
		manager.getOrder("30", "card-no", "card-pw", "SZX");
		waitForMessage();

		Map<String, String> pay = new HashMap<String, String>();
		pay.put("op", "1");
		pay.put("id", "order-1");
		manager.report(ReportType.xlsypay, pay);
		Map<String, String> click = new HashMap<String, String>();
		click.put("op", "5");
		manager.report(ReportType.xlsyclick, click);

		// A one-element array lets the anonymous callback, which runs on a pool thread rather than
		// through the Handler, hand back its result.
		Result[] picture = new Result[1];
		new ThreadPoolProtocol(new DefaultSenderFactory()).execute(new Request("getVerifyCodePic"),
				new BaseCallback() {
					@Override
					public void onResult(Result result) {
						picture[0] = result;
					}
				});
		// init's three reports, a click and a startup for register, a startup for login, pay, click
		for (int i = 0; i < 500 && (picture[0] == null || stub.reports.size() < 8); i++)
			Thread.sleep(20);
		System.out.println("verify code picture: code=" + picture[0].getCode() + " verifyKey="
				+ picture[0].getExtra("verifyKey") + " bytes="
				+ ((byte[]) picture[0].getExtra("picData")).length);
		System.out.println("config: gamename="
				+ BusinessManager.xlApplicationContext.getConfig("gamename") + " chargerate="
				+ BusinessManager.xlApplicationContext.getConfig("chargerate"));
		for (Map<String, String> report : stub.reports)
			System.out.println("stats got " + report.get("an") + " op=" + report.get("op"));
		stub.stop();
	}

	/**
	 * Waits for one more message than has arrived so far, idling the main looper each round so
	 * queued messages are delivered; after 500 rounds of 20 ms, about ten seconds, it returns
	 * without failing.
	 */
	private void waitForMessage() throws InterruptedException {
		int expected = received + 1;
		for (int i = 0; i < 500 && received < expected; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
