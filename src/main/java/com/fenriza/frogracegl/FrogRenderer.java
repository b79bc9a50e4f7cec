/*
 * Draws every screen of the game from the GLSurfaceView render thread, choosing each frame from
 * the shared mode flags in FrogGlobal. Until all textures are loaded it shows a loading screen and
 * uploads one pending pixel buffer per frame. After that it draws the menu in an orthographic
 * projection, or the score tree, game or garage in a perspective one. bPerspective records which
 * projection is loaded, so the projection matrices are rebuilt only when the mode changes. The
 * first surface creation also starts a background thread that spawns cars and makes bot frogs jump
 * every 100 ms, sharing Game and FrogGlobal state with this thread without locking.
 */
package com.fenriza.frogracegl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class FrogRenderer implements GLSurfaceView.Renderer {
    /**
     * Start of the current one-second FPS window, in GraphUtil.CurrentTime milliseconds.
     */
    private long lastFpsTime;
    boolean showsplash = false;
    boolean bFirstFrame = true;
    /**
     * True when the frustum is the loaded projection, false after SwitchToOrtho.
     */
    boolean bPerspective = true;
    boolean initializing = false;
    boolean initialized = false;
    /**
     * Keeps the AI thread to a single instance, because onSurfaceCreated runs again for each new
     * GL context.
     */
    private boolean aiStarted = false;
    Game GameMap;

    FrogSlideMenu mMenu;
    Garage garage;

    Loading3DScreen loadscreen;

    /**
     * Sets a fixed material and one white light with components of 1.5, enables back-face culling,
     * then starts the AI thread on the first call only. Lighting is set again on every call,
     * because a new context loses the previous state.
     */
    public void onSurfaceCreated(final GL11 arggl, EGLConfig config) {
        float[] shininess = {76.8f};
        arggl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        float ambientMaterial[] = {(float) 0.45, (float) 0.45, (float) 0.45, (float) 1.0};
        float diffuseMaterial[] = {(float) 0.6, (float) 0.6, (float) 0.6, (float) 1.0};
        float specularMaterial[] = {(float) 0.774597, (float) 0.774597, (float) 0.774597, (float) 1.0};
        float color[] = new float[4];

        // A w of 0 makes LIGHT0 directional, shining along the vector (-1000, 0, 1000), with no
        // distance falloff.
        float lightPos[] = {-1000, 0, 1000, 0};


        arggl.glEnable(GL10.GL_LIGHTING);
        arggl.glEnable(GL10.GL_LIGHT0);
        arggl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, FloatBuffer.wrap(ambientMaterial));
        arggl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, FloatBuffer.wrap(diffuseMaterial));
        arggl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, FloatBuffer.wrap(specularMaterial));
        arggl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, FloatBuffer.wrap(shininess));
        for (int i = 0; i < 3; i++) {
            color[i] = 1.5f;
        }
        color[3] = 1.0f;
        arggl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, FloatBuffer.wrap(color));
        arggl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, FloatBuffer.wrap(color));

        arggl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, FloatBuffer.wrap(color));
        arggl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, FloatBuffer.wrap(lightPos));
        Log.w(FrogGlobal.TAG, "Texture support: " + arggl.glGetString(GL10.GL_EXTENSIONS));

        arggl.glEnable(GL10.GL_CULL_FACE);


        // Start AI thread, once: this runs again with each new GL context
        if (aiStarted)
            return;
        aiStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops for the life of the process with a 100 ms pause. An interrupt is reported
                // and the loop simply continues.
                for (; ; ) {
                    // Cars spawn and scores update only while the game is not over. The bot loop
                    // sits outside that check, so bots keep jumping after game over as long as
                    // spawning is on and the menu is not shown.
                    if ((FrogGlobal.SpawningON) && (!FrogGlobal.MenuMode)) {
                        if (!GameMap.GameOver) {
                            GameMap.SpawnCars();
                            if (GameMap.bSurvivalMode) GameMap.UpdateScores();
                        }
                        for (int i = 0; i < FrogGlobal.BotIndices.size(); i++) {
                            // A bot jumps only when its scheduled time has passed and JumpSafe
                            // allows it. Either way, with Ai 1 the next try is set a random 0 to
                            // 600 ms ahead. Example: CurrentTime 10000 and nextFloat 0.5 give
                            // 10300.
                            if (FrogGlobal.BotNextJump[i] < GraphUtil.CurrentTime) {


                                if (GameMap.JumpSafe(FrogGlobal.BotIndices.get(i))) {
                                    GameMap.Frogs[FrogGlobal.BotIndices.get(i)].Jump();
                                }



                                if (FrogGlobal.Ai == 1)
                                    FrogGlobal.BotNextJump[i] = GraphUtil.CurrentTime + (long) (FrogUtil.r.nextFloat() * FrogGlobal.AiDelay);


                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Debugger.Send(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the FPS window and bFirstFrame. The aspect ratio comes from GraphUtil.ScreenWidth and
     * ScreenHeight, not from the width and height passed in. The frustum loaded here is replaced
     * right away by whichever Switch call matches the current mode.
     */
    public void onSurfaceChanged(GL11 arggl, int width, int height) {
        bFirstFrame = true;
        lastFpsTime = GraphUtil.CurrentTime;
        arggl.glViewport(0, 0, width, height);
        float ratio = ((float) GraphUtil.ScreenWidth) / GraphUtil.ScreenHeight;
        arggl.glMatrixMode(GL10.GL_PROJECTION);
        arggl.glLoadIdentity();
        arggl.glFrustumf(-ratio, ratio, -1, 1, 2, 100);

        if (FrogGlobal.MenuMode) SwitchToOrtho(arggl);
        else SwitchToPerspective(arggl);


    }

    int framecounter;

    public void EnqueueTexturesLoading() {
        mMenu.EnqueueTexLoad();
    }


    /**
     * Uploads GraphUtil.spb as an RGBA texture with linear filtering, repeat wrapping and modulate
     * blending. Its GL name is recorded in GLTexturePointers under the buffer's resource id. If
     * glGenTextures yields 0, texLoaded stays false and the next frame tries again. A null mGL
     * does nothing.
     */
    public void LoadTexture(GL11 mGL) {
        float ratio = ((float) GraphUtil.ScreenWidth) / GraphUtil.ScreenHeight;
        if (mGL == null) {
        } else {
            int[] textures = new int[1];
            mGL.glGenTextures(1, textures, 0);
            if (textures[0] != 0) {
                int mTextureID = textures[0];
                mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
                mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);


                mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);


                mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                        GL10.GL_REPEAT);

                mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                        GL10.GL_REPEAT);
                mGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, GraphUtil.spb.getTexW(), GraphUtil.spb.getTexH(),
                        0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, GraphUtil.spb.getPixelBuffer());

                FrogGlobal.texLoaded = true;
                GraphUtil.GLTexturePointers.put(GraphUtil.spb.getTexResourceID(), mTextureID);
            }
        }
    }


    public FrogRenderer(Context context, Game gamemap, FrogSlideMenu menu, Garage aGarage) {
        GameMap = gamemap;
        mMenu = menu;
        garage = aGarage;
        loadscreen = new Loading3DScreen(context);
    }


    /**
     * Maps one unit to one screen pixel, with the origin at the bottom-left corner, and resets the
     * modelview matrix.
     */
    public void SwitchToOrtho(GL10 arggl) {
        arggl.glMatrixMode(GL10.GL_PROJECTION);
        arggl.glLoadIdentity();
        arggl.glOrthof(0, GraphUtil.ScreenWidth, 0, GraphUtil.ScreenHeight, -1, 1);
        arggl.glMatrixMode(GL10.GL_MODELVIEW);
        arggl.glLoadIdentity();
        bPerspective = false;


    }


    public void SwitchToPerspective(GL10 arggl) {
        arggl.glMatrixMode(GL10.GL_PROJECTION);
        arggl.glLoadIdentity();
        float ratio = ((float) GraphUtil.ScreenWidth) / GraphUtil.ScreenHeight;
        arggl.glFrustumf(-ratio, ratio, -1, 1, 2, 100);
        arggl.glMatrixMode(GL10.GL_MODELVIEW);
        arggl.glLoadIdentity();
        bPerspective = true;
    }

    public long StartTime;

    @Override
    public void onDrawFrame(GL10 arggl) {
        try {
            GL11 gl = (GL11) arggl;
            // The pause offset is subtracted so that game time, which the AI thread also reads,
            // does not run while paused.
            GraphUtil.CurrentTime = System.currentTimeMillis() - FrogGlobal.PauseTime;

            // Publishes the number of frames drawn in the window that just ended. For example, 38
            // frames counted when the gap passes 1000 ms makes CurrentFPS 38.
            if (GraphUtil.CurrentTime - lastFpsTime > 1000) {
                lastFpsTime = GraphUtil.CurrentTime;
                FrogGlobal.CurrentFPS = framecounter;
                framecounter = 0;
            }

            // Loading phase: each frame uploads at most one texture, draws the loading screen and
            // sleeps 30 ms. Unless SkipLoading is set, the frame ends there; with SkipLoading it
            // falls through and also draws the normal scene.
            if (!FrogGlobal.texAllLoaded) {
                if (bFirstFrame) {
                    StartTime = GraphUtil.CurrentTime;
                    bFirstFrame = false;
                }
                if (!FrogGlobal.texLoaded) {
                    LoadTexture(gl);
                }


                if (!bPerspective) SwitchToPerspective(arggl);
                arggl.glClearColor(0.3f, 0.3f, 0.6f, 0);
                arggl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                arggl.glMatrixMode(GL10.GL_MODELVIEW);
                arggl.glLoadIdentity();
                arggl.glColor4f(1f, 1f, 1f, 1f);
                // Same 0.02 world scale as the score tree, game and garage branches below.
                arggl.glScalef(0.02f, 0.02f, 0.02f);

                loadscreen.Draw(gl);

                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                framecounter++;
                if (!FrogGlobal.SkipLoading) return;
            }
            {
                showsplash = false;

                gl.glClearColor(0.278f, 0.702f, 1f, 1f);
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);


                if (!initialized) {
                    initializing = false;
                    FrogGlobal.TexturesLoaded = true;
                }

                // The flags are tested in a fixed order: menu, score tree, game, then garage. The
                // first true flag wins, and if none is set the frame is only cleared.
                if (FrogGlobal.MenuMode) {

                    // Coming from a 3D scene, the current menu screen is hidden before the
                    // projection changes.
                    if (bPerspective) {
                        mMenu.HideCurrentScreen();
                        SwitchToOrtho(arggl);
                    }

                    gl.glEnable(GL10.GL_BLEND);
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    mMenu.Draw(gl);

                    // While GameMap reports neither initializing nor initialized, its Initialize
                    // runs on a new thread and this frame then pauses 50 ms.
                    if (!GameMap.initializing && !GameMap.initialized) {
                        new Thread(new Runnable() {
							@Override
                            public void run() {
                                GameMap.Initialize();
                            }
                        }).start();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (FrogGlobal.ScoresTreeVideoMode) {
                    if (!bPerspective) SwitchToPerspective(arggl);
                    gl.glClearColor(0.278f, 0.702f, 1f, 1f);
                    gl.glColor4f(1f, 1f, 1f, 1f);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

                    arggl.glMatrixMode(GL10.GL_MODELVIEW);
                    arggl.glLoadIdentity();


                    arggl.glScalef(0.02f, 0.02f, 0.02f);

                    gl.glEnable(GL10.GL_BLEND);
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


                    FrogGlobal.mScoreTree.Draw(gl);

                } else if (FrogGlobal.GameMode) {
                    // Starts the optional texture load and skips drawing this frame, leaving the
                    // sky-blue clear from above on screen. The early return also leaves
                    // framecounter unchanged.
                    if (GameMap.NeedOptionalTexturePreloading) {
                        GameMap.AsyncLoadTextures();
                        loadscreen.HideWidgets();
                        return;
                    }

                    if (!bPerspective) SwitchToPerspective(arggl);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                    gl.glLoadIdentity();
                    gl.glScalef(0.02f, 0.02f, 0.02f);

                    GameMap.Draw(gl);
                } else if (FrogGlobal.GarageMode) {
                    if (!bPerspective) SwitchToPerspective(arggl);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                    gl.glLoadIdentity();
                    gl.glScalef(0.02f, 0.02f, 0.02f);

                    garage.Draw(gl);
                }

                framecounter++;
            }


        } catch (Exception e) {
            // Any exception inside a frame is reported and dropped, so the render loop goes on
            // with the next frame.
            Debugger.Send(e);
        }
    }

    /**
     * Both GL10 callbacks cast to GL11 and delegate, so a context that does not implement GL11
     * throws ClassCastException here. This cast sits outside the try in onDrawFrame, so that
     * exception is not caught.
     */
    @Override
    public void onSurfaceChanged(GL10 arggl, int width, int height) {
        onSurfaceChanged((GL11) arggl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 arggl, EGLConfig config) {
        onSurfaceCreated((GL11) arggl, config);
    }


}
