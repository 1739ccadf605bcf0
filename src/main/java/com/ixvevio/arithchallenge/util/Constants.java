package com.ixvevio.arithchallenge.util;

/**
 * Read once when VolleyProvider builds its TAG, so later changes don't reach it.
 */
public class Constants {
	// This value is prepended onto the TAG values within the app
	public static String TagPrefix = "Grammar";

}
