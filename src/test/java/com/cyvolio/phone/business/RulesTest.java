/*
 * Checks each rule on its own with fixed inputs and no server, except where a call must fail for
 * lack of one.
 */
package com.cyvolio.phone.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.ResultCodeMapper;
import com.cyvolio.phone.protocol.sender.DefaultSenderFactory;
import com.cyvolio.phone.protocol.sender.login.LoginSender;
import com.cyvolio.phone.util.RSACoder;
import com.cyvolio.text.HashUtil;
import com.cyvolio.text.PhoneValidator;
import com.cyvolio.text.StringUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the library's calls rest on: result codes, hashes, signatures, phone numbers,
 * text and charge replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void resultCodeMapperTable() {
		// Codes and the results they must map to, pair by pair: "0000" gives 300, and "0007" and
		// "1007" both give 317.
		String[] codes = { "0000", "0001", "0002", "0003", "0004", "0005", "0006", "0007", "1000",
				"1001", "1002", "1003", "1004", "1005", "1006", "1007", "9999" };
		int[] results = { 300, 301, 302, 303, 304, 305, 306, 317, 310, 311, 312, 313, 314, 315,
				316, 317, 321 };
		// The code is the assertion message, so a failure names the code that broke.
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i], results[i], ResultCodeMapper.toResultCode(codes[i]));
	}

	@Test
	public void hashIsUpperCaseMd5OfUtf8() {
		// The MD5 of "abc", in upper case.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.hash("abc"));
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", HashUtil.hash("\u4e2d\u6587"));
	}

	@Test
	public void rsaCoderAcceptsOnlyTheSignedMessage() throws Exception {
		// A fresh key pair is made on each run. java.util.Base64 encodes here while RSACoder
		// decodes with android.util.Base64, so the two encodings must agree.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(keys.getPrivate());
		signature.update("1&ok&42&url".getBytes());
		String sign = Base64.getEncoder().encodeToString(signature.sign());
		String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

		assertTrue(RSACoder.verify("1&ok&42&url".getBytes(), publicKey, sign));
		// One changed character in the data makes verification fail.
		assertFalse(RSACoder.verify("1&ok&43&url".getBytes(), publicKey, sign));
	}

	@Test
	public void phoneNumbersAreElevenDigitsFromOne() {
		assertTrue(PhoneValidator.isValid("13800138000"));
		// Null, empty, a wrong first digit, ten digits, twelve digits and a letter.
		for (String invalid : new String[] { null, "", "23800138000", "1380013800",
				"138001380001", "1380013800a" })
			assertFalse(invalid, PhoneValidator.isValid(invalid));
	}

	@Test
	public void stringUtils() {
		assertTrue(StringUtils.isBlank(null));
		assertTrue(StringUtils.isBlank(" \u3000"));
		assertFalse(StringUtils.isBlank(" a"));
		// isEmpty and isNotEmpty count array elements, so an array holding one empty string is not
		// empty.
		assertTrue(StringUtils.isEmpty(new String[0]));
		assertTrue(StringUtils.isNotEmpty(new String[] { "" }));
		// Without the flag the prefix test ignores case, and false makes it case-sensitive; a
		// prefix longer than the text never matches.
		assertTrue(StringUtils.startsWithAny("HelloWorld", new String[] { "x", "hello" }));
		assertFalse(StringUtils.startsWithAny(false, "HelloWorld", new String[] { "x", "hello" }));
		assertFalse(StringUtils.startsWithAny("Hi", new String[] { "Hii" }));
		// bytesToHex writes upper case, and hexToBytes reads either case.
		assertEquals("0FA0", StringUtils.bytesToHex(new byte[] { 0x0f, (byte) 0xa0 }));
		assertArrayEquals(new byte[] { 0x0f, (byte) 0xa0 }, StringUtils.hexToBytes("0fA0"));
	}

	@Test
	public void chargeOrderSuccessGivesTheDecodedUrlAndOrderId() {
		List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		// The manager serves only as the handler's owner here; no init is run.
		DefaultBusinessManager manager = (DefaultBusinessManager) BusinessManager
				.getBusinessManager(RuntimeEnvironment.getApplication(), handler,
						new DefaultSenderFactory());
		// The message is a URL-encoded link, with %3A for ':' and %2F for '/', which the handler
		// decodes into the Handler message's obj.
		Result result = new Result(Result.SUCCESS, "http%3A%2F%2Fbilling.example%2Fpay%3Fid%3D42");
		result.putExtra("orderid", "42");
		new ChargeOrderHandler(manager).onResult(result);
		// Idling delivers the message the handler posted.
		shadowOf(Looper.getMainLooper()).idle();

		Message message = messages.get(0);
		assertEquals(Result.SUCCESS, message.what);
		assertEquals("http://billing.example/pay?id=42", message.obj);
		// orderid travels in the message's Bundle, not in obj.
		assertEquals("42", message.getData().getString("orderid"));
	}

	@Test
	public void loginWithoutTheAccountServerIsAConnectError() {
		Result[] result = new Result[1];
		Request request = new Request("login");
		request.putParam("account", "nobody");
		// handle runs on this thread, so the result is set when it returns; with no account server
		// the post fails as CONNECT_ERROR.
		new LoginSender().handle(request, new BaseCallback() {
			@Override
			public void onResult(Result r) {
				result[0] = r;
			}
		});
		assertEquals(Result.CONNECT_ERROR, result[0].getCode());
	}
}
