/*
 * Holds the process-wide static state shared by the activity, the renderer and its background AI
 * thread: tuning constants, screen and mode flags, camera vectors, timing, ad handles, loaded
 * model lists and the car catalogue. Everything is static, so a value written by one thread or
 * screen is read directly by the others. Player selection lives in the three-slot Frog array,
 * which the slot helpers query and clear. The two Apply methods turn the selected Traffic and
 * Graphics indices into concrete speed, density and rendering flags, so they must run after those
 * indices change.
 */
package com.fenriza.frogracegl;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.objects3d.DoodadModel;
import com.fenriza.frogracegl.objects3d.FrogModel;
import com.fenriza.frogracegl.objects3d.LaneStripeModel;

import java.util.Arrays;
import java.util.List;

public class FrogGlobal {
    final static float CamElevation = 600;
    final static float CarsMinimalDistance = 1.5f;
    static boolean CollisionsON = true;
    public final static float Coeff = 41;// like magic coeff ^_^
    final static boolean DebugTouches = false;
    final static float FrogJumpSpeed = 0.005f;

    final static int MenuChangeTime = 500;
    final static float MyPi = 3.1415937f;
    final static int StartFadeInTime = 0;
    final static int StartFadeOutTime = 0;
    final static int StartStayTime = 0;
    public final static String TAG = "Frog Race";

    public final static int PLATFORM_ANDROID = 0;
    public final static int PLATFORM_BLACKBERRY = 1;
    public final static int PLATFORM_AMAZON = 2;


    public static final String ACTION_STARTGAME = "1";
    public static final String ACTION_MULTIPLAYER = "2";


    /**
     * Set to the value 1 of the three platform constants; being a static final primitive, it is a
     * compile-time constant inlined wherever it is read.
     */
    public final static int Platform = PLATFORM_BLACKBERRY;

    public final static int DownLanes = 6;
    final static int UpLanes = 9;
    final static int SpawningLanes = 20;
    public final static float NearCollisionDistance = 1.5f;
    public final static int LifeBonusScore = 1500000;
    final static boolean BLACKBERRY = true;
    public static boolean Rated = false;

    static String version;
    static boolean NewVersion = true;

    static boolean SkipLoading = false;

    public static String UID;


    static Frogger frogger;
    public static Frogger froggerActivity;
    /**
     * Preset index read by ApplyTrafficSettings: 0, 1 or 2. Any other value leaves the previous
     * density and speeds in place.
     */
    public static int Traffic = 0;
    public static boolean bQuitting = false;


    public static ScoreTree mScoreTree;

    static long RecordID;

    static int PercentDevice;


    public static long ShortID;

    /**
     * While this equals 1, the renderer's AI thread pushes each bot's next jump time forward after
     * every attempt. Under any other value BotNextJump is never advanced, so a bot retries on
     * every 100 ms tick once its time has passed.
     */
    public static int Ai = 1;

    static int CurrentFPS;


    /**
     * Indices into the game's Frogs array that the AI thread moves. Entry i is paired with
     * BotNextJump[i], so the list needs no more elements than that array has.
     */
    static List<Integer> BotIndices;
    static float MaxSpeed = 0.3f;
    static float MinSpeed = 0.3f;
    /**
     * Three selection slots. 0 means empty; any other value is a colour number, which EmptyColor
     * uses as colour-1 to index a three-element array, so stored values must stay in 1..3.
     */
    public static int[] Frog = {0, 0, 0};
    /**
     * Per-bot times in GraphUtil.CurrentTime milliseconds; bot i does not try to jump before its
     * entry.
     */
    static long[] BotNextJump = {0, 0, 0};
    final static int AiDelay = 600;
    static float TrafficDensity = 0.1f;


    static boolean bSensorChangeRequested = false;


    public static final float LaneWidth = 3.5f;
    public static final float MapWidth = 60.f;
    public static final int MapLength = 100;




    public static InterstitialAd mInterstitialAd;

    public static FrogModel FrogModel;
    public static LaneStripeModel laneStripeModel;
    public static List<DoodadModel> DoodadModels;
    public static List<DoodadModel> BonusesModels;
    public static List<CarModel2> CarModels;

    public static AdView adView;
    static final int MaxCars = 3;


    /**
     * The renderer uploads GraphUtil.spb as a texture whenever this is false and sets it back to
     * true after a successful upload. texAllLoaded ends the loading screen.
     */
    public static boolean texLoaded = true;
    public static boolean texAllLoaded = false;
    public static int[] BonusMessages = {R.drawable.capt_risky, R.drawable.capt_brazen,
            R.drawable.capt_reckless, R.drawable.capt_crazy, R.drawable.capt_insane, R.drawable.capt_godlike};
    public static boolean TexturesON = true;
    public static boolean CarsON = true;
    static boolean LanesON = true;
    static boolean FrogsON = true;
    static boolean SpawningON = true;
    public static boolean WheelsON = true;
    static boolean LightsON = true;
    public static boolean ShadowsON = true;
    static boolean DoodadsON = true;
    /**
     * Quality index 0..2 consumed by ApplyGraphics.
     */
    public static int Graphics = 2;

    static boolean TexturesLoaded = false;

    public static String PlayerName = "Froggy";
    public static boolean NameUpdated = false;

    public static boolean FirstRun = true;
    public static boolean MenuMode = false;
    public static boolean GameMode = false;
    public static boolean GarageMode = false;
    public static boolean ScoresTreeVideoMode = false;
    public static boolean GameVideoMode = false;
    public static boolean GarageVideoMode = false;
    public static boolean NewGameRequested = false;

    static float LookZ;

    public static float LoadProgress = 0.0f;

    public static int menuindex = 0;

    /**
     * Previous menu index, saved by ChangeMenu just before menuindex is overwritten.
     */
    public static int oldmenuindex = 0;

    static float CamX;
    static float CamY;
    static float CamZ;

    static float LookX;
    static float LookY;

    static float UpX;
    static float UpY;
    static float UpZ;

    public static boolean GamePaused = false;
    public static boolean AllPaused = false;

    /**
     * Offset the renderer subtracts from the wall clock to form GraphUtil.CurrentTime, so game
     * time lags real time by whatever it holds.
     */
    public static long PauseTime = 0;
    public static long StartTime;

    public static int FRAMES_PER_SECOND = 40;
    /**
     * Computed once when the class initialises: 1000 / 40 = 25 ms. Later changes to
     * FRAMES_PER_SECOND do not update it.
     */
    public static int SKIP_TICKS = 1000 / FRAMES_PER_SECOND;

    static boolean bRecordSaved = false;
    static boolean tournamentMode = false;

    final static boolean AdsOn = true;


    static int GameOverAdsPercent;
    static int MainScreenAdsPercent;

    public static int RecordPlace;
    public static int WeeklyPlace;


    public static int GamesCount;

    int sleep_time = 0;


    /**
     * Size of the catalogue below, currently 12 entries, so valid car indices run from 0 to 11.
     */
    public static int CarsCount() {
        return CarDescriptions.length;
    }


    /**
     * Keeps one step of history. Calling it twice with the same index makes oldmenuindex equal
     * menuindex.
     */
    public static void ChangeMenu(int newindex) {
        oldmenuindex = menuindex;
        menuindex = newindex;
    }


    public static int CurrentMenu() {
        return menuindex;
    }


    static boolean IsConnected = false;


    /**
     * Counts occupied slots. For example, {2,0,3} gives 2.
     */
    public static final int FrogsCount() {
        int res = 0;
        for (int i = 0; i < Frog.length; i++)
            if (Frog[i] != 0) res++;
        return res;
    }

    /**
     * Slot 0 is returned whenever it is empty, without looking at the others; slots 1 and 2 are
     * only checked when slot 0 is filled. Examples: {0,2,0} gives 0, {1,0,3} gives 1, {1,2,0}
     * gives 2, and {1,2,3} gives -1.
     */
    public static int EmptyFrog() {
        if (Frog[0] != 0) {
            if (Frog[1] == 0) return 1;
            else if (Frog[2] == 0) return 2;
            else
                return -1;
        } else {
            return 0;
        }
    }

    /**
     * Marks each colour held by a filled slot as taken, then returns the lowest free colour
     * number. Example: Frog {2,0,1} clears colours 2 and 1, so the result is 3. If all three
     * colours are taken, the result is -1.
     */
    public static int EmptyColor() {
        int[] colors = {1, 1, 1};
        for (int i = 0; i < 3; i++)
            if (Frog[i] != 0) colors[Frog[i] - 1] = 0;

        for (int i = 0; i < 3; i++)
            if (colors[i] != 0) return i + 1;

        return -1;
    }


    /**
     * Overwrites density and the speed range as a set. The initial field values (0.1 density,
     * speeds 0.3..0.3) do not match any preset until this runs.
     */
    public static void ApplyTrafficSettings() {
        switch (Traffic) {
            // 0 - slow
            // 1 - moderate
            // 2 - crazy
            case 0:
                TrafficDensity = 0.01f;
                MaxSpeed = 0.8f;
                MinSpeed = 0.1f;
                break;
            case 1:
                TrafficDensity = 0.05f;
                MaxSpeed = 2.5f;
                MinSpeed = 0.4f;
                break;
            case 2:
                TrafficDensity = 0.1f;
                MaxSpeed = 10.f;
                MinSpeed = 1.f;
                break;

        }
    }


    /**
     * Changes only the lights, shadows and doodads flags; TexturesON, WheelsON and the other
     * toggles are left alone. A Graphics value outside 0..2 leaves all three flags as they were.
     */
    public static void ApplyGraphics() {
        switch (Graphics) {
            case 0:
                LightsON = false;
                ShadowsON = false;
                DoodadsON = false;
                break;
            case 1:
                LightsON = false;
                ShadowsON = true;
                DoodadsON = true;
                break;
            case 2:
                LightsON = true;
                ShadowsON = true;
                DoodadsON = true;
                break;
        }
    }


    /**
     * Sets every slot to 0, so FrogsCount then returns 0 and EmptyFrog and EmptyColor return 0 and
     * 1.
     */
    public static void UnselectFrogs() {
        for (int i = 0; i < FrogGlobal.Frog.length; i++) {
            FrogGlobal.Frog[i] = 0;
        }

    }


    /**
     * Builds a fresh AdRequest and loads it into mInterstitialAd, which must already be assigned
     * or the call throws a NullPointerException. Nothing here displays the ad.
     */
    public static void ShowInterstitial() {
        // Requests a new interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        FrogGlobal.mInterstitialAd.loadAd(adRequest);

    }

    /**
     * A car's index in this array is its identity for CarsCount and for other code that selects
     * cars by position, so reordering entries changes which car an index means. The second entry
     * is a MixerDescription, which the array type requires to be a CarDescription subtype, and it
     * takes an extra tank model, tank texture and extra numbers. The last argument of each entry
     * is its display name, and each entry's list holds one or more texture choices.
     */
    public static CarDescription[] CarDescriptions = {
            new CarDescription(R.raw.mdl_cars_beetle, R.raw.mdl_cars_beetle_wh,
                    R.raw.mdl_cars_bet_shadf, R.raw.mdl_cars_bet_shadb, 1.5f, 1.88f, 2.12f, 1.15f, 2.5f, 0.7f, 1.5f,
                    R.drawable.tex_cars_bet_shad, Arrays.asList(R.drawable.tex_cars_frogswagen,
                    R.drawable.tex_cars_frogswagen2, R.drawable.tex_cars_frogswagen3), "Frogswagen"),
            new MixerDescription(R.raw.mack, R.raw.mack_wheel,
                    R.raw.mdl_cars_bet_shadf, R.raw.mdl_cars_bet_shadb, R.raw.mack_tank,
                    3f, 3.8f, 4.6f, 2.4f, 6, 1.3f, -2.8f, 2, 10f, 1.5f,
                    R.drawable.tex_cars_bet_shad,
                    R.drawable.tank,
                    Arrays.asList(R.drawable.tex_mack), "Mixer"),

            new CarDescription(R.raw.mdl_cars_luci, R.raw.mdl_cars_luci_wh,
                    R.raw.mdl_cars_mur_shadf, R.raw.mdl_cars_mur_shadb, 2.f, 2.3f, 2.2f, 1.6f, 2.65f, 0.7f, 4,
                    R.drawable.tex_cars_mur_shad, Arrays.asList(R.drawable.tex_cars_mur_256,
                    R.drawable.tex_cars_mur_256_pink, R.drawable.tex_cars_mur_256_red,
                    R.drawable.tex_cars_mur_256_blue), "New Lucifero"),


            new CarDescription(R.raw.mdl_cars_ice, R.raw.mdl_cars_ice_wh,
                    R.raw.mdl_cars_mur_shadf, R.raw.mdl_cars_mur_shadb, 2.f, 2.0f, 2.3f, 1.7f, 2.62f, 0.75f, 0.4f,
                    R.drawable.tex_cars_mur_shad, Arrays.asList(R.drawable.tex_ice_baked_256_light), "Ice cream"),

            new CarDescription(R.raw.mdl_schoolbus, R.raw.mdl_schoolbus_wh,
                    R.raw.mdl_cars_sb_shadf, R.raw.mdl_cars_sb_shadb, 2.f, 4.2f, 6.3f, 2.2f, 6.2f, 1.3f, 0.7f,
                    R.drawable.tex_cars_sb_shad, Arrays.asList(R.drawable.tex_schoolbus), "Bus"),


            new CarDescription(R.raw.mdl_cars_mustang, R.raw.mdl_cars_mustang_wh,
                    R.raw.mdl_cars_mus_shadf, R.raw.mdl_cars_mus_shadb, 2.f, 2.4f, 2.5f, 1.5f, 2.8f, 0.8f, 0.7f,
                    R.drawable.tex_cars_mus_shad, Arrays.asList(R.drawable.tex_shell_256, R.drawable.tex_shell_256_red),
                    "Bus"),

            new CarDescription(R.raw.suv, R.raw.suvwh,
                    R.raw.mdl_cars_suv_shadf, R.raw.mdl_cars_suv_shadb, 2.f, 2.5f, 2.5f, 1.8f, 3, 0.7f, 1.5f,
                    R.drawable.tex_cars_suv_shad, Arrays.asList(R.drawable.humtex), "SUVee"),


            new CarDescription(R.raw.redcar, R.raw.rcwheel,
                    R.raw.mdl_cars_rc_shadf, R.raw.mdl_cars_rc_shadb, 2.3f, 1.9f, 2f, 1.8f, 2.505f, 0.6f, 3.5f,
                    R.drawable.tex_cars_rc_shad, Arrays.asList(R.drawable.ftex, R.drawable.ftex_blue,
                    R.drawable.ftex_green, R.drawable.ftex_violet, R.drawable.ftex_gold), "Indian"),


            new CarDescription(R.raw.mdl_cars_bumble, R.raw.mdl_cars_bumble_wh,
                    R.raw.mdl_cars_mus_shadf, R.raw.mdl_cars_mus_shadb, 2.f,    2.4f,    2.5f,    1.6f,    2.96f,  0.7f,  3f,
                    R.drawable.tex_cars_mus_shad, Arrays.asList(R.drawable.tex_bumble_256, R.drawable.tex_bumble_256_green), "New Mosquito"),

            new CarDescription(R.raw.pickup, R.raw.redwheel,
                    R.raw.mdl_cars_mus_shadf, R.raw.mdl_cars_mus_shadb, 2.f, 2.8f, 3.1f, 1.8f, 3.8f, 0.87f, 2f,
                    R.drawable.tex_cars_mus_shad, Arrays.asList(R.drawable.rednecktex), "Redneck"),

            new CarDescription(R.raw.mdl_cars_dumpy, R.raw.mdl_cars_dumpy_wh,
                    R.raw.mdl_cars_dumpy_shadf, R.raw.mdl_cars_dumpy_shadb, 1.89f, 2.8f, 2.8f, 1.88f, 3.66f, 0.91f, 2f,
                    R.drawable.tex_cars_dumpy_shad, Arrays.asList(R.drawable.dumpy), "Dumpy"),

            new CarDescription(R.raw.hmmwv, R.raw.hmmwvwh,
                    R.raw.mdl_cars_mus_shadf, R.raw.mdl_cars_mus_shadb, 2.2f, 2.11f, 2.44f, 2.1f, 3.36f, 0.9f, 2f,
                    R.drawable.tex_cars_mus_shad, Arrays.asList(R.drawable.hmmwvtex), "Soldier")

    };
}
