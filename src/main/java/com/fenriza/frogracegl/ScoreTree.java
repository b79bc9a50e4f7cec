/*
 * Shows the high-score tree: each score record becomes a ScoreTreeLevel, and a camera orbits the
 * trunk from one level to another. Construction builds the widget menu, loads the sky mesh once
 * and starts a background task that decodes queued textures while the GL thread uploads them.
 * PostScore sends the score; on success the upload callback requests the score table, and that
 * callback parses the XML into the all-time and weekly lists and calls PopulateLevels to build the
 * levels and aim the camera. Draw shows the loading screen until that has happened;
 * PopulateLevels, LookAt and Draw share the Levels array under the lock on this object.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.opengl.GLU;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.widgets.ConnectionErrorWidget;
import com.fenriza.frogracegl.widgets.NameEnterScreen;
import com.fenriza.frogracegl.widgets.NameFrogW;
import com.fenriza.frogracegl.widgets.NoConnectionWidget;
import com.fenriza.frogracegl.widgets.RatingWidget;
import com.fenriza.frogracegl.widgets.TreeFirstFrogW;
import com.fenriza.frogracegl.widgets.TreeModeSwitch;
import com.fenriza.frogracegl.widgets.TreeMyFrogW;
import com.fenriza.frogracegl.widgets.TreeNextFrogW;
import com.fenriza.frogracegl.widgets.TreePrevFrogW;
import com.fenriza.frogracegl.widgets.TreeRestartW;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.xmlpull.v1.XmlPullParser;

public class ScoreTree {

	public static final int Mode_Ever = 0;
	public static final int Mode_Week = 1;

	/**
	 * Length of a camera move, in the units of GraphUtil.CurrentTime; Draw divides elapsed time by
	 * it, so a move ends once 3000 units have passed.
	 */
	final float CamAnimTime = 3000;

	private int mMode = Mode_Week;

	private int color;
	private long score;

	// Camera stuff
	private float EyeX;
	private float EyeY;
	private float EyeZ;
	private float UpX;
	private float UpY;
	private float UpZ;
	private float LookX;
	private float LookY;
	private float LookZ;

	float oldanglex, oldangley;
	float downx;
	float downy;

	// Scores
	WidgetScreen mUIMainScreen;
	FrogSlideMenu mTreeMenu;

	public static final float TrunkRadius = 5f;

	// scene params
	static boolean enqueued_ = false;

	public boolean AnimatingCamera = false;
	long CameraAnimStart;

	float EndAngle;
	float StartAngle;
	float CamAnimStage; 

	float Angle;
	/**
	 * Index into Levels of the level the camera last settled on; Draw sets it to AnimatingToLevel
	 * when a move ends, and PopulateLevels resets it to 0.
	 */
	private int CurrentLevel; 
	int FirstLevelToDraw;
	int LastLevelToDraw;
	float CamRadius;
	/**
	 * Target index of the current or last camera move, already clamped to the Levels range by
	 * LookAt.
	 */
	int AnimatingToLevel ;
	/**
	 * Level index the camera is passing during a move, used only to pick which levels Draw
	 * renders.
	 */
	private int CamLevel; 

	/**
	 * Index i holds place i+1, as PopulateLevels aims at place-1; the array is replaced as a whole
	 * under the lock.
	 */
	ScoreTreeLevel[] Levels;

	// models used
	static StaticMesh Sky;
	public static int GLTextureIndexSky = 0; 

	/**
	 * Draw renders indices from CamLevel-6 to CamLevel+3; with CamLevel 5 that is 0 to 8, clamped
	 * to the array's end.
	 */
	private final int DrawingLevels = 3; 
	float AngleX;
	float AngleY;
	/**
	 * +1 when LookAt moves to a higher index, -1 otherwise.
	 */
	int Direction = 1;
	TreeModeSwitch modeSwitch;

	boolean DrawNameScreen = true;

	NameEnterScreen mNameScreen;
	
	// First screen. may be loading or death message
	TreeLoadingScreen m3DLoadScreen;
	
	boolean mRateShown = false;

	/**
	 * Filled from "record" tags of the table download; mWeekRecords takes the "weekrecord" tags.
	 */
	List<ScoreRecord> mRecordValues;
	List<ScoreRecord> mWeekRecords;
		
	/**
	 * False until PopulateLevels has built Levels; Draw and DispatchClick use the loading screen
	 * while it is false.
	 */
	boolean mScoresLoaded=false;
	
	/**
	 * Request in flight, 0 when none; RetryWebAction reads it to know which request to send again.
	 */
	int CurrentWebAction = 0;
	int mRetriesCount=0;
	/**
	 * RetryWebAction re-sends this many times in a row, then resets the count and shows the
	 * connection error widget.
	 */
	final int MaxRetries=2;
	
	final int ACTION_POST_SCORE = 1;
	final int ACTION_GET_TABLE = 2;
	final int ACTION_CHANGE_NAME = 3;
	
	
	Widget mNoConnectionWidget;
	Widget mErrorConnectionWidget;
	Widget MeButton;
	Widget ChangeName;
	RatingWidget rw;

	public ScoreTree(int LevelsCount, int FrogColor) 
	{
		// Four-screen slide menu: slot 3 holds the tree's button overlay, slot 0 the name entry
		// screen, and SetIndex is given the overlay's slot.
		mTreeMenu = new FrogSlideMenu(4);
		mTreeMenu.SetIndex(3);
		mUIMainScreen = mTreeMenu.AddScreen(3, true);

		float aspect = 0.7f;

		mUIMainScreen.AddWidget(new TreeFirstFrogW(0.1f, 0.83f, new AutoScalePicture(aspect, R.drawable.buttonbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect, R.drawable.crown, 0, 0, 0, 0, 0, 0, 0, 0), R.raw.click, this));
		mUIMainScreen.AddWidget(new TreeNextFrogW(0.1f, 0.5f, new AutoScalePicture(aspect, R.drawable.buttonbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect, R.drawable.arrowup, 0, 0, 0, 0, 0, 0, 0, 0), R.raw.click, this));
		mUIMainScreen.AddWidget(new TreePrevFrogW(0.1f, 0.27f, new AutoScalePicture(aspect, R.drawable.buttonbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect, R.drawable.arrowdown, 0, 0, 0, 0, 0, 0, 0, 0), R.raw.click, this));
		
		MeButton = new TreeMyFrogW(0.9f, 0.83f, new AutoScalePicture(aspect, R.drawable.buttonbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect, R.drawable.me, 0, 0, 0, 0, 0, 0, 0, 0), R.raw.click, this);
		mUIMainScreen.AddWidget(MeButton);
		
		// Same spot as MeButton and hidden; Draw shows it when the camera settles on the player's
		// level for the current mode.
		ChangeName = new NameFrogW(0.9f, 0.83f, new AutoScalePicture(aspect, R.drawable.buttonbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect,R.drawable.name, 0, 0, 0, 0, 0, 0, 0, 0),this);
		ChangeName.SetVisible(false);
		mUIMainScreen.AddWidget(ChangeName);
		
		// Go back
		mUIMainScreen.AddWidget(new TreeRestartW(0.5f, 0.24f, new AutoScalePicture(aspect, R.drawable.playbg, 0, 0, 0, 0, 0, 0, 0, 0), new AutoScalePicture(aspect, R.drawable.playfg, 0, 0, 0, 0, 0, 0, 0, 0), R.raw.click));
		
		// Rate us
		rw = new RatingWidget(0.5f,0.5f);
		rw.SetVisible(false);
		mUIMainScreen.AddWidget(rw);
						
		mNameScreen = new NameEnterScreen(true, mTreeMenu,FrogGlobal.PlayerName);
		mTreeMenu.SetScreen(0, mNameScreen);
		
		m3DLoadScreen = new TreeLoadingScreen(FrogColor);
		mRecordValues = new ArrayList<ScoreRecord>();
		mWeekRecords = new ArrayList<ScoreRecord>();

	    
		// Sky is static, so the mesh is parsed only by the first ScoreTree; it is the first mesh
		// in the raw model resource.
		if (Sky == null) {
			ModelParser mp = new ModelParser();
			InputStream is = GraphUtil.mContext.getResources()
					.openRawResource(R.raw.mdl_scoretree_sky);
			Sky = mp.ParseBin(is).get(0);
		}

		UpX = 0;
		UpY = 1;
		UpZ = 0;

		// Cleared here and set by DecodeTexturesTask.onPostExecute after every queued texture has
		// been decoded and uploaded.
		FrogGlobal.texAllLoaded = false;
		new DecodeTexturesTask().execute(GraphUtil.mContext);
	}

	/**
	 * Moves toward index 0, the better places; LookAt clamps, so at the top it re-aims at level 0.
	 */
	public boolean NextLevel()
	{
		return LookAt(CurrentLevel - 1);
	}
	
	public boolean PrevLevel()
	{
		return LookAt(CurrentLevel + 1);
	}

	/**
	 * Starts a camera move that Draw animates over CamAnimTime; indices below 1 become 0 and
	 * indices past the end become the last level.
	 */
	public boolean LookAt(int Level) 
	{
		if (Level < 1) Level = 0;
		if (Level >= Levels.length) Level = Levels.length - 1;

		AnimatingToLevel = Level;
		AnimatingCamera = true;
		// PopulateLevels replaces Levels under this lock, so the branch angles are read under it,
		// as in Draw.
		synchronized (this) {
			StartAngle = Levels[CurrentLevel].mBranchAngle
					+ 90.0f + 15.0f;
			EndAngle = Levels[Level].mBranchAngle
					+ 90.0f + 15.0f;
		}
		// Forces a long sweep: with branch angles 30 and 60, StartAngle is 135 and EndAngle 165;
		// the gap of 30 is under 110, so EndAngle becomes 525 and the camera turns 390 degrees.
		if (Math.abs(EndAngle - StartAngle) < 110)
			EndAngle += 360;
		CameraAnimStart = GraphUtil.CurrentTime;
		Direction = (AnimatingToLevel > CurrentLevel) ? 1 : -1;
		return true;
	}

	/**
	 * Queues the menu's and the levels' textures and records the queue length as the progress
	 * total.
	 */
	public void EnqueueTexturesLoading() {
		mTreeMenu.EnqueueTexLoad();
		ScoreTreeLevel.EnqueueTexLoad();
		GraphUtil.TexturesToLoadMaxCount = GraphUtil.TexturesToLoadRes.size();		
	}

	/**
	 * View.post runs the visibility change on the UI thread; the interstitial appears only when
	 * GameOverAdsPercent exceeds PercentDevice.
	 */
	private void DisplayAd()
	{
		if (FrogGlobal.adView != null)
			FrogGlobal.adView.post(new Runnable(){

				@Override
				public void run() {
					FrogGlobal.adView.setVisibility(android.view.View.VISIBLE);
				}
			});
	
		if (FrogGlobal.GameOverAdsPercent > FrogGlobal.PercentDevice)
			FrogGlobal.ShowInterstitial();
		
	}
	/**
	 * Decodes queued textures off the GL thread one at a time, waiting for each upload before
	 * decoding the next.
	 */
	class DecodeTexturesTask extends AsyncTask<Context, Void, Void> {

		@Override
		protected void onPreExecute() {
			// enqueued_ is static, so only the first task in the process queues textures; later
			// tasks walk whatever is left in the queue.
			if (!enqueued_) {
				EnqueueTexturesLoading();
				enqueued_ = true;
			}
		}

		@Override
		protected Void doInBackground(Context... contexts) {

			GraphUtil.TexturesLoadProgress = 0;
			Iterator<Integer> iterator = GraphUtil.TexturesToLoadRes.iterator();
			
			int ResID = 0;
			while (iterator.hasNext()) 
			{
				// Only next() is guarded by the list's lock; DecodeTexture and the wait run
				// outside it.
				synchronized(GraphUtil.TexturesToLoadRes)
				{
					ResID = iterator.next();
				}
				GraphUtil.DecodeTexture(ResID);
				// Cleared before the wait, so the loop below waits for a fresh signal for this
				// texture.
				FrogGlobal.texLoaded = false;
				GraphUtil.TexturesLoadProgress++;
				// Wait until the GL thread has uploaded the decoded texture
				do 
				{
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
						Debugger.Send(e);
					}
				} while (!FrogGlobal.texLoaded);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void values)
		{
			// Runs on the UI thread after the last upload; clearing the queue stops a later task
			// from decoding the same resources, and resetting mRateShown lets the rating prompt
			// show again.
			GraphUtil.TexturesToLoadRes.clear();
			FrogGlobal.texAllLoaded = true;
			DisplayAd();
			mRateShown = false;
			
		}
	
	}
	/**
	 * Sends FrogGlobal.PlayerName rather than the name argument; score and color are kept so
	 * RetryWebAction can repeat the same upload.
	 */
	public void PostScore(int color, String name, long score) {
		
		CurrentWebAction = ACTION_POST_SCORE;
		FrogUtil.PostScore(color, FrogGlobal.PlayerName, score, scoreUploadedDelegate);
		
		this.score = score;
		this.color = color;
		
		// A player still named "Froggy" is shown as "You"; the record carries place "100" until
		// the upload callback replaces it.
		String sName = (FrogGlobal.PlayerName.compareTo("Froggy") == 0) ? "You" : FrogGlobal.PlayerName;		
		SurvivalRecord = new ScoreRecord("100",sName, String.valueOf(score),"",String.valueOf(color));
	}

	/**
	 * Called by both callbacks on failure. With MaxRetries 2, the first and second calls re-send
	 * the request and raise mRetriesCount to 1 and 2; the third finds 2, resets the count and
	 * shows the error widget instead.
	 */
	public void RetryWebAction()
	{
		Debugger.Log("Retry web action called");
		if (mRetriesCount<MaxRetries)
		{
			Debugger.Log("Retry # " + String.valueOf(mRetriesCount));
			mRetriesCount++;
			
			if (mNoConnectionWidget != null)
				mNoConnectionWidget.SetVisible(false);

			Debugger.Log("Current web action: " + String.valueOf(CurrentWebAction));
			if (CurrentWebAction != 0)
			{
				
				if (CurrentWebAction == ACTION_POST_SCORE)
				{
					Debugger.Log("Retrying post score");
					FrogUtil.PostScore(color, FrogGlobal.PlayerName, score, scoreUploadedDelegate);
				}
				if (CurrentWebAction == ACTION_GET_TABLE)
				{
					FrogUtil.getScores(scoresDownloadedDelegate);
				}
			}
		}
		else
		{
			mRetriesCount = 0;
			// Created on first need and added to the loading screen's captions; later failures
			// only make it visible again.
			if (mErrorConnectionWidget == null)
			{
				mErrorConnectionWidget = new ConnectionErrorWidget(0.5f,0.7f);			
				m3DLoadScreen.mCaptionsScreen.AddWidget(mErrorConnectionWidget);
			}
			else
				mErrorConnectionWidget.SetVisible(true);
		}
		
	}
	/**
	 * The player's own row, used as the extra last level when their place lies past the downloaded
	 * records.
	 */
	ScoreRecord SurvivalRecord; 
 // Callback for score upload
	public WebActionDelegate scoreUploadedDelegate = new WebActionDelegate(){

		private final char mSeparator = ';';
		
		@Override
		public void OnWebActionResult(int resultCode, String result) {
			switch (resultCode)
			{
				case WebActionDelegate.SUCCESS:
				{
					CurrentWebAction = 0;
					mRetriesCount = 0;
					try{
					Debugger.Log("Score upload success. Response: " + result);
					// A bad number stops the assignments at that field and leaves the later ones
					// unchanged, but bRecordSaved is still set.
					String[] params = result.split(";");
					FrogGlobal.RecordPlace = Integer.valueOf(params[0]);
					FrogGlobal.WeeklyPlace = Integer.valueOf(params[1]);
					FrogGlobal.RecordID = Long.valueOf(params[2]);
					}catch(NumberFormatException e) { e.printStackTrace(); }
					FrogGlobal.bRecordSaved = true;

					// Replaces the pending record made by PostScore now that the upload has
					// succeeded.
					SurvivalRecord = new ScoreRecord("0","You", String.valueOf(score),"",String.valueOf(color));
					
					// Each successful upload adds one all-time/weekly switch.
					modeSwitch = new TreeModeSwitch(0.9f, 0.5f, 
							new AutoScalePicture(0.7f, R.drawable.tree_switch_bg, 32, 90, 0, 0, 0, 0, 0, 0),
							new AutoScalePicture(0.7f, R.drawable.tree_switch_knob), ScoreTree.this);
					mUIMainScreen.AddWidget(modeSwitch);
					
					CurrentWebAction = ACTION_GET_TABLE;
					FrogUtil.getScores(scoresDownloadedDelegate);
					break;
				}
				case WebActionDelegate.CONNECTION_ERROR:
				{
					Debugger.Log("Score upload connection ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.PROTOCOL_ERROR:
				{
					Debugger.Log("Score upload Protocol ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.OTHER_ERROR:
				{
					Debugger.Log("Score upload Protocol ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.NO_INTERNET:
				{
					// RetryWebAction hides this widget again when it re-sends.
					if (mNoConnectionWidget == null)
					{
						mNoConnectionWidget = new NoConnectionWidget(0.5f,0.7f);
						m3DLoadScreen.mCaptionsScreen.AddWidget(mNoConnectionWidget);
					}
					else
						mNoConnectionWidget.SetVisible(true);
					break;
				}				
			}

		}
		
	};

	/**
	 * Rebuilds Levels for the current mode and aims the camera. With 10 all-time records,
	 * RecordPlace 15 gives 11 levels with the player's record last and LookAt(14), clamped to 10;
	 * RecordPlace 4 gives 10 levels and LookAt(3).
	 */
	public void PopulateLevels()
	{
		
		// Reset first, so the move into the new array starts from index 0.
		CurrentLevel = 0;
		AnimatingToLevel = 0; 
		
		mScoresLoaded = false;
		
		int Count = 0; 
		// The new array is made and filled under the lock on the tree, which the draw loop takes
		// too, so it never sees a half-built tree.
		synchronized (this)
		{
		if (mMode == Mode_Ever)
		{
			if (FrogGlobal.RecordPlace > mRecordValues.size())
			{
				Count = mRecordValues.size() + 1; // records + your result
				Levels = new ScoreTreeLevel[Count];
				// The extra level goes last; the loop below fills indices 0 to Count-2 from the
				// records.
				Levels[Count-1] = new ScoreTreeLevel(SurvivalRecord, Count, mMode);
			}
			else
			{
				Count = mRecordValues.size();
				Levels = new ScoreTreeLevel[Count];
			}
		}
		else
		{
			// As in the all-time list: the extra level only for a place beyond the weekly records.
			if (FrogGlobal.WeeklyPlace > mWeekRecords.size())
			{
				Count = mWeekRecords.size() + 1; // records + your result
				Levels = new ScoreTreeLevel[Count];
				Levels[Count-1] = new ScoreTreeLevel(SurvivalRecord, Count, mMode);
			}
			else
			{
				Count = mWeekRecords.size();
				Levels = new ScoreTreeLevel[Count];
			}
			
		}
			// Every level gets the same total Count and the current mode.
			if (mMode == Mode_Ever)
				for (int i=0; i<mRecordValues.size(); i++)
				{
					Levels[i] = new ScoreTreeLevel(mRecordValues.get(i), Count, mMode);
				}
			else
				for (int i=0; i<mWeekRecords.size(); i++)
				{
					Levels[i] = new ScoreTreeLevel(mWeekRecords.get(i), Count, mMode);
				}
				
		}
		 
		// Set outside the lock; Draw leaves the loading screen on its next frame.
		mScoresLoaded = true;
		
		if (FrogGlobal.bRecordSaved)
		{
			if (mMode == Mode_Ever)
				LookAt(FrogGlobal.RecordPlace-1);
			else
				LookAt(FrogGlobal.WeeklyPlace-1);
			
		}
		else
			LookAt(1);
	}
	
	private WebActionDelegate scoresDownloadedDelegate = new WebActionDelegate() {

		// Handles start tags only, reading place, name, score, time and color attributes. Records
		// are appended to the lists already held; any exception ends the walk and keeps the
		// records read so far.
		private void Parse(String Response)
		{
			XmlPullParser parser = Xml.newPullParser();
			try
			{
				parser.setInput(new StringReader (Response));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
						case XmlPullParser.START_TAG:
							String name;
							name = parser.getName();
							String Place;
							String Name;
							String StrScore;
							String Date;
							String FrogColor;																										
								if ( name.equalsIgnoreCase("record") )
								{
									Place = parser.getAttributeValue(null, "place");							
									Name = parser.getAttributeValue(null,"name");
									StrScore = parser.getAttributeValue(null,"score");
									Date = parser.getAttributeValue(null,"time");
									FrogColor = parser.getAttributeValue(null,"color");
									
									
									mRecordValues.add(new ScoreRecord(Place, Name,StrScore,Date,FrogColor));
								}
								else if ( name.equalsIgnoreCase("weekrecord") )
								{
									Place = parser.getAttributeValue(null, "place");							
									Name = parser.getAttributeValue(null,"name");
									StrScore = parser.getAttributeValue(null,"score");
									Date = parser.getAttributeValue(null,"time");
									FrogColor = parser.getAttributeValue(null,"color");
									
									mWeekRecords.add(new ScoreRecord(Place, Name,StrScore,Date,FrogColor));
								}
								
								
							break;
					}
					eventType = parser.next();
				}
			}
			catch (Exception e)
			{
				Debugger.Log("Something happpened while parsing text scores");
				e.printStackTrace();
			}
		}
		
		@Override
		public void OnWebActionResult(int resultCode, String result) 
		{
			switch (resultCode)
			{
				case WebActionDelegate.SUCCESS:
				{
					mRetriesCount = 0;
					CurrentWebAction = 0;
					Parse(result);
					
					PopulateLevels();
					
					break;
				}
				case WebActionDelegate.CONNECTION_ERROR:
				{
					Log.d("Frog Race", "Score download Connection ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.PROTOCOL_ERROR:
				{
					Log.d("Frog Race", "Score download  Protocol ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.OTHER_ERROR:
				{
					Log.d("Frog Race", "Score download Protocol ERROR: " + result);
					RetryWebAction();
					break;
				}
				case WebActionDelegate.NO_INTERNET:
				{
					if (mNoConnectionWidget == null)
					{
						mNoConnectionWidget = new NoConnectionWidget(0.5f,0.7f);						
						m3DLoadScreen.mCaptionsScreen.AddWidget(mNoConnectionWidget);
					}
					else
						mNoConnectionWidget.SetVisible(true);
					break;
				}									
			}
		}
		
	};

	/**
	 * PopulateLevels then restarts the camera from level 0 toward the player's place in the other
	 * list.
	 */
	public void SwitchMode()
	{
		if (mMode == Mode_Ever)
			mMode = Mode_Week;
		else
			mMode = Mode_Ever;
		PopulateLevels();
	}
	/**
	 * Each frame after loading lazily loads the sky texture on the GL thread, places the camera,
	 * draws the sky and the nearby levels, then the 2D menu, and applies a pending name change.
	 */
	public void Draw(GL11 gl) 
	{

		if (!mScoresLoaded)
			m3DLoadScreen.Draw(gl);
		else
		{
		// Single textured object
		if (GLTextureIndexSky == 0)
					GLTextureIndexSky = GraphUtil.LoadTexture(gl,R.drawable.tex_scoretree_sky);
	
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GLTextureIndexSky); 
	
		gl.glEnable(GL10.GL_CULL_FACE); // Enable back face culling
		gl.glEnable(GL10.GL_TEXTURE_2D);
	
		gl.glPushMatrix();

		
		// Uses CamLevel from the previous frame, as the animation below updates it later in this
		// frame.
		FirstLevelToDraw = CamLevel-DrawingLevels-DrawingLevels; 
		if (FirstLevelToDraw < 0)FirstLevelToDraw = 0;
	
		LastLevelToDraw = CamLevel+DrawingLevels;
		
		synchronized (this)
		{
			if (LastLevelToDraw >= Levels.length){LastLevelToDraw = Levels.length - 1;}
	
			if (AnimatingCamera)
			{
	
				// Eased progress, sin of the elapsed fraction times pi/2: at 1500 of 3000 the
				// stage is 0.707, so a move from level 0 to 4 gives CamLevel (int)2.83 = 2.
				CamAnimStage = (float)Math.sin(((GraphUtil.CurrentTime - CameraAnimStart)/CamAnimTime)*Math.PI*0.5f);
				CamLevel = (int)(CurrentLevel + (AnimatingToLevel-CurrentLevel)*CamAnimStage);
	
				// Past the end the stage is pinned to 1, and the end-of-move state is applied once
				// because AnimatingCamera is cleared.
				if (((GraphUtil.CurrentTime - CameraAnimStart)/CamAnimTime) >= 1.0f)
				{
					CamAnimStage = 1.0f;
					AnimatingCamera = false;
					CurrentLevel = AnimatingToLevel;
					// Uses the all-time place in either mode.
					MeButton.SetVisible(CurrentLevel != FrogGlobal.RecordPlace-1);
					
					// Show dialog
					if ( (!mRateShown) && (!FrogGlobal.Rated) && ( (FrogGlobal.GamesCount == 10) || (FrogGlobal.GamesCount == 50)  ) )
					{
						rw.SetVisible(true);
						mRateShown = true;
					}
					if (mMode == Mode_Ever)
						ChangeName.SetVisible(CurrentLevel == FrogGlobal.RecordPlace-1);
					else
						ChangeName.SetVisible(CurrentLevel == FrogGlobal.WeeklyPlace-1);
					CamLevel = AnimatingToLevel;
					
				}
	
				Angle = StartAngle+(EndAngle-StartAngle)*CamAnimStage;
			}
			else
			{
				// Idle sway around the target angle
				Angle = EndAngle + 2.0f*((float)Math.sin((GraphUtil.CurrentTime - CameraAnimStart - CamAnimTime)/5000.0*Math.PI));
			}
					
	
			// After a move CurrentLevel equals AnimatingToLevel, so each blend yields the target's
			// value whatever the stage.
			CamRadius = Transition01(Levels[CurrentLevel].getCamRadius(), Levels[AnimatingToLevel].getCamRadius(), CamAnimStage);
			
			
			// Camera orbits the trunk; level coordinates are scaled by 41 to world units
			EyeX = FrogGlobal.Coeff*CamRadius*(float)Math.sin(Math.toRadians(Angle));
			EyeY = FrogGlobal.Coeff*Transition01(Levels[CurrentLevel].getCamPosition(), Levels[AnimatingToLevel].getCamPosition(), CamAnimStage);
			EyeZ = FrogGlobal.Coeff*CamRadius*(float)Math.cos(Math.toRadians(Angle));
			
			LookX = 0.0f;
			// The look point is on the trunk axis, below the eye by the blended elevation times
			// Coeff.
			LookY = EyeY - 
				FrogGlobal.Coeff*Transition01(Levels[CurrentLevel].getCamElevation(), Levels[AnimatingToLevel].getCamElevation(), CamAnimStage);
			LookZ = 0.0f;
	
			GLU.gluLookAt(gl, 
					EyeX, EyeY, EyeZ, 
					LookX, LookY, LookZ, 
					UpX, UpY, UpZ);
	
			// Sky is drawn unlit before the tree levels
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLTextureIndexSky);
	
			gl.glDisable(GL10.GL_LIGHTING);
			
			gl.glPushMatrix();
			
			// The sky follows the eye height, so the camera stays inside it at every level.
			gl.glTranslatef(0, EyeY, 0);
			gl.glScalef(50, 50, 50);
			Sky.Draw(gl);
			
			gl.glPopMatrix();
			
			
			if (FrogGlobal.LightsON)
				gl.glEnable(GL10.GL_LIGHTING);
	
			for (int lev=FirstLevelToDraw; lev <= LastLevelToDraw; lev++)
			{
					Levels[lev].Draw(gl);
	
			}
					
		}
		gl.glPopMatrix();
	
		// Drawing 2d stuff
		mTreeMenu.Draw(gl);
	
		gl.glDisable(GL10.GL_TEXTURE_2D);	
		
		if (FrogGlobal.NameUpdated)
			UpdateNameLevel(); 

		}
	}
	
	/**
	 * Renames the level at the player's place for the current mode, after clearing
	 * FrogGlobal.NameUpdated.
	 */
	public void UpdateNameLevel()
	{
		Debugger.Log("Updating name. New name is "+ FrogGlobal.PlayerName);
		FrogGlobal.NameUpdated = false;
		if (mMode == Mode_Ever)
			Levels[FrogGlobal.RecordPlace-1].ChangeNameText(FrogGlobal.PlayerName);
		else
			Levels[FrogGlobal.WeeklyPlace-1].ChangeNameText(FrogGlobal.PlayerName);
		
	}
	/**
	 * Touches go to the tree menu once scores are loaded, else to the loading screen's captions;
	 * every event is reported as handled.
	 */
	public boolean DispatchClick(MotionEvent event)
	{
		if (mScoresLoaded)
			mTreeMenu.DispatchInput(event);
		else
			m3DLoadScreen.mCaptionsScreen.DispatchInput(event);
		
		return true;
	}
	/**
	 * Linear blend: start 10, end 20, stage 0.5 gives 15; stage 0 gives start and stage 1 gives
	 * end.
	 */
	float Transition01(float start, float end, float stage) 
	{
		return (start) + (end-start)*stage;
	}

	/**
	 * Only records the flag.
	 */
	public void ShowNameScreen(boolean Show) 
	{
		DrawNameScreen = Show;
	}
	

}
