/*
 * Receives an asynchronous result through onSuccess, or a status code and message through
 * onFailure.
 */
package com.ixvevio.arithchallenge.util;

/**
 * Simple callback
 */
public abstract class Callback<Result> {
	public abstract void onSuccess(Result result);

	public abstract void onFailure(int statusCode, String errMsg);
}
