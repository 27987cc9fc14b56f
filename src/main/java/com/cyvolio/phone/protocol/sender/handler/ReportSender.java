/*
 * Sends statistics reports as HTTP GET requests and passes the reply text back through the
 * callback. For report, handle sends the request parameters to the report URL; for getAdList, it
 * sends a parameterless GET to EMPTY_STRING. Any other action returns without calling the
 * callback. sendReport builds the query string, requires status 200 and reads the body as text.
 * I/O failures reach the callback as CONNECT_ERROR and other exceptions as ERROR.
 */
package com.cyvolio.phone.protocol.sender.handler;

import android.util.Log;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.exception.XLNullCommandException;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.sender.MessageSender;
import com.cyvolio.phone.util.XLApplicationContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * <p>Discription:[统计sender]</p>
 */
public class ReportSender extends MessageSender {
    
    /**
     * 请求上报的地址
     */
    private static final String REPORT_URL = "http://stats.example/SPV";
    private static final String EMPTY_STRING = "";
    /**
     * 请求参数编码集名称
     */
    private static final String ENCODING = "utf-8";
    
    /**
     * 回复编码集名称
     */
    private static final String RESPONSE_ENCODING = "utf-8";

    @Override
    public void handle(Request req, BusinessCallback callback) {
        
        // A null request throws instead of reaching the callback.
        if(req == null){
            throw new XLNullCommandException();
        }
        
        try{
        
            if (req.getAction().equals("report")) {
                
                String response = sendReport(REPORT_URL,req.getParams());
                // The reply text goes into the response extra, and it is null when the reply has
                // no entity.
                Result result = new Result(Result.SUCCESS, null);
                result.putExtra("response", response);
                callback.onResult(result);
                
            }else if(req.getAction().equals("getAdList")){
                
                String response = sendReport(EMPTY_STRING,null);
                Result result = new Result(Result.SUCCESS, null);
                result.putExtra("response", response);
                callback.onResult(result);
                
            }
        }
        catch(IOException e){
            
            // Non-200 statuses land here as well, because sendReport raises them as IOException.
            e.printStackTrace();
            callback.onResult(new Result(Result.CONNECT_ERROR, e.getMessage()));
            
        }catch(Exception e){
            
        	// Other failures, such as a ClassCastException from a non-String parameter, map to
        	// ERROR with the exception message.
        	e.printStackTrace();
            callback.onResult(new Result(Result.ERROR, e.getMessage()));
            
        }
        
    }
    
    /**
     * 上报统计属性值
     * @param url 上报URL地址
     * @param params 上报参数
     */
    public String sendReport(String url,Map params) throws IOException {
        
        // A query string is appended only when params is non-empty, so null or empty params leave
        // the URL unchanged. Keys and values must be Strings. With params a=1 and b=x y, the URL
        // gains ?a=1&b=x+y, in the map's iteration order.
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        if (params != null && !params.isEmpty()) {
            for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                qparams.add(new BasicNameValuePair((String) element.getKey(),
                        (String) element.getValue()));
            }
            url += "?" + URLEncodedUtils.format(qparams, ENCODING);
        }
        
        if(XLApplicationContext.DEBUG){
        	// The full URL, query included, is logged only when XLApplicationContext.DEBUG is set.
        	Log.d("report", url);
    	}

        HttpClient httpclient = null;
        
        try {
            // Create and initialize HTTP parameters
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpTimeouts.connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams,  HttpTimeouts.socketTimeout);
            // A new client is built for each report, and its connection manager is shut down in
            // the finally block whether the call succeeds or fails.
            httpclient = new DefaultHttpClient(httpParams);
            HttpGet method = new HttpGet(url);
            
            // Execute the request
            HttpResponse response = httpclient.execute(method);

            // Check for successful response
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                throw new IOException("status code is not ok.");
            }

            if (response.getEntity() == null) {
                return null;
            }
            // The body is decoded with the entity's declared charset and falls back to UTF-8 when
            // none is declared.
            return EntityUtils.toString(response.getEntity(),RESPONSE_ENCODING);
            
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null!=httpclient) {
                httpclient.getConnectionManager().shutdown();
            }
            
        }
        
    }
}
