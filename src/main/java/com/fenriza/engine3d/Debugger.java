/*
 * Collects timestamped log lines in memory and posts them, with device and app details, as a form
 * to one of two report addresses. Log appends to that buffer and to Android's log. Send, SendCheat
 * and Send(Exception) log their text first and then post; the last also computes a SHA-1 hex of
 * the error text as the stack hash. The buffer is only appended to here, so every report carries
 * all lines logged since the class was loaded. The post runs synchronously on the calling thread.
 */
package com.fenriza.engine3d;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Debugger
{
	static public String tag = "Frog Race";
	/**
	 * Starts out empty; each Log call appends a line.
	 */
	private static String Messages = "";
	public static String CheatLogURL = "http://reports.example/cheatlog.php";
	public static String DebugLogURL = "http://reports.example/debuglog.php";
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static void Log(String Message)
	{
		// Null and empty messages are ignored, which keeps blank entries out of the buffer.
		if ((Message != null)&&(Message.length() != 0))
		{
			Messages += sdf.format(new Date(System.currentTimeMillis()))+" : "+Message+"\n";
			Log.v(tag, Message);
		}
	}
	
	public static void SendReport(String hash) {
		SendReport(hash, false);
	}
	
	public static void SendReport(String hash, boolean cheat)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost;
		// The cheat flag only selects which address receives the same form fields.
		if (cheat) 
			httppost = new HttpPost(CheatLogURL);
		else 
			httppost = new HttpPost(DebugLogURL);
		
		try {
			PackageInfo info = GraphUtil.mContext.getPackageManager().getPackageInfo(GraphUtil.mContext.getPackageName(), 0);
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("Message", Messages));
	        nameValuePairs.add(new BasicNameValuePair("AndroidID", Settings.Secure.getString(GraphUtil.mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
	        nameValuePairs.add(new BasicNameValuePair("Device", Build.DEVICE));
	        nameValuePairs.add(new BasicNameValuePair("Manufacturer", Build.MANUFACTURER));
	        nameValuePairs.add(new BasicNameValuePair("Model", Build.MODEL));
	        nameValuePairs.add(new BasicNameValuePair("AndroidVersion", String.valueOf(Build.VERSION.SDK_INT)));
	        nameValuePairs.add(new BasicNameValuePair("AppName", info.packageName));
	        nameValuePairs.add(new BasicNameValuePair("StackHash", hash));
	        nameValuePairs.add(new BasicNameValuePair("AppVersion", info.versionName+"("+String.valueOf(info.versionCode)+")"));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute HTTP Post Request
	        Log.v("Debugger", "Sending report");
	        httpclient.execute(httppost);	        	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void Send(String Message)	
	{
		Log(Message);
		SendReport("");
	}
	
	public static void SendCheat(String Message)	
	{
		Log(Message);
		SendReport("", true);
	}
	
	public static void Send(Exception ex)
	{
		String ErrorMessage = "";
		ErrorMessage += ex.getClass().toString()+ "\n";
		String msg = ex.getMessage();
		if (msg != null) 
			ErrorMessage += msg + "\n";
		ErrorMessage += Log.getStackTraceString(ex) + "\n";
		Throwable cause = ex.getCause();
		// Walks the whole cause chain, adding the class, the message when present, and the stack
		// trace for each cause.
		while (cause !=  null)
		{
			ErrorMessage += "Caused by: \n";
			ErrorMessage += cause.getClass().toString()+ "\n";
			msg = cause.getMessage();
			if (msg != null) 
				ErrorMessage += msg + "\n";
			ErrorMessage += Log.getStackTraceString(cause) + "\n";
			cause = cause.getCause();
		}
		Log(ErrorMessage);
		// The digest gives identical error texts the same hash.
		SendReport(Digest(ErrorMessage));
	}

	public static String Digest(String message)
	{		
		byte byteData[];
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			// getBytes uses the platform default charset, so for non-ASCII text the hash depends
			// on it.
			md.update(message.getBytes());
			byteData = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
		// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to zero-pad
		// each byte: 0x0A becomes 266, then "10a", then "0a". SHA-1's 20 bytes thus give 40
		// characters.
		sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
		
}
