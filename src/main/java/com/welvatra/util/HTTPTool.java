/*
 * Sends a GET or POST request through a new Apache HttpClient with 5-second connect and read
 * timeouts, and hands back the response body as an entity, bytes, text or stream. getEntity does
 * the work, and every other method calls it and converts the entity only when the status was 200,
 * returning null otherwise. Each call builds its own client, so calls share no state.
 */
package com.welvatra.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HTTPTool {

	/** 针对应用层定制的GET方式 */
	public static final int GET = 0;
	/** 针对应用层定制的POST方式 */
	public static final int POST = 1;
	/** 响应主机超时 */
	private static final int SO_TIMEOUT = 5000;
	/** 响应请求超时 */
	private static final int REQUEST_TIMEOUT = 5000;

	/**
	 * get|post获取http请求相应的HttpEntity
	 * @param url 请求链接
	 * @param params get或post时的参数
	 * @param method get或post
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpEntity getEntity(String url, ArrayList<BasicNameValuePair> params, int method)
			throws ClientProtocolException, IOException {
		//响应实体
		HttpEntity responseEntity = null;
		//设置http请求响应超时
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both values are in milliseconds: the first limits connecting, the second limits waiting
		// for data on the open socket.
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		//请求客户端
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		//Request
		HttpUriRequest httpRequest = null;
		//拼装请求链接
		StringBuilder builder = new StringBuilder(url);
		//根据请求方式的不同拼装http请求对象
		switch (method) {
			// Only GET and POST build a request; any other method value leaves httpRequest null
			// when it reaches execute.
			case GET:
				// A null or empty list leaves the URL as given, with no '?' added.
				if ((params != null) && !(params.isEmpty())) {
					builder.append('?');
					for (BasicNameValuePair param : params) {
						// Names and values are appended as they are, not URL-encoded, so
						// [(a,1),(b,2)] yields "url?a=1&b=2&" before the trim below.
						builder.append(param.getName()).append('=').append(param.getValue()).append('&');
					}
					// Drops the trailing '&' left by the last pair.
					builder.deleteCharAt(builder.length() - 1);
				}
				httpRequest = new HttpGet(builder.toString());
				break;
			case POST:
				// POST keeps the URL as given and sends the pairs as a UTF-8 form body; with null
				// params no body is set.
				httpRequest = new HttpPost(url);
				if (params != null) {
					//设置编码
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					((HttpPost) httpRequest).setEntity(entity);
				}
				break;
		}
		//执行get|post请求http相应对象
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		//http文件大小
		httpResponse.getHeaders("content-length");
		//请求成功获取实体
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			responseEntity = httpResponse.getEntity();
		} else {
			// The body is read out before shutdown so the connection is released.
			EntityUtils.consume(httpResponse.getEntity());
			httpClient.getConnectionManager().shutdown();
		}
		// Any status other than 200 returns null, its response consumed and the client shut down; a
		// returned entity is unread, so the caller must consume or close it.
		return responseEntity;
	}

	/** 获取http请求相应的字节数组 */
	public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException {
		byte[] buffer = null;
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// Reads the whole body into memory at once.
			buffer = EntityUtils.toByteArray(entity);
		}
		return buffer;
	}

	/** 获取http请求相应的默认编码文本内容 */
	public static String getString(String url, ArrayList<BasicNameValuePair> params, int method)
			throws ParseException, IOException {
		String content = null;
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// The charset comes from the response Content-Type, with ISO-8859-1 used when none is
			// declared.
			content = EntityUtils.toString(entity);
		}
		return content;
	}
	
	/**获取http请求相应的文本内容,并强制修改编码，中文等*/
	public static String getString(String url, ArrayList<BasicNameValuePair> params, int method,String charset)
            throws IOException {
        String content = null;
        HttpEntity entity = getEntity(url, params, method);
        if (entity != null) {
            // The given charset applies only when the response declares none, so a charset named
            // in Content-Type still decides.
            content = EntityUtils.toString(entity,charset);
        }
        return content;
    }

	/** 获取http请求相应的数据流,用完请关闭 */
	public static InputStream getStream(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException {
		InputStream stream = null;
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// The stream is the live response body, and the client stays open until the caller
			// closes it.
			stream = entity.getContent();
		}
		return stream;
	}

}
