/*
 * Fetches a JSON version record in the background and saves it for JamVCheck. onHandleIntent runs
 * on the IntentService worker thread. It takes the "url" extra, downloads the body with
 * getDataFromGateway, and stores the version and the current time through VersionSP. It stores
 * them only when syscode is "200" and version is non-empty. Any other reply leaves both values as
 * they were, so the next onStart tries again.
 */
package com.belrarex.vcheck;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VCheckIntentService extends IntentService{

	public VCheckIntentService() {
		super("VCheckIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		VCheckTool.Log("VCheckIntentService", "onHandleIntent");
		if(intent == null || !intent.hasExtra("url")) return;
		
		/*get server data*/
		String url = intent.getStringExtra("url");
		String buffer = getDataFromGateway(url);
		
		if(buffer == null) return;
		VCheckTool.Log("", buffer);
		
		try {
			// When a request fails, the body is empty and JSONObject rejects it. A reply without
			// "version" also throws. Either JSONException is caught and nothing is stored.
			JSONObject jObj = new JSONObject(buffer);
			
			if(jObj.has("syscode")){
				String syscode = jObj.getString("syscode");
				if(syscode.equals("200")){
					String version = jObj.getString("version");
					if(version != null && !version.equals("")){
						// Version and time are written together, so the interval in isNeedCheck
						// restarts only when a usable version arrived.
						VersionSP.setVersion(this, version);
						VersionSP.setTime(this, Calendar.getInstance().getTimeInMillis());
					}
				}	
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
    public static String getDataFromGateway(String strUrl){
    	String buffer = "";
    	
        // StrictMode exists from API 9; this gate uses ICE_CREAM_SANDWICH (14). The policies are set
        // process-wide, so a leaked SQLite object is only logged: the host app's process is not this
        // library's to end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            try {
            	StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                	.detectDiskReads()
                	.detectDiskWrites()
                	.detectNetwork()
                	.penaltyLog()
                	.build();
			
            	StrictMode.setThreadPolicy(threadPolicy);
            	StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                	.detectLeakedSqlLiteObjects()
                	.penaltyLog()
                	.build();
			
            	StrictMode.setVmPolicy(vmPolicy);
            }catch (Exception e) {e.printStackTrace();}
        }
        
        HttpClient httpClient = new DefaultHttpClient();
        // The 10000 ms limit applies to establishing the connection.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
        HttpResponse response;
        try {
            HttpGet httpGet = new HttpGet(strUrl);
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The body is returned whatever the HTTP status; the JSON syscode decides whether it
            // is used.
            buffer = EntityUtils.toString(entity);
        } catch (IOException e) {
        } finally {
            // This runs on success and on IOException alike and releases the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return buffer;
    }
}
