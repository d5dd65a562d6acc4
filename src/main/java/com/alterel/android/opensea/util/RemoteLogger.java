/*
 * Posts each game log through a new background task, since an AsyncTask can execute only once,
 * unless the flag below is off.
 */
package com.alterel.android.opensea.util;

public class RemoteLogger
{
	private static boolean mLoggingEnabled =true;
	
	public static void send(GameLog gameLog)
	{
		if(mLoggingEnabled)
		{
			RemoteLoggerTask remote = new RemoteLoggerTask();
			remote.execute(gameLog);
		}
	}
}
