/*
 * Keeps the game's options in SharedPreferences and talks to the score server. LoadSettings fills
 * FrogGlobal and Sfx from stored values and may repoint the server addresses. It then starts
 * registration or login, plus an ad-percentage fetch, in the background; SaveSettings writes the
 * same keys back. Requests are form-encoded POSTs that carry a SHA-1 checksum, which Digest builds
 * from the sent fields in a fixed order. HttpTask threads report to a WebActionDelegate, while the
 * AsyncTask classes store their results straight into FrogGlobal fields.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// Saving settings, uploading and downloading high scores
public class FrogUtil {
	/**
	 * Neither field is assigned in this class; both must be set before LoadSettings or
	 * SaveSettings runs.
	 */
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	
	/**
	 * LoadSettings replaces this when a Server preference is stored; each request reads it when it
	 * runs.
	 */
	public static String ServerURL = "http://frogscores.example/score7.php";
	static String AdPermissionURL = "http://frogscores.example/adpermissionbb";
	
	/**
	 * Null until InitializeRandom is called.
	 */
	public static Random r;
	
	public static void InitializeRandom() {
		r = new Random();
        r.setSeed(System.currentTimeMillis());
	}
	
	public static void SaveSettings() {
		
		// LoadSettings reads each key back under the same name, so renaming a key here loses its
		// stored value.
		editor.putInt("Games", FrogGlobal.GamesCount);
		editor.putInt("Traffic", FrogGlobal.Traffic);
		editor.putInt("Ai", FrogGlobal.Ai);
		editor.putInt("Graphics", FrogGlobal.Graphics);
		editor.putBoolean("Music", Sfx.MusicOn);
		editor.putBoolean("Sound", Sfx.SFXOn);
		editor.putString("PlayerName", FrogGlobal.PlayerName);
		editor.putBoolean("Rated", FrogGlobal.Rated);
		editor.putBoolean("NewVersion", FrogGlobal.NewVersion);
		editor.putInt("PercentDevice", FrogGlobal.PercentDevice);
		editor.putInt("MainScreenAdsPercent", FrogGlobal.MainScreenAdsPercent);
		editor.putInt("GameOverAdsPercent", FrogGlobal.GameOverAdsPercent);

		// When UID is null, the previously stored UID is left as it was.
		if (FrogGlobal.UID != null) editor.putString("UID", FrogGlobal.UID);
		editor.putBoolean("FirstRun", FrogGlobal.FirstRun);

		// commit writes synchronously; a failure is only logged, and the in-memory values stay as
		// they are.
		if (!editor.commit())
			Debugger.Log("Can't save settings!");
	}
	
	// Saves settings and exits the process
	public static void Quit() {
		SaveSettings();
		// Settings are saved first because the process ends here.
		System.exit(0);
	}
	
	/**
	 * The checksum input is color, name, score and UID joined with no separator: color 2, name Bo,
	 * score 150 and UID abc give 2Bo150abc. The delegate is called on the HttpTask thread, and
	 * never if form encoding fails.
	 */
	public static void PostScore(int color, String name, long score, WebActionDelegate delegate) {
		String Message;
		Message = String.valueOf(color) + name + String.valueOf(score) + FrogGlobal.UID;
		String digest = Digest(Message);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("q", "insert2"));
		nameValuePairs.add(new BasicNameValuePair("color", String.valueOf(color)));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("score", String.valueOf(score)));
		// String.valueOf sends the text null for a missing UID, the same text the checksum
		// concatenation uses.
		nameValuePairs.add(new BasicNameValuePair("userid", String.valueOf(FrogGlobal.UID)));
		nameValuePairs.add(new BasicNameValuePair("checksum", digest));
		try {
			UrlEncodedFormEntity args = new UrlEncodedFormEntity(nameValuePairs);
			new HttpTask(args, delegate).start();
		} catch (UnsupportedEncodingException e) {
			Debugger.Send(e);
		}
	}
	
	/**
	 * Posts an empty form with no q field; whatever the server returns reaches the delegate as the
	 * SUCCESS text.
	 */
	public static void getScores(WebActionDelegate delegate) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		try {
			UrlEncodedFormEntity args = new UrlEncodedFormEntity(nameValuePairs);
			new HttpTask(args, delegate).start();
		} catch (UnsupportedEncodingException e) {
			Debugger.Send(e);
		}
	}	
	
	/**
	 * The checksum input is the name followed by FrogGlobal.RecordID.
	 */
	public static void UpdateName(String name, WebActionDelegate delegate) {
		String Message;
		Message = name + String.valueOf(FrogGlobal.RecordID);
		String digest = Digest(Message);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("q", "name"));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(FrogGlobal.RecordID)));
		nameValuePairs.add(new BasicNameValuePair("checksum", digest));
		try {
			UrlEncodedFormEntity args = new UrlEncodedFormEntity(nameValuePairs);
			new HttpTask(args, delegate).start();
		} catch (UnsupportedEncodingException e) {
			Debugger.Send(e);
		}		
		// The local name changes at once, whatever the server replies.
		FrogGlobal.PlayerName = name;
	}	
	
	/**
	 * Hashes Message plus a fixed suffix with SHA-1 and returns 40 lowercase hex digits, or an
	 * empty string when SHA-1 is unavailable. getBytes uses the platform default charset, so
	 * non-ASCII names hash according to it.
	 */
	public static String Digest(String Message) {
		String SecretMessage = Message + "YOUR_DIGEST_SALT";
		byte[] byteData;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(SecretMessage.getBytes());
			byteData = md.digest();
		} catch (NoSuchAlgorithmException e) {
			Debugger.Send(e);
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, so dropping the first one keeps a leading
			// zero: byte 0x0a gives 10a, then 0a.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
					.substring(1));
		}

		return sb.toString();	
	}
	
	/**
	 * paras[0] is the UID and paras[1] the action; the checksum covers them in that order.
	 */
	public static class WebActionTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... paras) {
			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			HttpPost httppost = new HttpPost(ServerURL);
			
			String action = paras[1];		
			String Message = paras[0] + action;
			String digest = Digest(Message);			
			
			// Any failure in this block is caught and dropped, leaving FrogGlobal untouched and
			// the caller uninformed.
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("q", "action"));
				nameValuePairs.add(new BasicNameValuePair("uid", paras[0]));
				nameValuePairs.add(new BasicNameValuePair("frogaction", action));
				nameValuePairs.add(new BasicNameValuePair("checksum", digest));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute the request
				HttpResponse response;
				// Get the response
				response = httpclient.execute(httppost);
			
				// Lines are joined with the line separator and the whole reply is trimmed, so a
				// one-line reply becomes the bare value.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				String responsestr = sb.toString().trim();
				
				if (action == FrogGlobal.ACTION_STARTGAME) {
					try {
						// The start-game reply is parsed as the short id; a non-numeric reply is
						// reported and ShortID keeps its old value.
						FrogGlobal.ShortID = Long.parseLong(responsestr);
					} catch (Exception e) {
						Debugger.Send(e);
					}
				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return null;
		}
	}
	
	/**
	 * Sends one POST of the prepared form on its own thread, and the delegate gets a status code
	 * and text. The delegate is called on this thread, not on the UI thread.
	 */
	public static class HttpTask extends Thread {
		UrlEncodedFormEntity mArgs;
		WebActionDelegate mResultDelegate;
		
		public HttpTask(UrlEncodedFormEntity args, WebActionDelegate ResultDelegate) {
			mArgs = args;
			mResultDelegate = ResultDelegate;
		}
		
		public void run() {
	        // Receive Return from httpclient
	        if (!isOnline()) {
	        	// Without an active connection, no request is made.
	        	mResultDelegate.OnWebActionResult(WebActionDelegate.NO_INTERNET, "No Internet!");
	        } else {
    	        HttpClient httpclient = new DefaultHttpClient();
    	        
    	        // specify the URL you want to post to
    	        HttpPost httppost = new HttpPost(ServerURL);
    	        // This is a five-second socket read timeout; a stall past it ends in the
    	        // IOException branch.
    	        httppost.getParams().setParameter("http.socket.timeout", new Integer(5000));
    	        
    	        httppost.setEntity(mArgs);

    	        // ClientProtocolException is an IOException, so its handler has to come before the
    	        // IOException one.
    	        try {
    	            HttpResponse response = httpclient.execute(httppost);
    	            BufferedReader in = new BufferedReader(new InputStreamReader(
    	                    response.getEntity().getContent()));
    	            StringBuffer sb = new StringBuffer("");
    	            String line = "";
    	            String NL = System.getProperty("line.separator");
    	            while ((line = in.readLine()) != null) {
    	                sb.append(line + NL);
    	            }
    	            in.close();
    	            String responsestr = sb.toString().trim();
    	            mResultDelegate.OnWebActionResult(WebActionDelegate.SUCCESS, responsestr);
    	        } 
    	        catch (ClientProtocolException e) {
    	        	mResultDelegate.OnWebActionResult(WebActionDelegate.PROTOCOL_ERROR, e.getMessage() + " " + e.getClass().getName());
    	        	e.printStackTrace();
    	        } 
    	        catch (IOException e1) {
    	        	mResultDelegate.OnWebActionResult(WebActionDelegate.CONNECTION_ERROR, e1.getMessage());
    	        }        
    	        catch (Exception e1) {
    	        	mResultDelegate.OnWebActionResult(WebActionDelegate.OTHER_ERROR, e1.getMessage() + " " + e1.getClass().getName());
    	        	e1.printStackTrace();
    	        }        
	        }
		}
	}

	/**
	 * paras are the UID, manufacturer, model and an info string, hashed in that order.
	 */
	public static class WebRegistrationTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... paras) {
			HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			HttpPost httppost = new HttpPost(ServerURL);
			
			String Message = paras[0] + paras[1] + paras[2] + paras[3];
			String digest = Digest(Message);
						
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("q", "register"));
				nameValuePairs.add(new BasicNameValuePair("uid", paras[0]));
				nameValuePairs.add(new BasicNameValuePair("manufacturer", paras[1]));
				nameValuePairs.add(new BasicNameValuePair("model", paras[2]));
				nameValuePairs.add(new BasicNameValuePair("info", paras[3]));
				nameValuePairs.add(new BasicNameValuePair("checksum", digest));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute the request
				HttpResponse response;
				// Get the response
				response = httpclient.execute(httppost);
			
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				String responsestr = sb.toString().trim();

				try {
					// A numeric reply sets the short id and ends first-run status, so once
					// settings are saved a later load logs in instead of registering. NewVersion
					// is left unchanged.
					FrogGlobal.ShortID = Long.valueOf(responsestr);
					FrogGlobal.FirstRun = false;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return null;
		}
	}
	
	public static void LoadSettings() {
		
		Log.v("FR", "Loading game settings.");

		// "Server" points the score, ad and report addresses at another server
		String Server = settings.getString("Server", null);
		// Server addresses are replaced before any request starts, so the tasks launched below use
		// them.
		if (Server != null) {
			ServerURL = Server + "/score7.php";
			AdPermissionURL = Server + "/adpermissionbb";
			Debugger.DebugLogURL = Server + "/debuglog.php";
			Debugger.CheatLogURL = Server + "/cheatlog.php";
		}

		FrogGlobal.FirstRun = settings.getBoolean("FirstRun", true);
		Log.v("FR", "FirstRun: " + String.valueOf(FrogGlobal.FirstRun));
		
		Sfx.SFXOn = settings.getBoolean("Sound", true);
		Log.v("FR", "SFX: " + String.valueOf(Sfx.SFXOn));
		Sfx.MusicOn = settings.getBoolean("Music", true);
		Log.v("FR", "Music: " + String.valueOf(Sfx.MusicOn));
		FrogGlobal.Traffic = settings.getInt("Traffic", 1);
		Log.v("FR", "Traffic: " + String.valueOf(FrogGlobal.Traffic));
		FrogGlobal.Graphics = settings.getInt("Graphics", 1);
		Log.v("FR", "Graphics: " + String.valueOf(FrogGlobal.Graphics));
		FrogGlobal.Ai = settings.getInt("Ai", 0);
		Log.v("FR", "AI: " + String.valueOf(FrogGlobal.Ai));
		FrogGlobal.PlayerName = settings.getString("PlayerName", "Froggy");
		Log.v("FR", "Name: " + FrogGlobal.PlayerName);
		

		// A stored UID wins; otherwise the device's ANDROID_ID is used, which SaveSettings then
		// stores.
		FrogGlobal.UID = settings.getString("UID", Settings.Secure.getString(GraphUtil.mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		Log.v("FR", "UID: " + FrogGlobal.UID);

		FrogGlobal.GamesCount = settings.getInt("Games", 0);
		FrogGlobal.Rated = settings.getBoolean("Rated", false);
		FrogGlobal.NewVersion = settings.getBoolean("NewVersion", true);
		// The default is a random value from 0 to 99, fixed only after SaveSettings stores it.
		FrogGlobal.PercentDevice = settings.getInt("PercentDevice", (int) (Math.random() * 100));

		FrogGlobal.MainScreenAdsPercent = settings.getInt("MainScreenAdsPercent", 0);
		FrogGlobal.GameOverAdsPercent = settings.getInt("GameOverAdsPercent", 0);

		// Registration and login run in the background, so ShortID and FirstRun may change after
		// this method returns.
		if (FrogGlobal.FirstRun || FrogGlobal.NewVersion) {
			SendDeviceInfo();
		} else {
			SendLogin();
		}

		new AdPermissionTask().execute();

		FrogGlobal.ApplyTrafficSettings();

	}

	/**
	 * Posts with no body to AdPermissionURL and expects two comma-separated numbers: a reply of
	 * 30,70 sets the main-screen value to 30 and the game-over value to 70.
	 */
	public static class AdPermissionTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... paras) {
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(AdPermissionURL);

			try {

				HttpResponse response;

				response = httpclient.execute(httppost);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				String responsestr = sb.toString().trim();

				try {
					String[] AdResponse = responsestr.split(",");
					FrogGlobal.MainScreenAdsPercent = Integer.valueOf(AdResponse[0]);
					// A reply with one number sets only the main-screen value; the missing second
					// part throws, and the outer catch ends the task.
					FrogGlobal.GameOverAdsPercent = Integer.valueOf(AdResponse[1]);

					Log.v("Frog Race", "Ad Response: Main : " + FrogGlobal.MainScreenAdsPercent + " GO: "
							+ FrogGlobal.GameOverAdsPercent);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			} catch (Exception e) {
				
			}
			return null;
		}
	}
	
	public static void SendDeviceInfo() {
		// The info field is the SDK level as text.
		new WebRegistrationTask().execute(FrogGlobal.UID, Build.MANUFACTURER, Build.MODEL, String
				.valueOf(Build.VERSION.SDK_INT));
	}

	public static void SendLogin() {
		new WebActionTask().execute(FrogGlobal.UID, FrogGlobal.ACTION_STARTGAME);
	}

	public static void SendMultiplayer() {
		new WebActionTask().execute(FrogGlobal.UID, FrogGlobal.ACTION_MULTIPLAYER);
	}
	
	public static void Rate() {
		String url = "market://details?id=com.fenriza.frograceglfree";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Rated is set in memory only and is kept once SaveSettings runs.
		FrogGlobal.Rated = true;
		GraphUtil.mContext.startActivity(i);
	}

	/**
	 * Returns true only when there is an active network that reports itself connected;
	 * GraphUtil.mContext must be set.
	 */
	public static boolean isOnline() {
		ConnectivityManager cm =
        (ConnectivityManager)GraphUtil.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
