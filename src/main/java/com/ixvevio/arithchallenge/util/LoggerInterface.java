/*
 * Declares one method per log level, each taking a tag and message, plus an error variant that
 * also takes a throwable; Logger implements it with android.util.Log.
 */
package com.ixvevio.arithchallenge.util;

/**
 * Interface to define standard logging behavior
 * 
 */
public interface LoggerInterface {

	public void logVerboseMsg(String tag, String msg);

	public void logDebugMsg(String tag, String msg);

	public void logInfoMsg(String tag, String msg);

	public void logWarnMsg(String tag, String msg);

	public void logErrorMsg(String tag, String msg);

	public void logErrorMsg(String tag, String msg, Throwable t);
}
