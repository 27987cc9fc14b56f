/*
 * Requests a payment order from the billing endpoint and reports it through the callback. handle
 * posts the request parameters as a UTF-8 form and decodes the JSON reply. It accepts the reply
 * only if its code is "1" and its RSA signature over code, msg, orderid and rurl verifies with the
 * embedded public key. Success yields code 100 with rurl as the body and orderid as an extra; a
 * bad code yields ERROR with the server's msg, and a bad signature yields 401. Runtime failures
 * first send the shared failure result and then propagate.
 */
package com.cyvolio.phone.protocol.sender.handler;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.exception.XLNetErrorException;
import com.cyvolio.phone.exception.XLNullCommandException;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.sender.MessageSender;
import com.cyvolio.phone.protocol.sender.RequestEncoder;
import com.cyvolio.phone.protocol.sender.ResponseDecoder;
import com.cyvolio.phone.util.RSACoder;
import com.cyvolio.phone.util.XLApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ChargeInfoSender  extends MessageSender{

	private RequestEncoder requestEncoder;
	private ResponseDecoder responseDecoder;
	private static final String PAY_URL = "http://billing.example/gamepaycenter/mobilepay";
	
	public ChargeInfoSender() {
		requestEncoder = new JsonRequestEncoder();
		responseDecoder = new JsonResponseDecoder();
	}

	@Override
	public void handle(Request request, BusinessCallback callback) {
		
		if(request == null){
			throw new XLNullCommandException();
		}
		String url = PAY_URL;
		byte[] requestBytes = requestEncoder.encode(request);
		// onFinish is signalled before the network call, so it comes before every onResult from
		// this method, failures included.
		callback.onFinish();
		try{
			byte[] responseBytes = null;
			// Only the chargeInfo action sends anything. For any other action, responseBytes stays
			// null and the shared failure result is returned.
			if(request.getAction().equals("chargeInfo")){
				
				responseBytes = postForm(url,request.getParams());
				
			}
			if(responseBytes == null){
				callback.onResult(Result.FAIL_RESULT);
				return;
			}
			
			Map response = responseDecoder.decode(responseBytes);
			if (XLApplicationContext.DEBUG) {
				System.out.println(response);
			}
			
			// A reply without code throws NullPointerException. The code is compared as text, so
			// both a JSON 1 and a JSON "1" pass.
			String code = response.get("code").toString();
			if (!code.equals("1")) {
				callback.onResult(new Result(Result.ERROR, response.get("msg")));
				return;
			}
			if (!verifySignature(response)) {
				callback.onResult(new Result(401, null));
				System.out.println("[WARN] message sign checking error, please check your security of net or check the rsa file");
			}else{
				Result result = new Result();
				result.setCode(100);
				result.setBody(response.get("rurl"));
				result.putExtra("orderid", response.get("orderid"));
				callback.onResult(result);
			}
			
		}
		catch (RuntimeException e) {
			// Network errors arrive here as XLNetErrorException from postForm. The callback still
			// gets a failure result before the exception is rethrown to the caller.
			callback.onResult(Result.FAIL_RESULT);
			throw e;
		}
		
	}
	/**
	 * 校验签名
	 */
	private boolean verifySignature(Map data){

		// Every field is required. A missing one throws NullPointerException out of this method
		// instead of returning false, because only the verify call below is guarded.
		final String code = data.get("code").toString();
		final String msg = data.get("msg").toString();
		final String orderid = data.get("orderid").toString();
		final String rurl = data.get("rurl").toString();
		final String signmsg = data.get("signmsg").toString();
		
		// Fields are joined with & in a fixed order, and signmsg is left out. For code 1, msg ok,
		// orderid 42 and rurl u, the signed text is 1&ok&42&u.
		String checkMsg = code + "&" + msg + "&" + orderid + "&" + rurl ;
		System.out.println("check msg:" + checkMsg);
		
		String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPDwYZRyVsqL6X2hlWjJUMwJNtFy7vO8AC4wKWPbvgDxIMUg4R32o3uEKF4TiYLL7RbdU/oWkFOxM/2PdMZZ2CykBA0GSgYSg4uzdB8AZpKkjVcGH+Ia2lTseoMdD8t2aMZuEECMqSzHMJ/CtxhAppK26ezsaS7I6kF3nCdIxz8wIDAQAB";
		
		try {
			// getBytes uses the platform default charset, so non-ASCII text in msg or rurl
			// verifies only if it matches the signer's encoding. Any exception from the verifier
			// counts as a failed check.
			return RSACoder.verify(checkMsg.getBytes(), new String(publicKey), signmsg);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return false;
		
	}
	
	/**
	 * Posts the map as a UTF-8 URL-encoded form and returns the whole response body, whatever the
	 * status code. Keys and values must be Strings, or a ClassCastException escapes. An
	 * IOException is rethrown as XLNetErrorException.
	 */
	private byte[] postForm(String url,Map formParams){
		DefaultHttpClient httpClient = null;
		try {
			HttpPost request = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for(Iterator iter = formParams.entrySet().iterator();iter.hasNext();){
				Map.Entry element = (Map.Entry)iter.next();
				params.add(new BasicNameValuePair((String) element.getKey(),((String) element.getValue()).toString()));
			}
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,"UTF-8");
			request.setEntity(formEntity);

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HttpTimeouts.connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, HttpTimeouts.socketTimeout);

			httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(request);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte buffer[] = new byte[2048];
			int count;
			for (InputStream is = response.getEntity().getContent(); (count = is
					.read(buffer)) != -1;) {
				outputStream.write(buffer, 0, count);
			}
		
			return outputStream.toByteArray();
		} catch (IOException e) {
			throw new XLNetErrorException(e);
		} finally {
			// Each call builds its own client, and this shutdown closes that client's connections.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Sends a GET with the shared timeouts and returns the body only for status 200 with an
	 * entity, otherwise null. Protocol and I/O errors are logged and wrapped in
	 * XLNetErrorException.
	 */
	private byte[] httpGet(String url){
		HttpGet request = new HttpGet(url);

		// Create and initialize HTTP parameters
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HttpTimeouts.connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams,  HttpTimeouts.socketTimeout);

		HttpClient client = new DefaultHttpClient(httpParams);

		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (response.getEntity() == null) {
					return null;
				}
				return EntityUtils.toByteArray(response.getEntity());
			}
			return null;
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			throw new XLNetErrorException(e1);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new XLNetErrorException(e1);
		}
	}

}
