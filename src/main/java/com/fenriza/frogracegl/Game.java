/*
 * Runs one race or survival session. Initialize builds every model, the lane list and one frog per
 * occupied slot. Draw is called each frame and does the per-frame work: it picks the visible lane
 * window, places the camera, draws, advances lanes, checks collisions, detects the end of a game
 * and runs the fade in and out. The Lanes list is shared between threads and guarded by
 * synchronized blocks. mStartLane maps an absolute lane number to a list index, and in survival
 * mode JumpFrog scrolls that window by one lane per hop. Most methods do nothing until initialized
 * becomes true. Score, lives and bonus callbacks are forwarded to HUD widgets that UpdateUI
 * creates.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.opengl.GLU;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.engine3d.WidgetScreen;
import com.fenriza.frogracegl.bonuses.Bonus;
import com.fenriza.frogracegl.bonuses.BonusDelegate;
import com.fenriza.frogracegl.bonuses.BonusScoreCaption;
import com.fenriza.frogracegl.bonuses.LifeBonus;
import com.fenriza.frogracegl.bonuses.ScoreBonus;
import com.fenriza.frogracegl.objects3d.DoodadModel;
import com.fenriza.frogracegl.objects3d.FrogModel;
import com.fenriza.frogracegl.objects3d.LaneStripeModel;
import com.fenriza.frogracegl.widgets.BonusMessage;
import com.fenriza.frogracegl.widgets.CounterWidget;
import com.fenriza.frogracegl.widgets.FrogProgressIndicator;
import com.fenriza.frogracegl.widgets.JumpButton;
import com.fenriza.frogracegl.widgets.LivesIndicatorW;
import com.fenriza.frogracegl.widgets.SpeedBonusIndicator;
import com.fenriza.frogracegl.widgets.StartDigits;
import com.fenriza.frogracegl.widgets.WinnerFrog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Acts as the delegate for bonuses, the score counter and the lives counter, relaying their events
 * to the score counter and to widgets built in UpdateUI.
 */
public class Game implements BonusDelegate,
		ScoreCounterDelegate,
		LivesCounterDelegate {
	/**
	 * Parallel to Frogs, so index k of both arrays refers to the same frog.
	 */
	ScorePainter[] FrogScores;
	public Frog[] Frogs;
	/**
	 * List index equals absolute lane number minus mStartLane; Draw, SpawnCars, CreateLanes and
	 * JumpFrog lock on this list while using it.
	 */
	List<Lane> Lanes;
	int CarsCount;
	/**
	 * Set by RotCameraXY and used in Draw to slide the camera eye along X.
	 */
	float ForwardIncline;
	/**
	 * Set on each survival hop and cleared when Danger pays the risky bonus, so at most one risky
	 * bonus is paid per lane reached.
	 */
	boolean FrogAtNewLane = true;
	private Context mContext;

	boolean initialized = false;
	boolean initializing;

	private WidgetScreen BlackScreen;

	public ScoreCounter mScore;
	public WidgetScreen GameUI;
	private Menu mMenu;

	private float StartOffset;
	/**
	 * Absolute number of the lane at Lanes.get(0); it grows by one per survival hop and is reset
	 * to 0 by NewGame.
	 */
	private int mStartLane;

	boolean CamLocked = true;
	int mSurvivalFrogColor = 0;

	private long LastFrameTime;
	public boolean GameOver = false;
	private long GameEndTime;
	/**
	 * Milliseconds between the end of a game and the start of the fade-out.
	 */
	private final int GameOverPause = 2000;
	public boolean ShowScores;
	public boolean ShowNewGameCounter = false;
	/**
	 * -2 while the round is running, -1 when nobody won, otherwise the index of the winning frog.
	 */
	public int iWinnerFrog = -1;

	private LivesIndicatorW li;
	private SpeedBonusIndicator sb;

	boolean NeedOptionalTexturePreloading = true;

	public boolean bSurvivalMode = false;

	/**
	 * 0 means no fade timing is running yet; otherwise it holds the engine time at which the
	 * current fade began.
	 */
	private long FadeStart = 0;
	float FadeTime = 700;
	private float CamX;
	private boolean FadingIn = false;
	private boolean FadingOut = false;

	/**
	 * One timestamp per checked lane (0 for the floor lane, 1 for the ceiling lane), so each horn
	 * fires at most once per DangerInterval ms.
	 */
	private long LastDangerTime[] = { 0, 0 };
	private int DangerInterval = 300;
	private int Jumps = 0;
	/**
	 * Multiplier of LifeBonusScore that the score must pass before the next life bonus is
	 * generated.
	 */
	private int CurrentLifeBonusLevel = 1;

	/**
	 * Last camera parameters passed to gluLookAt in Draw, kept public for other code to read.
	 */
	public float EyeX;
	public float EyeY;
	public float EyeZ;
	public float LookX;
	public float LookY;
	public float LookZ;
	public float UpX;
	public float UpY;
	public float UpZ;

	/**
	 * Loads every sound and then calls Initialize on the calling thread, so on return the scene is
	 * already built.
	 */
	public Game(Context coontext){
		// load sounds
		this.setmContext(coontext);
		Sfx.InitSounds(coontext, R.raw.tribalfrog);
		Sfx.LoadSound(R.raw.frog);
		Sfx.LoadSound(R.raw.splat);
		Sfx.LoadSound(R.raw.truckhorn);
		Sfx.LoadSound(R.raw.trappr);
		Sfx.LoadSound(R.raw.angryhorn);
		Sfx.LoadSound(R.raw.croak);
		Sfx.LoadSound(R.raw.cam);
		Sfx.LoadSound(R.raw.slide);
		Sfx.LoadSound(R.raw.digittick);
		Sfx.LoadSound(R.raw.kva);
		Sfx.LoadSound(R.raw.kvakva);


		r = new Random();
		// The car and bonus random sequences depend on the engine clock at construction time.
		r.setSeed(GraphUtil.CurrentTime);
		this.initialized = false;
		this.initializing = false;

		FadeStart = 0;
		Jumps = 0;
		Initialize();
	}

	// задаем указатели на текущие загружаемые текстуры
	public void EnqueueTexturesLoading() {
		FrogGlobal.FrogModel.QueueAsyncTextureLoading();
		int i;
		for (i = 0; i < FrogGlobal.CarModels.size(); i++)
			FrogGlobal.CarModels.get(i).QueueAsyncTextureLoading();

		for (i = 0; i < FrogGlobal.DoodadModels.size(); i++)
			FrogGlobal.DoodadModels.get(i).QueueAsyncTextureLoading();

		for (i = 0; i < FrogGlobal.BonusesModels.size(); i++)
			FrogGlobal.BonusesModels.get(i).QueueAsyncTextureLoading();

		GameUI.EnqueueTexLoad();
		BonusMessage.EnqueueTextureLoad();

		// Taken after every queue call, so the progress total stays fixed while the task
		// decrements nothing and only counts up.
		GraphUtil.TexturesToLoadMaxCount = GraphUtil.TexturesToLoadRes.size();
	}

	/**
	 * Rebuilds counters, screens, all shared models, the lanes and the frogs. initialized is set
	 * only at the end, so Draw and the input handlers ignore the game until everything exists.
	 */
	void Initialize() {

		CurrentLifeBonusLevel = 1;

		initializing = true;

		// создаем счетчик очков
		mScore = new ScoreCounter();

		mMenu = new Menu();

		GameUI = new WidgetScreen(true, mMenu);
		BlackScreen = new WidgetScreen(true, mMenu);

		BlackScreen.AddWidget(new Widget(0.5f, 0.5f, new AutoScalePicture(
				R.drawable.black, 0, 0, 0, 0, 0, 0, 0, 0)));

		FrogGlobal.LoadProgress = 1;

		Lanes = new LinkedList<Lane>();

		// создаем обьекты, их модели
		Frogs = new Frog[FrogGlobal.FrogsCount()];
		FrogScores = new ScorePainter[FrogGlobal.FrogsCount()];

		// The model lists are replaced rather than appended to, so EnqueueTexturesLoading only
		// sees the models created here.
		FrogGlobal.CarModels = new ArrayList<>();
		FrogGlobal.DoodadModels = new ArrayList<DoodadModel>();
		FrogGlobal.BonusesModels = new ArrayList<DoodadModel>();

		Jumps = 0;

		// создаем лягушьиную модель
		FrogGlobal.FrogModel = new FrogModel(this.getmContext(),
				R.raw.mdl_frog_sit, R.raw.mdl_frog_jump,
				R.raw.mdl_frog_squashed, R.drawable.frredtex,
				R.drawable.frgreentex, R.drawable.frbluetex, 0.5f, 2.f);
		FrogGlobal.FrogModel.AddShadows(R.raw.mdl_frog_sit_shadow,
				R.raw.mdl_frog_jump_shadow);

		// создаем модели машин

		for (int i = 0; i < FrogGlobal.CarsCount(); i++)
			FrogGlobal.CarModels.add(FrogGlobal.CarDescriptions[i]
					.makecar(this.getmContext()));

		DoodadModel BushModel = new DoodadModel(mContext, R.raw.mdl_dood_bush,
				R.drawable.bushtex, true, 1.5f, true, 0, 0.45f);
		BushModel.AddShadow(R.raw.mdl_dood_bush_shad);

		DoodadModel PalmModel = new DoodadModel(mContext, R.raw.palmtrunk,
				R.drawable.palmtex, false, 0.5f, true, 0, 0.4f);
		PalmModel.AddLeaves(R.raw.palmleaves);
		PalmModel.AddShadow(R.raw.palmshadow);

		DoodadModel RockModel = new DoodadModel(mContext, R.raw.mdl_dood_rock,
				R.drawable.tex_dood_rock, false, 3.f, true, 0, 0.35f);
		RockModel.AddShadow(R.raw.mdl_dood_rock_shad,
				R.drawable.tex_snowpile_shad);

		FrogGlobal.DoodadModels.add(BushModel);
		FrogGlobal.DoodadModels.add(PalmModel);
		FrogGlobal.DoodadModels.add(RockModel);
		FrogGlobal.DoodadModels.add(new DoodadModel(mContext,
				R.raw.mdl_dood_hatch, R.drawable.hatchla, true, 1.5f, false, 1,
				0.4f));
		
		//Добавляем бонусные модели

		FrogGlobal.BonusesModels.add(new DoodadModel(mContext, R.raw.heart,
				R.drawable.heart_tex, false, 1.5f, false, 0, 0.0f));
		FrogGlobal.BonusesModels.add(new DoodadModel(mContext, R.raw.coin,
				R.drawable.coin_tex, false, 2f, false, 0, 0.0f));
		FrogGlobal.BonusesModels.add(new DoodadModel(mContext, R.raw.star,
				R.drawable.yellow, false, 2f, false, 0, 0.0f));
		FrogGlobal.BonusesModels.add(new DoodadModel(mContext, R.raw.star,
				R.drawable.red, false, 2f, false, 0, 0.0f));
		FrogGlobal.BonusesModels.add(new DoodadModel(mContext, R.raw.star,
				R.drawable.blue, false, 2f, false, 0, 0.0f));

		

		FrogGlobal.laneStripeModel = new LaneStripeModel(mContext);

		// Lanes are built before the frogs; GenerateBonus returns null unless bSurvivalMode is
		// set.
		CreateLanes();

		mScoreCaptions = new ArrayList<BonusScoreCaption>();

		// создаем лягушек для занятых мест
		int k = 0;
		// Walks the three slots and packs the occupied ones into indices 0..k. Frogs are centred
		// across MapWidth with a spacing of 3.5; with two frogs the offsets are MapWidth/2 - 1.75
		// and MapWidth/2 + 1.75.
		for (int i = 0; i < 3; i++)
      if(FrogGlobal.Frog[i] != 0)
			{

        float offset = (FrogGlobal.MapWidth - FrogGlobal.FrogsCount()
						* 3.5f)
						/ 2 + (k + 0.5f) * 3.5f;
        
				// The last argument is true only when a single frog plays.
				Frogs[k] = new Frog(FrogGlobal.FrogModel, i, offset,
						1 == FrogGlobal.FrogsCount());
				FrogScores[k] = new ScorePainter(offset);

      k++;
			}
		initialized = true;
		initializing = false;

	}

	/**
	 * With one frog, any touch makes frog 0 jump; with more frogs the event goes to GameUI, whose
	 * JumpButtons pick the frog.
	 */
	void DispatchInput(MotionEvent event) {
		if (!initialized)
			return;

		if (FrogGlobal.FrogsCount() == 1)// single touch - frog0
			JumpFrog(0);
		else
			// multitouch
			GameUI.DispatchInput(event);
	}

	/**
	 * Lanes 0-9 are bonus-free grass; 10-89 are random lanes with a possible bonus. From 90 to
	 * MapLength, survival mode uses random traffic lanes and race mode uses grass.
	 */
	void CreateLanes() {
		// создаем полосы
		synchronized (Lanes) {
			Lanes.clear();

			for (int i = 0; i < 10; i++)
				Lanes.add(new Lane(i, Lane.GRASS, null));

			for (int i = 10; i < 90; i++)
				Lanes.add(new Lane(i, Lane.RANDOM, GenerateBonus()));

			if (bSurvivalMode) {
				// Survival forces traffic setting 1 before the remaining lanes are built.
				FrogGlobal.Traffic = 1;
				FrogGlobal.ApplyTrafficSettings();
				for (int i = 90; i < FrogGlobal.MapLength; i++)
					Lanes.add(new Lane(i, Lane.RANDOM, GenerateBonus()));
			} else
				for (int i = 90; i < FrogGlobal.MapLength; i++)
					Lanes.add(new Lane(i, Lane.GRASS, GenerateBonus()));
		}
	}

	/**
	 * Offers a car to each lane from the trailing frog's lane up to 50 lanes ahead, using a
	 * randomly chosen car model.
	 */
	public void SpawnCars() {
		if (!this.initialized)
			return;
		if (GameOver || FrogGlobal.NewGameRequested || FrogGlobal.CarModels.isEmpty()
				|| Frogs.length == 0)
			return;

		mScore.Wait();
		synchronized (Lanes) {
			// iLoserLane is re-evaluated on every pass, so the range follows the frogs. If every
			// frog is dead, LoserPosition returns 100000000, which lands past the list, and the
			// loop returns at once.
			for (int i = iLoserLane(); i <= iLoserLane() + 50; i++) {
				if (i < 0)
					i = 0;

				// The absolute number is beyond the last lane held in the list.
				if (i >= mStartLane + Lanes.size())
					return;

				int iRand = r.nextInt(FrogGlobal.CarModels.size());
				// The third argument is true only for lanes more than 20 ahead of the trailing
				// frog.
				Lanes.get(i - mStartLane).SpawnCar(FrogGlobal.TrafficDensity,
						FrogGlobal.CarModels.get(iRand), i > iLoserLane() + 20);
			}
		}

	}

	public void RotCameraXY(float x, float y) {
		// Only y is used; for example y = -5 gives an incline of 1, which Draw turns into an eye
		// 1.05 units behind CamX before scaling.
		ForwardIncline = -y * 0.2f;
	}

	/**
	 * Rebuilds the HUD so its widgets can queue textures, then starts the decode task.
	 * texAllLoaded stays false until the task finishes.
	 */
	public void AsyncLoadTextures() {
		UpdateUI();
		FrogGlobal.texAllLoaded = false;
		new DecodeTexturesTask().execute(mContext);
		NeedOptionalTexturePreloading = false;
	}

	/**
	 * Per-frame entry point on the GL thread. Each step reads the flags the previous steps may
	 * have changed, so their order matters.
	 */
	public void Draw(GL11 gl) {

		if (!this.initialized)// сцена не проинициализирована
		{
			if (!this.initializing) {
				// Initialize runs on another thread; every frame returns early until initialized
				// becomes true.
				Thread t = new Thread(new Runnable() {
					public void run() {
						initializing = true;
						Initialize();
						initializing = false;
					}
				});
				t.start();
			}
			return;
		}

		if (!FrogGlobal.GameVideoMode)
			SwitchVideoToGame(gl);

		// обработчики событий
		if (FrogGlobal.NewGameRequested)
			NewGame();// request to start new multiplayer/survival game

		if (GameOver) {
			// Waits GameOverPause (2000 ms) after the end before fading out.
			if (GraphUtil.CurrentTime - GameEndTime > GameOverPause)
				FadingOut = true;

		} else {
			// GameOver() returns -2 while the round continues; any other value ends it.
			iWinnerFrog = GameOver();
			if (iWinnerFrog != -2) // Game over
			{
				FrogGlobal.GamePaused = true;

				// -1 means nobody won, so no score is added.
				if (iWinnerFrog >= 0)
					FrogScores[iWinnerFrog].IncreaseScore();

				// Refresh bitmaps for texture repainting
				for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
					FrogScores[i].bNeedTextureRepaint = true;

				GameEndTime = GraphUtil.CurrentTime;
				GameOver = true;

				ShowScores = true;
			}
		}

		int DrawFrom;
		int DrawTo;

		synchronized (Lanes) {

			// Draw lanes

		
			if (!GameOver) {
				// While playing, the window runs from two lanes behind the trailing frog to nine
				// ahead, clamped to the last lane; for example, mStartLane 0 with 100 lanes and
				// the trailing frog on lane 30 gives lanes 28 to 39.
				int iLoserLane = iLoserLane();

				if (iLoserLane - mStartLane + 9 <= Lanes
						.size())
					DrawTo = iLoserLane + 9;
				else
					DrawTo = mStartLane + Lanes.size() - 1;

				DrawFrom = iLoserLane - 2;
			} else {
				// After the game ends, the window follows the leader instead: up to nine lanes
				// ahead and ten behind DrawTo, never below mStartLane. A leader on lane 95 of
				// lanes 0-99 gives DrawTo 99 and DrawFrom 89.
				int iLeaderLane = iLeaderLane();

				if (iLeaderLane - mStartLane + 9 < Lanes
						.size())
					DrawTo = iLeaderLane + 9;
				else
					DrawTo = mStartLane + Lanes.size() - 1;

				if (DrawTo - 9 - 1 < mStartLane)
					DrawFrom = mStartLane;
				else
					DrawFrom = DrawTo - 9 - 1;

			}

			if (!GameOver) {
				// The camera tracks the trailing living frog during play and the leader once the
				// game is over.
				CamX = this.LoserPosition();
			} else {
				CamX = this.LeaderPosition();
			}

			if (FrogGlobal.LightsON)
				gl.glEnable(GL10.GL_LIGHTING);
			else
				gl.glDisable(GL10.GL_LIGHTING);

			// camera follows the frog, tilted by the device incline
			EyeX = (CamX + 3.5f * (ForwardIncline - 1.3f)) * FrogGlobal.Coeff;
			EyeY = FrogGlobal.CamElevation;
			EyeZ = 1230;

			LookX = (CamX + 7.7000003f) * FrogGlobal.Coeff;
			LookY = 0;
			// LookZ equals EyeZ, so the view direction stays in the X-Y plane.
			LookZ = EyeZ;

			UpX = 0;
			UpY = 1;
			UpZ = 0;
			GLU.gluLookAt(gl, EyeX, EyeY, EyeZ, LookX, LookY, LookZ, UpX, UpY,
					UpZ);
			
			
			
			// Ground is drawn from the far lane to the near one. The flag is true only for
			// absolute lane 91 outside survival mode.
			if (FrogGlobal.LanesON)
				for (int i = DrawTo; i >= DrawFrom; i--)
					Lanes.get(i - mStartLane).DrawLand(gl, i == 91
							&& !bSurvivalMode);

			for (int i = 0; i < FrogGlobal.FrogsCount(); i++) {
				if (FrogGlobal.FrogsON)// Draw frogs
					Frogs[i].Draw(gl);
				
				
			}

			// Draw objects
			for (int i = DrawTo - 1; i >= DrawFrom; i--)
				Lanes.get(i - mStartLane).Draw(gl);

			for (int i = DrawTo -1; i >= DrawFrom; i--)
				Lanes.get(i - mStartLane).DrawLeaves(gl);


			// выполняем продвижение полос
			for (int i = DrawFrom; i < DrawFrom + 20; i++) {
				if (i < mStartLane + Lanes.size())
					Lanes.get(i - mStartLane).Advance();
			}
		}// synchronized(Lanes)

		for (int i = 0; i < FrogGlobal.FrogsCount(); i++) {

			if (FrogGlobal.CollisionsON) {
				// collision with a car hits the frog

				if (Collision(i))
					Frogs[i].Hit();
			}

			// A frog six or more lanes behind the leader is forced to jump every frame; with the
			// leader at 10 lane widths and a frog at 4, floor(6) = 6 triggers it.
			if (Math.floor((LeaderPosition() - Frogs[i].fGetPos())
					/ FrogGlobal.LaneWidth) >= 6)
				Frogs[i].Jump();

			// Per-frog scores are shown only in race mode while the trailing frog is still in the
			// first ten lanes.
			if (!bSurvivalMode && iLoserLane() < 10)
				FrogScores[i].Draw(gl);

		}

		if (bSurvivalMode)
			for (BonusScoreCaption b : mScoreCaptions)
				b.Draw(gl);

		// draw widgets
		GameUI.Draw(gl);

		// The fade clock starts only once two consecutive frames arrive less than 50 ms apart, so
		// a long frame after loading does not consume the fade.
		if ((FadingIn || FadingOut) && FadeStart == 0)
			if (System.currentTimeMillis() - LastFrameTime < 50)
				FadeStart = GraphUtil.CurrentTime;
			else
				LastFrameTime = System.currentTimeMillis();

		if (FadeStart != 0) {

			// When the fade-in ends after FadeTime (700 ms), the start countdown is shown.
			if (FadingIn && GraphUtil.CurrentTime - FadeStart > FadeTime) {
				FadingIn = false;
				ShowNewGameCounter = true;
				FadeStart = 0;
			}

			// When the fade-out ends, survival mode posts the score and shows the ad; race mode
			// starts the next round.
			if (FadingOut && GraphUtil.CurrentTime - FadeStart > FadeTime) {
				FadingOut = false;
				FadingIn = false;
				FadeStart = 0;
				ShowScores = true;
				if (bSurvivalMode) {
					// post score
					FrogGlobal.mScoreTree = new ScoreTree(1, Frogs[0].Color);
					long score;
					// Scores above 100000000 are posted as 99999999.
					if (mScore.GetScore() > 100000000)
						score = 99999999;
					else
						score = mScore.GetScore();

					FrogGlobal.mScoreTree.PostScore(Frogs[0].Color,
							FrogGlobal.PlayerName, score);
					FrogGlobal.ScoresTreeVideoMode = true;
					DisplayAd();

				} else
					RestartRound();
			}

		}

	}

	public void StopMusic() {
		Sfx.stopMusic();
	}

	/**
	 * Ignored before initialization or for an empty slot. In survival mode, a jump that succeeds
	 * scrolls the road, counts the hop and raises MinSpeed by 0.2 every 100 jumps; RestartRound
	 * resets MinSpeed to 0.3.
	 */
	public void JumpFrog(int i) {
		if (!this.initialized)
			return;
		if (Frogs.length <= 0)
			return;
		if (Frogs[i] == null)
			return;

    if(Frogs[i].Jump()) {
          if (bSurvivalMode) {

         
            FrogAtNewLane = true;

            // scroll the road by one lane
            synchronized (Lanes) {
              Lanes.remove(0);
              // The removal has already shrunk the list and mStartLane is incremented before size
              // is read. With mStartLane 0 and 100 lanes, the new lane is numbered 1 + 99 = 100,
              // one past the old last lane.
              Lanes.add(new Lane(++mStartLane + Lanes.size(), Lane.RANDOM,
                  GenerateBonus()));
            }
            
            mScore.Hop();
            UpdateScores();
            Jumps++;
           
            if  (Jumps % 100 == 0) {
            FrogGlobal.MinSpeed += 0.2f;
            }
           
          }
    }
	}

	Random r;
	List<BonusScoreCaption> mScoreCaptions;

	public void UpdateScores() {
	}

	/**
	 * Converts the frog position into the two lanes it can overlap: the floor and the ceiling of
	 * pos/LaneWidth, made relative to mStartLane. A Lane.Collision result of 1 counts as a hit and
	 * 2 sounds the Danger horn. Bonus pickup is tested only on the floor lane, and the method
	 * returns true if either lane reports 1.
	 */
	boolean Collision(int iFrog) {
		if (!this.initialized)
			return false;
		if (iFrog >= FrogGlobal.FrogsCount())
			return false;

		// Frog in attack
		int rl1 = (int) Math.floor(Frogs[iFrog].fGetPos() / FrogGlobal.LaneWidth)
				- mStartLane;

		int rl2 = (int) Math.ceil(Frogs[iFrog].fGetPos() / FrogGlobal.LaneWidth)
				- mStartLane;

		float l, r, u, d;

		l = Frogs[iFrog].fGetLeftPos();
		r = Frogs[iFrog].fGetRightPos();
		u = Frogs[iFrog].fGetUpPos();
		d = Frogs[iFrog].fGetDownPos();

		int iFloorCollision = 0, iCeilCollision = 0, iHits;

		if (rl1 < FrogGlobal.MapLength) {
			iFloorCollision = Lanes.get(rl1).Collision(u, d, l, r);
			Lanes.get(rl1).BonusCollision(u, d, l, r);
			if (iFloorCollision == 2)
				Danger(0);
		}

		if (rl2 < FrogGlobal.MapLength) {
			iCeilCollision = Lanes.get(rl2).Collision(u, d, l, r);
			if (iCeilCollision == 2)
				Danger(1);
		}

		iHits = 0;
		if (iFloorCollision == 1)
			iHits++;
		if (iCeilCollision == 1)
			iHits++;

		return iHits != 0;

	}

	/**
	 * Tests the lane just ahead of the frog with a box stretched 2 units upward. The box is also
	 * widened by three times the lane's fMaxSpeed on the side traffic approaches from: the left
	 * for forward lanes, the right otherwise. Past the last lane it reports true.
	 */
	boolean JumpSafe(int iFrog) {
		if (!this.initialized)
			return false;
		if (iFrog >= Frogs.length)
			return false;

		if (Frogs[iFrog] == null)
			return false;
		int rl1 = (int) Math.floor(Frogs[iFrog].fGetPos() / FrogGlobal.LaneWidth) + 1
				- mStartLane;
		float l, r, u, d;
		l = Frogs[iFrog].fGetLeftPos();
		r = Frogs[iFrog].fGetRightPos();
		u = Frogs[iFrog].fGetUpPos();
		d = Frogs[iFrog].fGetDownPos();

		if (rl1 >= Lanes.size())
			return true;

		else if (Lanes.get(rl1).bForward) {
			if (Lanes.get(rl1).Collision(u + 2, d, l
					- Lanes.get(rl1).fMaxSpeed * 3, r) == 1)
				return false;
		} else {
			if (Lanes.get(rl1).Collision(u + 2, d, l, r
					+ Lanes.get(rl1).fMaxSpeed * 3) == 1)
				return false;

		}
		return true;
	}

	/**
	 * Throttled per lane slot by DangerInterval. In survival mode, with frog 0 alive and
	 * vulnerable, the first danger after a hop pays the risky bonus.
	 */
	void Danger(int road) {
		if (GraphUtil.CurrentTime - LastDangerTime[road] > DangerInterval) {
			LastDangerTime[road] = GraphUtil.CurrentTime;
			Sfx.playSound(R.raw.truckhorn);
			if (bSurvivalMode && !Frogs[0].isDead() && Frogs[0].isVulnerable()) {
				if (FrogAtNewLane) {
					FrogAtNewLane = false;
					mScore.GiveRiskyBonus();
				}
			}

		}
	}

	// fill every empty frog slot with a bot
	void AddBots() {
		// Repeats until EmptyFrog reports -1, giving each free slot a color and recording the slot
		// in BotIndices.
		int iPlace = FrogGlobal.EmptyFrog();
		while (iPlace != -1) {
			FrogGlobal.Frog[iPlace] = FrogGlobal.EmptyColor();
			FrogGlobal.BotIndices.add(iPlace);
			iPlace = FrogGlobal.EmptyFrog();
		}
	}

	// Reset the score and lanes, add bots, recreate the frogs and the UI,
	// reset the variable to avoid double new game request, hide the ad
	void NewGame() {
		Jumps = 0;
		CurrentLifeBonusLevel = 1;
		mScore.ClearScore();
		mScoreCaptions.clear();
		CamLocked = true;
		mStartLane = 0;


		FrogGlobal.BotIndices.clear();
		FrogGlobal.GamesCount++;

		// Runs after GamesCount is incremented and before bots are added.
		if (FrogGlobal.FrogsCount() > 1) {
			FrogUtil.SendMultiplayer();
		}

		if (FrogGlobal.Ai != 0)
			AddBots();

		// Sized after AddBots, so bot slots are counted.
		Frogs = new Frog[FrogGlobal.FrogsCount()];
    
    if (FrogGlobal.FrogsCount() == 1)
      bSurvivalMode = true;
    else
    bSurvivalMode = false;
    
    
    FrogScores = new ScorePainter[FrogGlobal.FrogsCount()];		

    // создаем лягушек для занятых мест
   
      
      int k = 0;
    
    for (int i = 0; i < 3; i++)
        if(FrogGlobal.Frog[i]!=0)
			  {float offset = (FrogGlobal.MapWidth - FrogGlobal.FrogsCount()
						* 3.5f)
						/ 2 + (k + 0.5f) * 3.5f;
		 
        
				Frogs[k] = new Frog(FrogGlobal.FrogModel, FrogGlobal.Frog[i] -1, offset,
						bSurvivalMode);
				FrogScores[k] = new ScorePainter(offset);
        
        k++;
			  }
	
    
    // UpdateUI must run after the frogs exist, because in survival mode it registers with
    // Frogs[0].mLives.
    UpdateUI();
		RestartRound();

		// Cleared after the restart, so the next frame's check in Draw does not start another
		// game.
		FrogGlobal.NewGameRequested = false;
		GameOver = false;

		StartOffset = this.LeaderPosition();

		UpdateScores();

		if (FrogGlobal.adView != null)
			FrogGlobal.adView.post(new Runnable() {
				@Override
				public void run() {
					FrogGlobal.adView.setVisibility(View.GONE);
				}
			});
	}

	private void DisplayAd() {
		if (FrogGlobal.adView != null)
			FrogGlobal.adView.post(new Runnable() {
				@Override
				public void run() {
					FrogGlobal.adView.setVisibility(View.VISIBLE);
				}
			});

	}

	// Инициализация виджетов
	void UpdateUI() {
		// Rebuilds the HUD from scratch. Race mode gets a progress bar; survival mode gets the
		// score counter, lives, speed indicator and bonus message, and wires itself and the
		// message in as delegates.
		if(GameUI == null)
     return;

		
    float ButtonScale = 0.7f;
    GameUI.Clear();


    GameUI.AddWidget(new StartDigits(
					this,
					0.5f,
					0.5f,
					new AutoScalePicture(ButtonScale, R.drawable.go, 0, 0, 0, 0,
							0, 0, 0, 0)));

    GameUI.AddWidget(new WinnerFrog(
					this,
					0.5f,
					0.5f,
					new AutoScalePicture(ButtonScale, R.drawable.captwin, 0, 0,
							0, 0, 0, 0, 0, 0)));

		if (!bSurvivalMode)
			GameUI.AddWidget(new FrogProgressIndicator(this, 0.95f, 0.65f,
					new AutoScalePicture(ButtonScale, R.drawable.frogbar, 64,
							344, 0, 0, 0, 0, 0, 0)));
		else {

			GameUI.AddWidget(new CounterWidget(this, 0.37f, 0.94f,
					R.drawable.digits, 9, ButtonScale*30));

			li = new LivesIndicatorW(0.07f, 0.93f, new AutoScalePicture(
					0.8f*ButtonScale, R.drawable.life, 0, 0));
			
			GameUI.AddWidget(li);

			sb = new SpeedBonusIndicator(0.83f, 0.94f, R.drawable.redx,
					R.drawable.reddigits, 2, 40);
			GameUI.AddWidget(sb);

			BonusMessage bm = new BonusMessage(0.5f, 0.65f);

			GameUI.AddWidget(bm);
			mScore.SetDelegate(this);
			mScore.SetRiskyDelegate(bm);

			Frogs[0].mLives.setDelegate(this);

		}

		// add jump buttons for every frog that is not a bot (multiplayer only)
		if (FrogGlobal.FrogsCount() != 1) {
			// Spreads buttons over 0.84 of the width; with three frogs the step is 0.42, giving x
			// = 0.08, 0.50 and 0.92, and bot indices get no button.
			float FrogScreenDelta = 0.84f / (FrogGlobal.FrogsCount() - 1);

			for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
				if (!FrogGlobal.BotIndices.contains(i))
					GameUI.AddWidget(new JumpButton(this, i,
							0.08f + i * FrogScreenDelta, 0.13f,
							new AutoScalePicture(ButtonScale, R.drawable.button, 0,
									0, 0, 0, 0, 0, 0, 0)));
		}

	}

  
  
	/**
	 * Largest position among non-null frogs, starting from 0, so it never returns a negative
	 * value. Any exception is reported to Debugger and the maximum found so far is returned.
	 */
	public float LeaderPosition() {
		if (!this.initialized)
			return 0;

    else if (Frogs == null)
			return 0;

		float lp = 0;
		try {
			int l = Frogs.length;

			for (int i = 0; i < l; i++) {
				if (Frogs[i] != null)
          if (Frogs[i].fGetPos() > lp)
						lp = Frogs[i].fGetPos();
		
     }

		} catch (Exception ex) {
			Debugger.Send(ex);
		}
		return lp;
	}

	public void SwitchVideoToGame(GL11 gl) {
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		FrogGlobal.ChangeMenu(-1);
		FrogGlobal.MenuMode = false;
		FrogGlobal.GameVideoMode = true;
		Sfx.stopMenuMusic();
	}

	/**
	 * Smallest position among living frogs; 100000000 when none is alive.
	 */
	float LoserPosition() {
		if (!this.initialized)
			return 0;

		float lp = 100000000;
		for (int i = 0; i < Frogs.length; i++)
			if (Frogs[i] != null)
				if (Frogs[i].fGetPos() < lp)
					if (!Frogs[i].isDead())
						lp = Frogs[i].fGetPos();
		return lp;
	}

	/**
	 * Absolute lane numbers come from floor(pos / LaneWidth), and the next two methods apply the
	 * same formula.
	 */
	int iFrogLane(int iFrog) {
		if (!this.initialized)
			return 0;

		return (int) Math.floor(Frogs[iFrog].fGetPos() / FrogGlobal.LaneWidth);
	}

	int iLeaderLane() {
		if (!this.initialized)
			return 0;

		return (int) Math.floor(LeaderPosition() / FrogGlobal.LaneWidth);
	}

	int iLoserLane() {
		if (!this.initialized)
			return 0;

		return (int) Math.floor(LoserPosition() / FrogGlobal.LaneWidth);
	}

	/**
	 * Resets speed, jump count, winner and score, respawns every frog, rebuilds the lanes and
	 * starts the fade-in with the game paused.
	 */
	public void RestartRound() {
		if (!this.initialized)
			return;

		FrogGlobal.MinSpeed = 0.3f;
		Jumps = 0;
		FrogGlobal.GamePaused = true;
		iWinnerFrog = -2;

		for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
			Frogs[i].Respawn();
		CreateLanes();

		System.gc();
		GameOver = false;

		FadeStart = GraphUtil.CurrentTime;
		FadingIn = true;

		mScore.ClearScore();

	}

	/**
	 * Race mode finishes once the leader is within nine lanes of the list end (lane 91 of lanes
	 * 0-99). At that point the frog with the highest position above 0 wins, with ties going to the
	 * lowest index. Before that, a lone survivor among several frogs wins, and if all are dead the
	 * result is -1.
	 */
	int GameOver()// Возвращает -1 если проиграли
	{
		int iRes = -2;

		if (!this.initialized)
			return iRes;

		if (bSurvivalMode) {

			int n = 0;
			for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
				if (!Frogs[i].isDead())
					n++;

			if (n == 0)
				iRes = -1;
		} else if (iLeaderLane() - mStartLane >= Lanes.size()
				- 9) {
			float lp = 0;
			iRes = -1;
			for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
				if (Frogs[i].fGetPos() > lp) {
					lp = Frogs[i].fGetPos();
					iRes = i;
				}
		} else {
			int n = 0, iSurvivor = -1;
			for (int i = 0; i < FrogGlobal.FrogsCount(); i++)
				if (!Frogs[i].isDead()) {

					iSurvivor = i;
					n++;
				}

			if (n == 0)
				iRes = -1;
			else if (FrogGlobal.FrogsCount() > 1) {
				if (n <= 1)
					iRes = iSurvivor;
			}

		}

		return iRes;

	}

	/**
	 * onPreExecute fills the queue on the UI thread. The background loop decodes each resource,
	 * then sleeps in 10 ms steps until texLoaded becomes true before moving on. onPostExecute
	 * empties the queue and marks everything loaded.
	 */
	class DecodeTexturesTask extends AsyncTask<Context, Void, Void> {
		@Override
		protected void onPreExecute() {
			EnqueueTexturesLoading();
		}

		@Override
		protected Void doInBackground(Context... contexts) {
			GraphUtil.TexturesLoadProgress = 0;

			Iterator<Integer> it = GraphUtil.TexturesToLoadRes.iterator();
			while (it.hasNext()) {
				int ResID;
				// Reading the next id locks the shared queue list.
				synchronized (GraphUtil.TexturesToLoadRes) {
					ResID = it.next();
				}

				GraphUtil.DecodeTexture(ResID);

				FrogGlobal.texLoaded = false;
				publishProgress();
				GraphUtil.TexturesLoadProgress++;
				// wait until the texture has been uploaded
				do {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						Debugger.Send(ex);
					}
				} while (!FrogGlobal.texLoaded);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... v) {

		}

		@Override
		protected void onPostExecute(Void v) {

			GraphUtil.TexturesToLoadRes.clear();
			FrogGlobal.texAllLoaded = true;
			NeedOptionalTexturePreloading = false;
		}
	}

  /**
   * Advances one level per call. With LifeBonusScore L, a score above L grants a life and moves
   * the threshold to 2L, so a score that jumps past several thresholds yields its lives over
   * successive lanes.
   */
  private boolean NeedGiveLifeBonus()
  {
    boolean bRes = false;
    if (mScore.GetScore() > CurrentLifeBonusLevel*FrogGlobal.LifeBonusScore) {
      CurrentLifeBonusLevel++;
      bRes = true;
    }
    
    return bRes;
  }
	/**
	 * Outside survival mode it returns nothing. A life bonus takes priority; otherwise three
	 * independent 1-in-20 draws give a 2000, 4000 or 5000 bonus, so about 14.3% of lanes (1 -
	 * 0.95^3) carry a score bonus.
	 */
	private Bonus GenerateBonus() {
		if (!bSurvivalMode)
			return null;

    if (NeedGiveLifeBonus())
      return new LifeBonus(FrogGlobal.BonusesModels.get(0), 30, 0, 0, 1, this);
    

    if (r.nextInt(20) == 1)
      return new ScoreBonus(FrogGlobal.BonusesModels.get(1), 30, 0, 0, 1, 2000, this);
    

		if (r.nextInt(20) == 1)
			return new ScoreBonus(FrogGlobal.BonusesModels.get(2), 30, 0, 0, 1,
					4000, this);

		if (r.nextInt(20) == 1)
			return new ScoreBonus(FrogGlobal.BonusesModels.get(3), 30, 0, 0, 1,
					5000, this);

		return null;
	}

	@Override
	public void OnBonusAction(int BonusType) {
		switch (BonusType) {
		case Bonus.BONUS_LIFE:
			Frogs[0].mLives.AddLife();
      break;
    case Bonus.BONUS_SCORE:
			// BONUS_SCORE falls into the empty default after paying the bonus.
			mScore.GiveScoreBonus();
		default:
		}
	}

	/**
	 * The lives callbacks reach li, which exists only after UpdateUI has run in survival mode.
	 */
	@Override
	public void mOnLivesEmpty(int NewLivesCount) {
		li.mOnLivesEmpty(NewLivesCount);
	}

	@Override
	public void mOnLivesOverflow() {
		// Filling past the maximum number of lives pays a score bonus instead.
		li.mOnLivesOverflow();
		mScore.GiveExtraLifeBonus();

	}

	@Override
	public void mOnLifeLost(int NewLivesCount) {
		li.mOnLifeLost(NewLivesCount);
	}

	@Override
	public void mOnLifeGained(int NewLivesCount) {
		li.mOnLifeGained(NewLivesCount);
	}

	@Override
	public void OnBonusAction(int Bonus, long score) {
		mScore.GiveScoreBonus(score);
	}

	/**
	 * sb is created only by the survival branch of UpdateUI.
	 */
	@Override
	public void OnSpeedUp(int speed) {
		sb.OnSpeedUp(speed);
	}

	@Override
	public void OnSpeedDown(int speed) {
		sb.OnSpeedDown(speed);
	}

	@Override
	public void OnBonus(long Bonus) {
		// The floating caption is placed at the leader's current position.
		mScoreCaptions.add(new BonusScoreCaption(Bonus, LeaderPosition()));
	}

  public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public Context getmContext() {
		return mContext;
	}
}
