// Stand-in for the outside servers that the library talks to (channel config, stats, pay center,
// captcha, accounts); see the class comment.
package com.cyvolio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;

/**
 * Stand-in for the outside servers that the library talks to, none of which can be had here: one
 * HTTP server on 127.0.0.1 port 80 (stubs/hosts points the library's host names at it), started
 * and stopped in-process by the tests and the example. Its parts:
 * <ul>
 * <li>channel config (config.example): GET /channelconfig/channelConfig_&lt;gameid&gt;.xml serves
 * that file from stubs/, 404 for any other game id;</li>
 * <li>stats (stats.example): GET /SPV keeps each report's params in {@link #reports} and answers
 * the count it holds;</li>
 * <li>pay center (billing.example), a billing stand-in: POST /gamepaycenter/mobilepay keeps the
 * form in {@link #payForms} and answers an order signed with a key pair of its own, which the
 * library's built-in key refuses, so no order is ever paid;</li>
 * <li>captcha (captcha.example): GET /image sets a random code as cookie VERIFY_KEY and answers a
 * PNG of it;</li>
 * <li>accounts (login.example), a sign-in stand-in: POST /account/register and /account/login
 * against accounts kept in memory, keeping each form in {@link #accountForms}.</li>
 * </ul>
 */
public class StubServer {

	/** Digits 0-9 on a 3x5 grid, row by row. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111",
			"111001111100111", "111001111001111", "101101111001001", "111100111001111",
			"111100111101111", "111001001001001", "111101111101111", "111101111001111" };

	private static final int SCALE = 4;

	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public final List<Map<String, String>> payForms = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public final List<Map<String, String>> accountForms = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, String> accounts = new HashMap<String, String>();

	private final SecureRandom random = new SecureRandom();

	private final KeyPair payKeys;

	private final HttpServer server;

	public StubServer() throws IOException, GeneralSecurityException {
		payKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/channelconfig/", this::channelConfig);
		server.createContext("/SPV", this::report);
		server.createContext("/gamepaycenter/mobilepay", this::pay);
		server.createContext("/image", this::captcha);
		server.createContext("/account/", this::account);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void channelConfig(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/channelconfig/".length());
		File file = new File("stubs", name);
		if (!name.matches("channelConfig_\\w+\\.xml") || !file.isFile()) {
			reply(ex, 404, "text/plain", "no config for " + name);
			return;
		}
		reply(ex, 200, "text/xml", Files.readAllBytes(file.toPath()));
	}

	private void report(HttpExchange ex) throws IOException {
		reports.add(parse(ex.getRequestURI().getRawQuery()));
		reply(ex, 200, "text/plain", String.valueOf(reports.size()));
	}

	private void pay(HttpExchange ex) throws IOException {
		Map<String, String> form = parse(body(ex));
		payForms.add(form);
		String orderid = form.get("gameid") + "-" + System.currentTimeMillis() + "-" + payForms.size();
		String rurl = URLEncoder.encode("http://billing.example/pay?orderid=" + orderid + "&amount="
				+ form.get("unitprice"), StandardCharsets.UTF_8);
		String msg = "order created";
		JSONObject json = new JSONObject();
		json.put("code", "1");
		json.put("msg", msg);
		json.put("orderid", orderid);
		json.put("rurl", rurl);
		try {
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initSign(payKeys.getPrivate());
			signature.update(("1&" + msg + "&" + orderid + "&" + rurl).getBytes());
			json.put("signmsg", Base64.getEncoder().encodeToString(signature.sign()));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		reply(ex, 200, "application/json", json.toJSONString());
	}

	private void captcha(HttpExchange ex) throws IOException {
		if (!"/image".equals(ex.getRequestURI().getPath())) {
			reply(ex, 404, "text/plain", "not found");
			return;
		}
		String code = String.format("%04d", random.nextInt(10000));
		BufferedImage image = new BufferedImage((code.length() * 4 + 1) * SCALE, 7 * SCALE,
				BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < code.length(); i++) {
			String glyph = DIGITS[code.charAt(i) - '0'];
			for (int cell = 0; cell < glyph.length(); cell++) {
				if (glyph.charAt(cell) == '1')
					fill(image, (i * 4 + 1 + cell % 3) * SCALE, (1 + cell / 3) * SCALE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().add("Set-Cookie", "VERIFY_KEY=" + code + "; Path=/");
		reply(ex, 200, "image/png", png.toByteArray());
	}

	private static void fill(BufferedImage image, int x, int y) {
		for (int dx = 0; dx < SCALE; dx++)
			for (int dy = 0; dy < SCALE; dy++)
				image.setRGB(x + dx, y + dy, 0xFFFFFF);
	}

	private void account(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/account/".length());
		Map<String, String> form = parse(body(ex));
		accountForms.add(form);
		String account = form.get("account");
		String password = form.get("password");
		String code;
		synchronized (accounts) {
			if ("register".equals(action)) {
				if (accounts.containsKey(account)) {
					code = "1003";
				} else if (password == null || !password.equals(form.get("password2"))) {
					code = "1001";
				} else {
					accounts.put(account, password);
					code = "1000";
				}
			} else if ("login".equals(action)) {
				code = password != null && password.equals(accounts.get(account)) ? "0000" : "0001";
			} else {
				reply(ex, 404, "text/plain", "not found");
				return;
			}
		}
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("msg", action + " " + code);
		json.put("info", account);
		reply(ex, 200, "application/json", json.toJSONString());
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A query string or form, in order; a name with no '=' gets "". */
	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
