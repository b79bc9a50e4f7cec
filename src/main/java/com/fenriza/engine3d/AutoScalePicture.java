/*
 * Picks one of up to three textures by GraphUtil.ScreenType and wraps it in a single Picture,
 * sized by a factor taken from the smaller screen side. Every constructor ends in one of the two
 * switch-based ones, and the shorter ones pass 1.0 as scale and 0 for textures they lack. Every
 * drawing, transform and colour call then goes straight to that Picture, so one must have been
 * built before any of them run.
 */
package com.fenriza.engine3d;

import javax.microedition.khronos.opengles.GL11;

//! Allows to automatically choose from different resolution pictures based on the screen resolution
public class AutoScalePicture implements RectDrawable {
	
	Picture NormalPicture;
	/**
	 * Field initializers run before the constructor body, so the smaller screen side is ready when
	 * the switch uses it; an 800x480 screen gives 480.
	 */
	int height = min(GraphUtil.ScreenHeight, GraphUtil.ScreenWidth);
	
	public AutoScalePicture(float Scale, int lTexture, int mTexture, int sTexture) {
		// Cases fall through: on a small screen a zero sTexture drops to the medium case, and a
		// zero mTexture drops on to the large one. The factor is the smaller side times Scale over
		// that tier's reference resolution; for example, a 480 side, Scale 1 and a reference of
		// 320 give 1.5.
		switch(GraphUtil.ScreenType)
		{
			case 2:
											if (sTexture != 0)
											{
												NormalPicture = new Picture(sTexture, GraphUtil.GetImageWidth(sTexture), GraphUtil.GetImageHeight(sTexture), height * Scale / GraphUtil.SmallScreenRes);
												break;
											}
			case 1:
											if (mTexture != 0) 
											{
												NormalPicture = new Picture(mTexture, GraphUtil.GetImageWidth(mTexture), GraphUtil.GetImageHeight(mTexture), height * Scale / GraphUtil.MediumScreenRes);
												break;
											}
			case 0:
												NormalPicture = new Picture(lTexture, GraphUtil.GetImageWidth(lTexture), GraphUtil.GetImageHeight(lTexture), height * Scale / GraphUtil.LargeScreenRes);
												break;
			
		}
	}
	
	/**
	 * Same tier choice as above, but with caller-given sizes instead of asking GraphUtil for each
	 * texture's width and height.
	 */
	public AutoScalePicture(float Scale, int lTexture, int lW, int lH, int mTexture, int mW, int mH, int sTexture, int sW, int sH) {
		switch(GraphUtil.ScreenType)
		{
			case 2:
											if (sTexture != 0)
											{
												NormalPicture = new Picture(sTexture, sW, sH, height * Scale / GraphUtil.SmallScreenRes);
												break;
											}
			case 1:
											if (mTexture != 0) 
											{
												NormalPicture = new Picture(mTexture, mW, mH, height * Scale / GraphUtil.MediumScreenRes);
												break;
											}
			case 0:
												NormalPicture = new Picture(lTexture, lW, lH, height * Scale / GraphUtil.LargeScreenRes);
												break;
			
		}
	}
	
	public AutoScalePicture(int lTexture, int lW, int lH, int mTexture, int mW, int mH, int sTexture, int sW, int sH) {
		this(1.0f,lTexture, lW, lH, mTexture, mW, mH, sTexture, sW, sH);
	}

	public int min(int aHeight, int aWidth) {
		return (aHeight>=aWidth)?aWidth:aHeight;
	}
	
	public AutoScalePicture (int lTexture, int mTexture, int sTexture) {
		this(1.0f,lTexture,mTexture,sTexture);
	}
	
	public AutoScalePicture (int lTexture) {
		this(lTexture,0,0);
	}
	
	public AutoScalePicture(float aspect, int lTexture) {
		this(aspect,lTexture,0,0);
	}

	public void Draw(GL11 gl) {
		NormalPicture.Draw(gl);
	}

	public void EnqueueTexLoad() {
		NormalPicture.EnqueueTexLoad();
	}

	public float Height() {
		return NormalPicture.Height();
	}

	public float Width() {
		return NormalPicture.Width();
	}

	public void Move(float X, float Y, float Z) {
		NormalPicture.Move(X, Y, Z);
	}

	public void Rotate(float X, float Y, float Z, float Angle) {
		NormalPicture.Rotate(X, Y, Z, Angle);
	}

	public void Scale(float X, float Y, float Z) {
		NormalPicture.Scale(X, Y, Z);
	}
	
	public void CropRight (float scaleX, float scaleY) {
		NormalPicture.CropRight(scaleX, scaleY);
	}
	
	public void SetColor(float R, float G, float B, float A){
		NormalPicture.SetColor(R, G, B, A);
	}

}
