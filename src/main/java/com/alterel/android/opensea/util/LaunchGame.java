/*
 * Posts the app's version number, version name and user id to a mission-update endpoint on a
 * background thread. It applies the answer to the player registry, passing each field and value of
 * the body to MissionDataFactory.setField. The result is the HTTP status, or -1 when no response
 * came or a protocol or I/O error was caught; onPostExecute does nothing with it.
 */
package com.alterel.android.opensea.util;

import android.os.AsyncTask;

import com.alterel.android.opensea.level.MissionDataFactory;
import com.alterel.android.opensea.struct.PlayerRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LaunchGame extends AsyncTask<Void, Void, Integer>
{
	public static String SERVER_URL = "https://api.game-studio.example/checkNewMissions.php";
	
    @Override
	protected Integer doInBackground(Void ... args)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(SERVER_URL);
		
        int status = -1;
		
        try
		{
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("num", String.valueOf(PlayerRegistry.getInstance().versionNum)));
            nameValuePairs.add(new BasicNameValuePair("name", PlayerRegistry.getInstance().versionName));
            nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(PlayerRegistry.getInstance().userId)));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            //Check if server response is valid
            if (response != null)
            {
                // The status is stored but not checked, so the body is parsed whatever the status
                // code.
                status = response.getStatusLine().getStatusCode();
                String result = StringUtils.streamToString(response.getEntity().getContent());
            	DebugLog.nav(this, " result : " + result);
            	if(result != null)
            	{
            		int index;
            		String string, sVal, sField;
            		// Entries are separated by "---", each one being "<field name>===<value>"
                	String[] restab = result.split("---");
            		for(int i = 0; i < restab.length; ++i)
            		{
            			string = restab[i];
            			// Example: "level===12---bad" splits into "level===12" and "bad"; the
            			// first sets field "level" to "12", the second has no marker and is
            			// skipped. The first "===" is the split point, so any later one stays
            			// inside the value.
            			index = restab[i].indexOf("===");
            			if(index != -1)
            			{
            				sField = string.substring(0, index);
            				sVal = string.substring(index + 3);
            				
            				MissionDataFactory.setField(PlayerRegistry.getInstance(), sField, sVal);
            			}
            		}
            		PlayerRegistry.getInstance();
            	}
            }
		}
        catch (ClientProtocolException e)
        {
        	DebugLog.nav(this, " ClientProtocolException ");
        }
        catch (IOException e)
        {
        	DebugLog.nav(this, " IOException ");
        }
        return status;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
	}
}
