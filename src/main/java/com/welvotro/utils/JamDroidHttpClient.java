/*
 * Sends one form POST per call through its own Apache HttpClient, which is shut down afterwards,
 * and returns the response body as text.
 */
package com.welvotro.utils;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class JamDroidHttpClient {

	/**
	 * Posts the parameters as a form and returns the response body, or null when the request fails.
	 */
	public static String post(Context context, String url, List<BasicNameValuePair> params) {
		HttpClient httpClient = new DefaultHttpClient();
		// Allows up to 10 s to connect and 15 s of silence between reads.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The status code is not checked; the body is returned whatever the status.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// Any failure, whether in encoding, connecting, a timeout or reading, ends in null.
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
