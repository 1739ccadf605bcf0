/*
 * Implements LoggerInterface by passing each tag and message straight to the android.util.Log
 * method of the same level, verbose through error. The three-argument error form also hands the
 * throwable to Log.e, so its stack trace is logged.
 */
package com.ixvevio.arithchallenge.util;

import android.util.Log;

/**
 * Simple wrapper to wrap the android logging
 * 
 */
public class Logger implements LoggerInterface {


	@Override
	public void logVerboseMsg(String tag, String msg) {
		Log.v(tag, msg);
	}

	@Override
	public void logDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void logInfoMsg(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void logWarnMsg(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	public void logErrorMsg(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void logErrorMsg(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
