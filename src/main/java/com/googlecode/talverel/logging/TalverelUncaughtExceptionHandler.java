/*
 * Reports a thread's uncaught throwable to the crash server through a shared Talverel sender, as
 * one severe event tagged "exception". Each call sends on the failing thread itself and drains the
 * response body. A warning is logged when the status is not 200 or when sending fails.
 */
package com.googlecode.talverel.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class TalverelUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
	
	private Talverel mTalverel;

	public TalverelUncaughtExceptionHandler(Talverel talverel){
		mTalverel = talverel;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {	

    	try {
    		
    		//Send this event
        	String shortMessage = StackFormattingUtil.getStackMessageString(e);
			// Severity goes out as the number of Level.SEVERE, which is 1000. sendCrash then adds
			// the date, product key, client and an hmac over all the pairs.
			HttpResponse response = mTalverel.sendCrash(shortMessage, 
        			StackFormattingUtil.getStackTraceString(e), 
					String.valueOf(Level.SEVERE.intValue()), "exception");
			
			// Reading the body to its end hands the connection back to the client's pooled
			// connection manager.
			response.getEntity().consumeContent();
			
        	int statusCode = response.getStatusLine().getStatusCode(); 
        	switch (statusCode) {
			case HttpStatus.SC_OK:
				break;
			// The client has redirects turned off, so a 3xx reply also lands here and counts as a
			// failure.
			default:
				Logger.getLogger("TalverelUncaughtExceptionHandler").log(Level.WARNING, "Unable to sendCrash, status code: " 
						+ String.valueOf(statusCode));
				break;
			}
        	
		} catch (Exception sendCrashException) {
			// Catching every exception keeps the handler itself from throwing while the thread is
			// already dying.
			Logger.getLogger("TalverelUncaughtExceptionHandler").log(Level.WARNING, 
					"Unable to sendCrash", sendCrashException);
		}		
	}
}
