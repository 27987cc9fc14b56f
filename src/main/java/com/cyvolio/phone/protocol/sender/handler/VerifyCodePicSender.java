/*
 * Fetches binary content over HTTP GET for two actions. getVerifyCodePic downloads the image at
 * VERIFY_CODE_URL, takes the VERIFY_KEY cookie set during that request, and returns them as
 * picData and verifyKey. getBytes downloads the URL named by the request's url parameter and
 * returns it as data. Both go through fetch, and a missing body or key becomes an IOException that
 * reaches the callback as CONNECT_ERROR.
 */
package com.cyvolio.phone.protocol.sender.handler;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.exception.XLNullCommandException;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.sender.MessageSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class VerifyCodePicSender extends MessageSender {

	private static final String VERIFY_CODE_URL = "http://captcha.example/image?t=MEA";

	@Override
	public void handle(Request req, BusinessCallback callback) {

		if (req == null) {
			throw new XLNullCommandException();
		}

		try {

			if (req.getAction().equals("getVerifyCodePic")) {
				// The list starts empty and fetch fills it with the cookies stored during the
				// request.
				List<Cookie>  cookies = new ArrayList<Cookie>();
				byte[] responseBytes = fetchWithCookies(VERIFY_CODE_URL,cookies);
				String verifyKey = null;
				for(Iterator<Cookie> it = cookies.iterator();it.hasNext();){
					Cookie cookie = it.next();
					// The first cookie named VERIFY_KEY wins, and the name match is
					// case-sensitive.
					if("VERIFY_KEY".equals(cookie.getName())){
						verifyKey = cookie.getValue();
						break;
					}
				}
				
				// A missing body and a missing key fail the same way, as CONNECT_ERROR with the
				// message response is null.
				if (responseBytes == null || verifyKey == null) {
					throw new IOException("response is null");
				}
				Result result = new Result(Result.SUCCESS, null);
				result.putExtra("verifyKey", verifyKey);
				result.putExtra("picData", responseBytes);
				callback.onResult(result);
			}else if(req.getAction().equals("getBytes")){
				
				// The url parameter is fetched as given, and its cookies are not kept.
				String urlStr = req.getParam("url");
				byte[] responseBytes = download(urlStr);
				
				if (responseBytes == null) {
					throw new IOException("response is null");
				}
				Result result = new Result(Result.SUCCESS, null);
				result.putExtra("data", responseBytes);
				callback.onResult(result);
				
			}

		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(new Result(Result.CONNECT_ERROR, e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(new Result(Result.ERROR,
					e.getMessage()));
		}

	}

	private byte[] fetchWithCookies(String url,List cookieList) throws IOException {
		return fetch(url,cookieList);
	}

	private byte[] download(String url) throws IOException {
		return fetch(url,null);
	}

	/**
	 * Each call builds a fresh client and cookie store, so no cookies carry over between calls.
	 * Cookies are copied into cookieList only after a 200 status, so a failed call leaves the list
	 * untouched. A null list skips the copy.
	 */
	public byte[] fetch(String url,List cookieList) throws IOException {

		HttpUriRequest method = null;
		
		try {
			// Create and initialize HTTP parameters
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HttpTimeouts.connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams,  HttpTimeouts.socketTimeout);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
			CookieStore cookieStore = new BasicCookieStore();
			httpclient.setCookieStore(cookieStore);
			httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
			
			method = new HttpGet(url);
			
			// Execute the request
			HttpResponse response = httpclient.execute(method);

			// Check for successful response
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("status code is not ok.");
			}

			if (cookieList != null) {
				cookieList.addAll(cookieStore.getCookies());
			}

			if (response.getEntity() == null) {
				return null;
			}
			// The body is read fully into memory before the finally block aborts the request and
			// releases its connection.
			return EntityUtils.toByteArray(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (method != null)
				method.abort();
		}
	}
}
