package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.frogracegl.FrogGlobal;
import com.fenriza.frogracegl.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Frog meshes indexed by SittingFrog, JumpingFrog and SquashedFrog; textures 0-2 are the red,
 * green and blue skins, 3-4 the sitting and jumping shadows.
 */
public class FrogModel {
	
	boolean bShadow;
	public static final int SittingFrog = 0;
	public static final int JumpingFrog = 1;
	public static final int SquashedFrog = 2;
	
	float Width;
	float Length;
	public float getLength() {return Length;}
	public float getWidth() {return Width;}
	int[] TextureRes; //array of resources of textures of frog models
	Context mContext;
	int[] Tex;	//array of textures that are loaded
	StaticMesh[] Frogs;
	StaticMesh[] Shadows;
	
	public FrogModel(Context context, int SittingRes, int JumpingRes, int SquashedRes, int RedTex, int GreenTex, int BlueTex, float fWidth, float fLength) {
		bShadow = false;
		Width = fWidth; Length = fLength;
		
		Frogs = new StaticMesh[3];
		ModelParser mp = new ModelParser();
		Frogs[SittingFrog] = mp.ParseBin(context.getResources().openRawResource(SittingRes)).get(0);
		Frogs[JumpingFrog] = mp.ParseBin(context.getResources().openRawResource(JumpingRes)).get(0);
		Frogs[SquashedFrog] = mp.ParseBin(context.getResources().openRawResource(SquashedRes)).get(0);
		Tex = new int[5];		//3 frog textures + sitting and jumping shadow textures
		// 0 marks a texture that has not been loaded yet.
		for (int i=0; i<5; i++) Tex[i] = 0;
		TextureRes = new int[5];
		TextureRes[0] = RedTex;
		TextureRes[1] = GreenTex;
		TextureRes[2] = BlueTex;
		TextureRes[3] = R.drawable.frog_sit_shad_tex;
		TextureRes[4] = R.drawable.frog_jump_shad_tex;
		
		mContext = context;
		
	}
	
	/**
	 * Only two shadows exist; the squashed frog is never given one, and the draw methods skip it.
	 */
	public void AddShadows(int SittingShadow, int JumpingShadow) {
		Shadows = new StaticMesh[2];
		ModelParser mp = new ModelParser();
		Shadows[SittingFrog] = mp.ParseBin(mContext.getResources().openRawResource(SittingShadow)).get(0);
		Shadows[JumpingFrog] = mp.ParseBin(mContext.getResources().openRawResource(JumpingShadow)).get(0);
		bShadow = true;
	}
	
	public void QueueAsyncTextureLoading(){
		for (int i=0; i<TextureRes.length; i++) {
			GraphUtil.TexturesToLoadRes.add(TextureRes[i]);
		}
	}
	
	/**
	 * iModelIndex must be 0-2 and iTextureIndex 0-2; shadow textures are found at iModelIndex+3.
	 */
	public void Draw(GL11 gl, int iModelIndex, int iTextureIndex) {
		//we must load all textures
		if (Tex[iTextureIndex] == 0) Tex[iTextureIndex] = GraphUtil.LoadTexture(gl, TextureRes[iTextureIndex]);
		//if textures of shadows are not loaded, we load them too
		if (Tex[3] == 0) Tex[3] = GraphUtil.LoadTexture(gl, TextureRes[3]); 
		if (Tex[4] == 0) Tex[4] = GraphUtil.LoadTexture(gl, TextureRes[4]);
		
		gl.glPushMatrix();    //initialize transformation matrix
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);    //scale model: 1mkm = 1mm
		// Turns the model 90 degrees about Y to line it up with the scene axes.
		gl.glRotatef(90, 0, 1, 0);
		
		//draw shadow (if is allowed)
		if ((bShadow)&&(iModelIndex!=SquashedFrog)&&(FrogGlobal.ShadowsON)) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Tex[iModelIndex+3]); //shadow 1 texture -> [3]; shadow 2 texture -> [4]
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL11.GL_DEPTH_TEST); //return Z-buffer OFF
			Shadows[iModelIndex].Draw(gl);
			gl.glEnable(GL11.GL_DEPTH_TEST); //return Z-buffer ON
		}
		// The shadow bound its own texture, so the skin is bound again before the body.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, Tex[iTextureIndex]);
		
		Frogs[iModelIndex].Draw(gl);
		gl.glPopMatrix();
	}
	
	public void DrawNoShadow(GL11 gl, int iModelIndex, int iTextureIndex) {
		//we must load texture
		if (Tex[iTextureIndex] == 0) Tex[iTextureIndex] = GraphUtil.LoadTexture(gl, TextureRes[iTextureIndex]);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, Tex[iTextureIndex]);
		
		gl.glPushMatrix();    //initialize transformation matrix
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);    //scale model: 1mkm = 1mm
		gl.glRotatef(90, 0, 1, 0);
		Frogs[iModelIndex].Draw(gl);
		gl.glPopMatrix();
	}
	
	/**
	 * Loads both shadow textures even when ShadowsON would stop them being drawn later.
	 */
	void DrawShadow(GL11 gl, int iModelIndex) {    //draw shadow only
		if (FrogGlobal.ShadowsON){
			//if textures of shadows are not loaded, we load them too
			if (Tex[3] == 0) Tex[3] = GraphUtil.LoadTexture(gl, TextureRes[3]); 
			if (Tex[4] == 0) Tex[4] = GraphUtil.LoadTexture(gl, TextureRes[4]);
			
			gl.glPushMatrix();
			gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
			gl.glRotatef(90, 0, 1, 0);
			if ((bShadow)&&(iModelIndex !=SquashedFrog)) {
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, Tex[iModelIndex+3]); //shadow 1 texture -> [3]; shadow 2 texture -> [4]
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glDisable(GL11.GL_DEPTH_TEST); //return Z-buffer OFF
				Shadows[iModelIndex].Draw(gl);
				gl.glEnable(GL11.GL_DEPTH_TEST); //return Z-buffer ON
			}
			gl.glPopMatrix();
		}
	}
	
}
