/*
 * Posts one game log to the log server as a URL-encoded form of its eight fields, on a background
 * thread. Only the first log passed to execute is sent. The result is the HTTP status code, or -1
 * when no response came or a protocol or I/O error was caught and dropped.
 */
package com.alterel.android.opensea.util;

import android.os.AsyncTask;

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

public class RemoteLoggerTask extends AsyncTask<GameLog, Void, Integer>
{
	public static String SERVER_URL = "http://test.log-server.example/index/add";
	
	@Override
	protected Integer doInBackground(GameLog... gameLogs)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(SERVER_URL);
		
        int status = -1;
		// Needs at least one argument; calling execute with none fails at this index.
		GameLog gameLog = gameLogs[0];
        try
		{
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
            
            nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(gameLog.userId)));
            nameValuePairs.add(new BasicNameValuePair("eventId", String.valueOf(gameLog.eventId)));
            nameValuePairs.add(new BasicNameValuePair("missionId", String.valueOf(gameLog.missionId)));
            nameValuePairs.add(new BasicNameValuePair("score", String.valueOf(gameLog.score)));
            nameValuePairs.add(new BasicNameValuePair("state", String.valueOf(gameLog.state)));
            // String.valueOf on the float yields forms like "12.5", and "0.0" for the default time
            // of zero.
            nameValuePairs.add(new BasicNameValuePair("time", String.valueOf(gameLog.time)));
            // dt is already the formatted timestamp and text comes non-null from every
            // constructor, so both go in unchanged.
            nameValuePairs.add(new BasicNameValuePair("dt", gameLog.dt));
            nameValuePairs.add(new BasicNameValuePair("text", gameLog.text));
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            //Check if server response is valid
            if (response != null)
            {
            	status = response.getStatusLine().getStatusCode();
            }
		}
        catch (ClientProtocolException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
        	// Releases the connection, whose answer is not read
        	httpclient.getConnectionManager().shutdown();
        }
        return status;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
	}
}
