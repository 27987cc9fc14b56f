/*
 * Tests each public manager call end to end against StubServer. Every test starts with init, which
 * clears the static context and the server's report list, builds a manager tied to a main-looper
 * Handler and waits for init's reports. Manager replies arrive as Handler messages, are collected
 * in messages and are taken in order by awaitMessage. Reports are matched by their "an" field in
 * the server's list, and await polls any condition while idling the main looper.
 */
package com.cyvolio.phone.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.sender.DefaultSenderFactory;
import com.cyvolio.phone.protocol.sender.handler.VerifyCodePicSender;
import com.cyvolio.phone.util.ReportType;
import com.cyvolio.phone.util.UseridGenUtil;
import com.cyvolio.phone.util.XLContext;
import com.cyvolio.phone.vo.User;
import com.cyvolio.stubs.StubServer;
import com.cyvolio.text.HashUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the library does for a game, each call as the game makes it, against the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessManagerTest {

	/** gameid, cpid, qid from config.data and version: the head of every report's "as". */
	private static final String SIGNED = "100" + "7" + "10001" + "1.0.0";

	/**
	 * One server serves the whole class, so state it keeps, such as its form lists, carries across
	 * tests; names are made unique where that matters.
	 */
	private static StubServer stub;

	/**
	 * Holds copies, because the looper recycles a Message once handleMessage returns.
	 */
	private final List<Message> messages = new ArrayList<Message>();

	private Context context;

	private BusinessManager manager;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new StubServer();
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = init();
	}

	private BusinessManager init() {
		// Cleared so that each test's init starts from a new context rather than a previous test's
		// config or current user.
		BusinessManager.xlApplicationContext = null;
		stub.reports.clear();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		BusinessManager businessManager = BusinessManager.getBusinessManager(context, handler,
				new DefaultSenderFactory());
		XLContext xlContext = new XLContext(context);
		xlContext.put("gameid", "100");
		xlContext.put("cpid", "7");
		xlContext.put("serverid", "1");
		xlContext.put("roleid", "9");
		businessManager.init(xlContext);
		// Waits for init's reports so a test body finds them already in the list; xlsyeq is not
		// awaited, because a later init does not send it again.
		awaitReport("xlsytel");
		awaitReport("xlsystart");
		return businessManager;
	}

	/**
	 * Fails with "timed out" after 15 seconds. Each round idles the main looper, which delivers
	 * Handler messages posted by pool threads, then sleeps 20 ms.
	 */
	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private Message awaitMessage() {
		await(() -> !messages.isEmpty());
		// Takes the oldest first, so replies come in the order they were posted.
		return messages.remove(0);
	}

	private static Map<String, String> report(String an) {
		// The list's monitor is held while iterating. The first report whose "an" matches is
		// returned, so a later report of the same kind is not seen.
		synchronized (stub.reports) {
			for (Map<String, String> report : stub.reports)
				if (an.equals(report.get("an")))
					return report;
		}
		return null;
	}

	private static Map<String, String> awaitReport(String an) {
		await(() -> report(an) != null);
		return report(an);
	}

	private static User user(String name, String password) {
		User user = new User();
		user.setUserName(name);
		user.setPassword(password);
		return user;
	}

	private User registered(String name) {
		User user = user(name, "secret");
		manager.register(user);
		assertEquals(Result.REGISTER_SUCCESS, awaitMessage().what);
		return user;
	}

	private Result execute(Request request) {
		AtomicReference<Result> result = new AtomicReference<Result>();
		// Goes to the protocol directly and bypasses the Handler; the callback runs on a pool
		// thread, so the result passes through an AtomicReference.
		manager.protocol.execute(request, new BaseCallback() {
			@Override
			public void onResult(Result r) {
				result.set(r);
			}
		});
		await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void initFetchesConfigAndReportsTheDeviceOnce() {
		// The config arrives after init returns, so the test waits until chargenumber is set
		// before checking the rest.
		await(() -> BusinessManager.xlApplicationContext.getConfig("chargenumber") != null);
		assertEquals("Stub Game", BusinessManager.xlApplicationContext.getConfig("gamename"));
		assertEquals("stubpay", BusinessManager.xlApplicationContext.getConfig("chargechannel"));
		assertEquals("10", BusinessManager.xlApplicationContext.getConfig("chargerate"));
		assertArrayEquals(new String[] { "10", "50", "100" },
				(String[]) BusinessManager.xlApplicationContext.getConfig("chargenumber"));
		for (String an : new String[] { "xlsyeq", "xlsystart", "xlsytel" }) {
			Map<String, String> report = awaitReport(an);
			assertEquals("10001", report.get("qid"));
			assertEquals("100", report.get("gameid"));
		}
		// the CPU's name, never the "processor : 0" index line
		assertFalse(report("xlsyeq").get("cxh").matches("\\d+"));
		await(() -> "true".equals(manager.getSimpleData("plugin_settings", "ir")));

		// A second init, run after "ir" is stored and with the report list cleared, sends no
		// xlsyeq, so the device report goes out once.
		init();
		assertNull(report("xlsyeq"));
	}

	@Test
	public void registerSetsTheUserAndRefusesATakenName() {
		// With a null prefix the name is ten hex digits taken from this device's MAC.
		String name = UseridGenUtil.genUserid(context, null);
		// Cleared so that index 0 is this test's register form.
		stub.accountForms.clear();
		User user = registered(name);
		// only the hashed password leaves the device
		assertFalse(stub.accountForms.get(0).containsValue("secret"));
		assertSame(user, BusinessManager.xlApplicationContext.getData("currentuser"));
		assertTrue(manager.getSimpleData("plugin_accounts", "accounts").contains(name));
		// Register also stores the account in plugin_accounts and sets accountUnique.
		assertEquals("true", manager.getSimpleData("plugin_settings", "accountUnique"));
		// A register sends a click report with op "4".
		assertEquals("4", awaitReport("xlsyclick").get("op"));

		// The same name with another password is refused as ACCOUNT_EXIST, and the taken name
		// comes back as the message's obj.
		manager.register(user(name, "other"));
		Message message = awaitMessage();
		assertEquals(Result.ACCOUNT_EXIST, message.what);
		assertEquals(name, message.obj);
	}

	@Test
	public void loginChecksThePasswordAndFallsBackToSettings() {
		// nanoTime keeps the name unique on the shared server.
		String name = "login" + System.nanoTime();
		// Register leaves the hashed password on the User, and that hash is used to log in below.
		String hashed = registered(name).getPassword();
		// Cleared so the test can show that a failed login sets no current user.
		BusinessManager.xlApplicationContext.putData("currentuser", null);

		manager.login(user(name, "wrong"));
		assertEquals(Result.ACCOUNT_PASS_ERROR, awaitMessage().what);
		assertNull(BusinessManager.xlApplicationContext.getData("currentuser"));

		User user = user(name, "secret");
		manager.login(user);
		assertEquals(Result.AUTH_SUCCESS, awaitMessage().what);
		assertSame(user, BusinessManager.xlApplicationContext.getData("currentuser"));
		// A successful login replaces the plain password on the User with the hash.
		assertEquals(hashed, user.getPassword());

		// The hash itself is accepted as a password.
		manager.login(user(name, hashed));
		assertEquals(Result.AUTH_SUCCESS, awaitMessage().what);

		ContentValues settings = new ContentValues();
		settings.put("username", name);
		settings.put("password", hashed);
		manager.dataPersistence("plugin_settings", settings);
		// A blank name and a null password make login take both from plugin_settings, and it
		// writes the stored name back into this User.
		User empty = user("", null);
		manager.login(empty);
		assertEquals(Result.AUTH_SUCCESS, awaitMessage().what);
		assertEquals(name, empty.getUserName());
	}

	@Test
	public void ordersReachThePayCenterAndFailTheSignatureCheck() {
		String name = "payer" + System.nanoTime();
		registered(name);
		// Cleared so that indices 0 and 1 are this test's two orders.
		stub.payForms.clear();

		manager.getOrder("6", "A1");
		// The pay center's reply fails the signature check, so the order ends as ERROR even though
		// the form reached it.
		assertEquals(Result.ERROR, awaitMessage().what);
		Map<String, String> form = stub.payForms.get(0);
		// The amount goes out times 100: "6" becomes "600", and "30" below becomes "3000".
		assertEquals("600", form.get("unitprice"));
		assertEquals("A1", form.get("chargetype"));
		assertEquals(name, form.get("username"));
		assertEquals("10001", form.get("qid"));

		manager.getOrder("30", "card-no", "card-pw", "SZX");
		Message message = awaitMessage();
		assertEquals(Result.ERROR, message.what);
		assertNull(message.obj);
		form = stub.payForms.get(1);
		assertEquals("3000", form.get("unitprice"));
		assertEquals("J2", form.get("chargetype"));
		assertEquals("card-no", form.get("cardno"));
		assertEquals("card-pw", form.get("cardpasswd"));
		assertEquals("30", form.get("cardamt"));
		assertEquals("SZX", form.get("cardtype"));
	}

	@Test
	public void settingsAreKeptByName() {
		ContentValues values = new ContentValues();
		values.put("volume", 7);
		manager.dataPersistence("game_settings", values);
		assertEquals("7", manager.getSimpleData("game_settings", "volume"));
		// A missing key and an unknown file name both give "", never null.
		assertEquals("", manager.getSimpleData("game_settings", "missing"));
		assertEquals("", manager.getSimpleData("other_settings", "volume"));
	}

	@Test
	public void reportsReachTheStatsServerSigned() {
		// Gives the device a line-1 number so that reports carry it as "tel".
		shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
		Map<String, String> values = new HashMap<String, String>();
		values.put("op", "1");
		values.put("id", "order-1");
		manager.report(ReportType.xlsypay, values);
		Map<String, String> pay = awaitReport("xlsypay");
		assertEquals("order-1", pay.get("id"));
		assertEquals("13800138000", pay.get("tel"));
		// The "as" signature is the hash of SIGNED, the MAC and the report's values in a fixed
		// order, followed by "sdkappid". Here the values are op "1", then tel, then id, so they
		// read "113800138000order-1".
		assertEquals(HashUtil.hash(SIGNED + pay.get("mac") + "113800138000order-1sdkappid"),
				pay.get("as"));

		manager.report(ReportType.xlsyclick, Collections.singletonMap("op", "5"));
		Map<String, String> click = awaitReport("xlsyclick");
		assertEquals("5", click.get("op"));
		// A click signs only its op, without tel.
		assertEquals(HashUtil.hash(SIGNED + click.get("mac") + "5sdkappid"),
				click.get("as"));

		values.clear();
		values.put("name", "boom");
		values.put("info", "trace");
		manager.report(ReportType.xlsycrash, values);
		// xlsycrash reports arrive named xlsyec, and they sign name then info.
		Map<String, String> crash = awaitReport("xlsyec");
		assertEquals("boom", crash.get("name"));
		assertEquals(HashUtil.hash(SIGNED + crash.get("mac") + "boomtracesdkappid"),
				crash.get("as"));
	}

	@Test
	public void aThrowingRequestIsReportedAndLogged() {
		// External storage must be mounted for the crash log file to be written under xlsdk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "xlsdk");

		// An unknown action makes the protocol throw a NullPointerException, which is both
		// reported and written to a log file.
		manager.protocol.execute(new Request("noSuchAction"), new BaseCallback() {});
		Map<String, String> crash = awaitReport("xlsyec");
		assertTrue(crash.get("info").contains("NullPointerException"));
		await(() -> dir.list() != null && dir.list().length == 1);
		assertTrue(dir.list()[0].matches("xl-crashlog-\\d+\\.txt"));
	}

	@Test
	public void verifyCodePictureAndDownloads() {
		Result result = execute(new Request("getVerifyCodePic"));
		assertEquals(Result.SUCCESS, result.getCode());
		assertTrue(((String) result.getExtra("verifyKey")).matches("\\d{4}"));
		byte[] png = (byte[]) result.getExtra("picData");
		// Bytes 1 to 3 of any PNG file read "PNG", so this checks the format without decoding the
		// image.
		assertEquals("PNG", new String(png, 1, 3));

		AtomicReference<Result> download = new AtomicReference<Result>();
		BaseCallback callback = new BaseCallback() {
			@Override
			public void onResult(Result r) {
				download.set(r);
			}
		};
		Request request = new Request("getBytes");
		request.putParam("url", "http://captcha.example/image");
		// Called directly, handle runs on the test thread, so the result is there when it returns.
		new VerifyCodePicSender().handle(request, callback);
		assertEquals(Result.SUCCESS, download.get().getCode());
		assertEquals("PNG", new String((byte[]) download.get().getExtra("data"), 1, 3));

		// The same request is sent with its url replaced; a missing image gives CONNECT_ERROR and
		// no data.
		request.putParam("url", "http://captcha.example/missing.png");
		new VerifyCodePicSender().handle(request, callback);
		assertEquals(Result.CONNECT_ERROR, download.get().getCode());
		assertNull(download.get().getExtra("data"));
	}
}
