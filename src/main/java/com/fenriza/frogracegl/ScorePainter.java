package com.fenriza.frogracegl;

import com.fenriza.engine3d.DigitalText;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Paints one race frog's count of won rounds flat on the road ahead of the start, at the frog's
 * place across the road.
 */
public class ScorePainter {
	int Score = 0;
	float mOffset;
	DigitalText mText;
	boolean bNeedTextureRepaint = true;

	ScorePainter(float Offset) {
		mOffset = Offset;
	}

	void IncreaseScore() {
		Score++;
	}

	void Draw(GL11 gl) {
		if (bNeedTextureRepaint) {
			// Three digits fit on one line of the text.
			mText = new DigitalText(String.valueOf(Score), 3, 80f, R.drawable.digits);
			bNeedTextureRepaint = false;
		}
		gl.glPushMatrix();
		gl.glTranslatef(26f * FrogGlobal.Coeff, 1f, mOffset * FrogGlobal.Coeff);
		// lies on the road, reading across it from the camera behind the frogs
		gl.glRotatef(-90f, 0f, 1f, 0f);
		gl.glRotatef(-90f, 1f, 0f, 0f);
		// Lighting would shade the digits; it is turned back on afterwards, so the caller is
		// expected to draw with lighting on.
		gl.glDisable(GL10.GL_LIGHTING);
		mText.Draw(gl);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glPopMatrix();
	}
}
