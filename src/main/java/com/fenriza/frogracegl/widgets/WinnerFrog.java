/*
 * Draws the end-of-race result: the winning frog's picture under a caption that grows and spins
 * in, plus the score digits in survival mode. Draw polls the game's iWinnerFrog every frame. A
 * value of -2 hides the widget and re-arms it, so the next other value starts a fresh appearance.
 * AnimateAppearance scales the caption over AppearanceTime ms and may then start a random croak
 * pulse, which AnimateCroak plays on the frog picture. Both animations time themselves from
 * AnimStart against GraphUtil.CurrentTime.
 */
package com.fenriza.frogracegl.widgets;

import com.fenriza.engine3d.AutoScaleDigitalText;
import com.fenriza.engine3d.AutoScalePicture;
import com.fenriza.engine3d.DigitalText;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.engine3d.Widget;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.FrogUtil;
import com.fenriza.frogracegl.Game;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL11;

public class WinnerFrog extends Widget {
    Game mMap;
    AutoScalePicture WinPicture;
    AutoScalePicture TiePicture;
    AutoScalePicture ScorePicture;
    AutoScalePicture[] FrogPicture;
    DigitalText Score;
    float fStage01Scale;
    float fStage01Croak;
    /**
     * Copied from mMap.iWinnerFrog: -2 hides the widget, -1 means no single winner, and 0 or more
     * is an index into mMap.Frogs.
     */
    int Winner = -2;
    public boolean FirstAppearance = true;
    /**
     * 0 means no pulse, 1 one pulse over CroakTime ms, 2 two pulses over KvaKvaTime ms.
     */
    int AnimCroak = 0;
    int PauseTime = 0;
    int AppearanceTime = 750;
    long AnimStart;
    final int Rotations = 1;
    final int CroakTime = 200;
    final int KvaKvaTime = 800;
    final float CroakSize = 0.9f; // На какую величину изменяется масштаб

    float fScale;

    public WinnerFrog(Game map, float x, float y, AutoScalePicture WinnerCaption)
    {
        super(x,y,WinnerCaption);
        mMap = map;
        WinPicture = WinnerCaption;

        ScorePicture =  new AutoScalePicture(R.drawable.captscore,0,0,0,0,0,0,0,0);
        FrogPicture = new AutoScalePicture[3];
        FrogPicture[0] = new AutoScalePicture(R.drawable.frogr,0,0,0,0,0,0,0,0);
        FrogPicture[1] = new AutoScalePicture(R.drawable.frogg,0,0,0,0,0,0,0,0);
        FrogPicture[2] = new AutoScalePicture(R.drawable.frogb,0,0,0,0,0,0,0,0);
        TiePicture = new AutoScalePicture(R.drawable.draw,0,0,0,0,0,0,0,0);
    }

    @Override
    public void EnqueueTexLoad() {
        Exterior.EnqueueTexLoad();
        for(int i=0;i<FrogPicture.length;i++) {
            FrogPicture[i].EnqueueTexLoad();
        }
        TiePicture.EnqueueTexLoad();
        ScorePicture.EnqueueTexLoad();
    }

    public void AnimateAppearance()
    {
        // Progress from 0 to 1. For example, 375 ms after AnimStart, with PauseTime 0 and
        // AppearanceTime 750, it is 0.5: the caption is at half size and turned 180 degrees.
        fStage01Scale = (float) (GraphUtil.CurrentTime - AnimStart - PauseTime) / AppearanceTime;
        if (fStage01Scale >= 1.0f)
        {
            fStage01Scale = 1.0f;
            AnimateAppear = false;
            Animating = false;
            // After the appearance a winner gets a random pick from 0 to 2, and 0 leaves the frog
            // still. AnimStart is reused as the start time of the pulse.
            if (Winner >= 0)
            {
                // Запуск анимации прыг-поп
                AnimCroak = FrogUtil.r.nextInt(3);
                AnimStart = GraphUtil.CurrentTime;
                if (AnimCroak == 1) Sfx.playSound(R.raw.kva);
                if (AnimCroak == 2) Sfx.playSound(R.raw.kvakva);
            }
        }

        Exterior.Scale(fStage01Scale,fStage01Scale,1.0f);
        Exterior.Rotate(0.0f, 0.0f, 1.0f, fStage01Scale * Rotations * 360f);

        // The frog picture grows with the caption but is not rotated.
        if (Winner >= 0)  FrogPicture[mMap.Frogs[Winner].Color].Scale(fStage01Scale, fStage01Scale, 1.0f);
        else TiePicture.Scale(fStage01Scale, fStage01Scale, 1.0f);
    }



    public void AnimateCroak(int Anim)
    {
        if (AnimCroak != 0)
        {
            if (AnimCroak == 1) fStage01Croak = (float) (GraphUtil.CurrentTime - AnimStart) / CroakTime;
            if (AnimCroak == 2) fStage01Croak = (float) (GraphUtil.CurrentTime - AnimStart) / KvaKvaTime;
            if (fStage01Croak >= 1.0f)
            {
                // Остановка
                fStage01Croak = 1.0f;
                AnimCroak = 0;
            }

            // One sine arch: halfway through, sin(pi*0.5)=1 gives a scale of 1.9.
            if (AnimCroak == 1) fScale = 1 + CroakSize * (float) Math.sin(Math.PI * fStage01Croak);
            // The absolute sine at double rate gives two arches. At 200 ms, a quarter of
            // KvaKvaTime, the scale peaks at 1.9.
            if (AnimCroak == 2) fScale = 1 + CroakSize * (float) Math.abs(Math.sin(Math.PI * fStage01Croak * 2));
            FrogPicture[mMap.Frogs[Winner].Color].Scale(fScale, fScale, 1.0f);
        }

    }

    @Override
    public void Draw(GL11 gl)
    {
        // Read every frame so the widget reacts as soon as the game sets or clears a result.
        Winner = mMap.iWinnerFrog;


        if (Winner == -2)
        {
            FirstAppearance = true;
            return;
        }
        // Runs once per result: it records the start time, resets progress and picks the caption
        // for Exterior.
        if (FirstAppearance)
        {

            // Установка начального положения и запуск анимации
            AnimStart = GraphUtil.CurrentTime;
            AnimateAppear = true;
            FirstAppearance = false;
            fStage01Scale = 0f;
            fStage01Croak = 0f;
            AnimCroak = 0;

            // Сюда счёт поместить (в режиме игры)
            if (mMap.bSurvivalMode)
            {
                // The score text is built once from the current score, so later score changes show
                // only after a reset through -2.
                Score = new AutoScaleDigitalText(String.valueOf(mMap.mScore.GetScore()), 10, 64, R.drawable.digits);

                Exterior = ScorePicture;
            }
            else
            {
                // A -1 result shows the tie caption only when FrogsCount() is not 1; otherwise the
                // win caption is shown.
                if ((Winner == -1) && (FrogGlobal.FrogsCount() != 1))
                    Exterior = TiePicture;
                else Exterior = WinPicture;
            }
        }

        gl.glPushMatrix();

        // Position moves the whole group, so the frog, caption and score draw around this origin.
        gl.glTranslatef(Position[0], Position[1], 0);

        if (AnimateAppear)
        {
            // Nothing is drawn until PauseTime ms have passed since AnimStart.
            if (GraphUtil.CurrentTime - AnimStart < PauseTime)
            {
                return;
            }
            AnimateAppearance();
        }

        // This runs after the appearance step, so on the frame where a pulse starts, its frog
        // scale replaces the appearance scale.
        if (AnimCroak != 0) AnimateCroak(AnimCroak);

        // The frog is drawn first and the caption after it.
        if (Winner >= 0) FrogPicture[mMap.Frogs[Winner].Color].Draw(gl);
        Exterior.Draw(gl);

        if (mMap.bSurvivalMode)
        {
            // The score is moved 30% of the screen height below Position; on an 800-unit-high
            // screen that is 240 units.
            gl.glTranslatef(0, (-GraphUtil.ScreenHeight*0.3f), 0);
            Score.Draw(gl);
        }

        gl.glPopMatrix();

    }
}
