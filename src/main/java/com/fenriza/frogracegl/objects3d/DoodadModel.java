package com.fenriza.frogracegl.objects3d;

import android.content.Context;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.frogracegl.FrogGlobal;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Static scenery object with optional leaves and shadow meshes; TexResourceIDs and TexGLIndices
 * are parallel lists, and 0 in TexGLIndices means not loaded yet.
 */
public class DoodadModel {
	
	//resources
	Context context;    //application context
	StaticMesh model;   //model of doodad
	StaticMesh leavesmodel; //leaves model
	StaticMesh shadowmodel; //shadow model
	public List<Integer> TexResourceIDs;  //list of texture resource ID's
	public List<Integer> TexGLIndices;  //list of associated GL texture indices
	int TexGLIndex; //GL texture index used for the shadow
	int ShadowSeparateTextureRes;
	boolean bLeaves;   //whether has leaves or not
	boolean bShadow;   //whether has shadow
	boolean bDoubleSide;  //whether doesn't cull backfaces (cull them if FALSE)
	public boolean IsObstacle; //whether frog may leap or not
	public float CollisionDiameter;
	public int GroundType;
	public float Density;
	
	
	public DoodadModel(Context cont, int ModelResId, int TextureResId, boolean DoubleSide, float fCollisionDiameter, boolean bIsObstacle, int iGroundType, float fDensity) {
		bLeaves = false;
		bShadow = false;
		context = cont; 
		TexResourceIDs = new ArrayList<Integer>();
		TexGLIndices = new ArrayList<Integer>();
		ModelParser parser = new ModelParser();
		model = parser.ParseBin(context.getResources().openRawResource(ModelResId)).get(0);    //parse trunk BIN
		
		bDoubleSide = DoubleSide;
		TexResourceIDs.add(TextureResId);
		// Placeholder 0 keeps both lists the same length so lazy loading can find this slot.
		TexGLIndices.add(0);
		
		CollisionDiameter = fCollisionDiameter;
		IsObstacle = bIsObstacle;
		GroundType = iGroundType;
		Density = fDensity;
		
	}
	
	public void Draw(GL11 gl) {
		Draw(gl,0);
	}
	
	public void Draw(GL11 gl, int iTextureIndex) {
		//load (it is not loaded yet) trunk texture
		if ( TexGLIndices.get(iTextureIndex) == 0 ) TexGLIndices.set(iTextureIndex, GraphUtil.LoadTexture(gl, TexResourceIDs.get(iTextureIndex)));

		/*
		 * NOTE: we assume that there is already scaling in matrix
		 * reqiure scaling 1:41
		 */
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TexGLIndices.get(iTextureIndex));
		// Blending is turned on and left on for later draws.
		gl.glEnable(GL10.GL_BLEND);
		
		if (bDoubleSide) {
			//not cull backs of faces
			gl.glDisable(GL11.GL_CULL_FACE);
			model.Draw(gl);
			// Culling is switched back on afterwards, which assumes it was on before.
			gl.glEnable(GL11.GL_CULL_FACE);
		} else { //cull backs of faces
			model.Draw(gl);
		}

	}
	
	/**
	 * Leaves share the trunk texture list, so index 0 gives the same texture as the trunk.
	 */
	void DrawLeaves(GL11 gl, int iTextureIndex) {
		if ( bLeaves ) { 
			//load (it is not yet) leaves texture
			if ( TexGLIndices.get(iTextureIndex) == 0 ) TexGLIndices.set(iTextureIndex, GraphUtil.LoadTexture(gl, TexResourceIDs.get(iTextureIndex))); //must be refactored to use TexResources only
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, TexGLIndices.get(iTextureIndex));
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Depth test off so the translucent leaves blend over what is already drawn.
			gl.glDisable(GL11.GL_DEPTH_TEST); //return Z-buffer OFF
			
			
			leavesmodel.Draw(gl);
			gl.glEnable(GL11.GL_DEPTH_TEST); //return Z-buffer ON
			// Texturing is switched off afterwards, so callers re-enable it for the next textured
			// draw.
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	public void DrawLeaves(GL11 gl) {
		DrawLeaves(gl,0);
	}

	void DrawShadow(GL11 gl, int iTextureIndex) {
		if (bShadow) {
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			//load (it is not yet) shadow texture
			if (ShadowSeparateTextureRes != 0) TexGLIndex = GraphUtil.LoadTexture(gl, ShadowSeparateTextureRes);
			else {
				if (TexGLIndices.get(iTextureIndex) == 0) TexGLIndices.set(iTextureIndex, GraphUtil.LoadTexture(gl, TexResourceIDs.get(iTextureIndex)));
				TexGLIndex = TexGLIndices.get(iTextureIndex);
			}

			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, TexGLIndex);
			
			
			// Off so the flat shadow is not clipped by the ground it lies on.
			gl.glDisable(GL11.GL_DEPTH_TEST); //return Z-buffer OFF  --- for shadows this is necessary
			
			
			shadowmodel.Draw(gl);
			gl.glEnable(GL11.GL_DEPTH_TEST); //return Z-buffer ON
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	public void DrawShadow(GL11 gl) {
		DrawShadow(gl,0);
	}
	
	/*
	 * queues async loading of all textures, plus the separate shadow texture if any
	 */
	public void QueueAsyncTextureLoading(){
		GraphUtil.TexturesToLoadRes.addAll(TexResourceIDs);
		if (ShadowSeparateTextureRes != 0) GraphUtil.TexturesToLoadRes.add(ShadowSeparateTextureRes);
	}
	
	/**
	 * Frog lanes are 3.5 wide, centred in a 60 wide road; with 2 frogs, slot k=0 sits at
	 * (60-7)/2+1.75=28.25. Blocks if within 1 plus CollisionDiameter.
	 */
	public boolean ObtructsFrog(float SmallXCoord) {
		for (int k=0; k<3; k++) {
			// Only occupied slots of the three are checked, while FrogsCount() sets the lane
			// offset.
			if (FrogGlobal.Frog[k] != 0) {
				float FrogCoord = (60 - 3.5f * FrogGlobal.FrogsCount()) / 2 + (k+0.5f) * 3.5f;   //found the coord of this frog
				if (Math.abs(SmallXCoord - FrogCoord) <= 1 + CollisionDiameter) return true;
			}
		}
		return false;
	}
	
	public void AddShadow(int ShadowResId) {
		bShadow = true;
		ModelParser parser = new ModelParser();
		shadowmodel = parser.ParseBin(context.getResources().openRawResource(ShadowResId)).get(0);
	}
	
	/**
	 * ShadTex of 0 makes DrawShadow fall back to the doodad's own texture.
	 */
	public void AddShadow(int ShadowResId, int ShadTex) {
		bShadow = true;
		ModelParser parser = new ModelParser();
		shadowmodel = parser.ParseBin(context.getResources().openRawResource(ShadowResId)).get(0);
		ShadowSeparateTextureRes = ShadTex;
	}
	
	public void AddLeaves(int LeavesResId) {
		bLeaves = true;
		ModelParser parser = new ModelParser();
		leavesmodel = parser.ParseBin(context.getResources().openRawResource(LeavesResId)).get(0);
	}
	
}
