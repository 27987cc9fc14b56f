/*
 * Sends login and register requests to the account server as form posts and turns the JSON reply
 * into a Result for the callback. handle builds the URL from the request's action, postForm sends
 * the params and returns the raw body, and the decoder maps that body. Every outcome except a null
 * request reaches the callback.
 */
package com.cyvolio.phone.protocol.sender.login;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.exception.XLNullCommandException;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.ResultCodeMapper;
import com.cyvolio.phone.protocol.sender.MessageSender;
import com.cyvolio.phone.protocol.sender.ResponseDecoder;
import com.cyvolio.phone.protocol.sender.handler.HttpTimeouts;
import com.cyvolio.phone.protocol.sender.handler.JsonResponseDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * <p>Discription:[登录、注册sender]</p>
 */
public class LoginSender extends MessageSender {

	/**
	 * 账号服务器地址，后接命令名称（login 或 register）
	 */
	private static final String LOGIN_URL = "http://login.example/account/";

	private ResponseDecoder responseDecoder = new JsonResponseDecoder();

	@Override
	public void handle(Request req, BusinessCallback callback) {

		// A null request is the one case that throws to the caller; the callback is not called.
		if (req == null) {
			throw new XLNullCommandException();
		}

		try {
			Map response = responseDecoder.decode(postForm(LOGIN_URL + req.getAction(),
					req.getParams()));
			Result result = new Result();
			// A reply without "code" fails here with a NullPointerException, which the general
			// catch turns into ERROR.
			result.setCode(ResultCodeMapper.toResultCode(response.get("code").toString()));
			result.putExtra("errorMessage", response.get("msg"));
			result.putExtra("info", response.get("info"));
			callback.onResult(result);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(new Result(Result.CONNECT_ERROR, e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(new Result(Result.ERROR, e.getMessage()));
		}
	}

	/**
	 * Posts the params that are set as a form; null values are left out.
	 */
	private byte[] postForm(String url, Map formParams) throws IOException {
		// Values are cast to String, so a non-String value throws ClassCastException, which handle
		// reports as ERROR.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Iterator iter = formParams.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			if (element.getValue() != null)
				params.add(new BasicNameValuePair((String) element.getKey(),
						(String) element.getValue()));
		}
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HttpTimeouts.connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, HttpTimeouts.socketTimeout);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// A new client is made for each call. The finally shuts its connection manager even when
		// execute or reading fails, and the body is read in full before that happens. The status
		// code is not checked, so the body of any reply goes on to the decoder.
		try {
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
