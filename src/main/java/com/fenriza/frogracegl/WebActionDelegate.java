/*
 * Callback for web actions that receives one of the result codes below plus a description.
 */
package com.fenriza.frogracegl;

public interface WebActionDelegate {
	public static final int SUCCESS = 0;
	public static final int CONNECTION_ERROR = 1;
	public static final int PROTOCOL_ERROR = 2;
	public static final int OTHER_ERROR = 3;
	public static final int NO_INTERNET = 4;
	
	void OnWebActionResult(int ResultCode, String Description);
}
