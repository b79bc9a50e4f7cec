/*
 * Builds and draws one level of a 3D score tree, turning a ScoreRecord into a stacked tree segment
 * with a sitting frog and its place, score and name labels. The constructor picks the segment type
 * from the place and computes the segment's vertical offset. Place 1 becomes the top, the last or
 * an unplaced record becomes the ground, and all others become normal branches. The static meshes
 * are parsed by the first constructor call. Draw needs a live GL context, loads the static
 * textures on its first call, then draws the frog and the segment in two separate matrix push/pop
 * blocks. EnqueueTexLoad adds the same drawables to GraphUtil.TexturesToLoadRes.
 */
package com.fenriza.frogracegl;

import com.fenriza.engine3d.DigitalText;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.ModelParser;
import com.fenriza.engine3d.StaticMesh;
import com.fenriza.engine3d.Text;
import com.fenriza.frogracegl.objects3d.FrogModel;

import javax.microedition.khronos.opengles.GL11;

public class ScoreTreeLevel {
	
	/**
	 * Meshes shared by every level; they stay null until the first constructor parses them all,
	 * and Trunk serves as the loaded flag.
	 */
	static StaticMesh Trunk;
	static StaticMesh Root;
	static StaticMesh Branch;
	static StaticMesh Leaves;
	static StaticMesh Ground;
	
	static StaticMesh TopDrink;
	static StaticMesh TopPlatform;
	static StaticMesh TopSeat;
	static StaticMesh TopTable;
	static StaticMesh TopTransition;
	static StaticMesh TopTrunk;
	static StaticMesh TopWater;
	
	static StaticMesh Crown;

	static StaticMesh Sofa;
	static StaticMesh TV;
	static StaticMesh TopPlatform2;
	
	/**
	 * Segment types, also used as indexes into SegmentHeight, FrogPosition, CamElevation and
	 * CamRadius.
	 */
	public static final int Type_Normal = 0;
	public static final int Type_Top = 1;
	public static final int Type_Ground = 2;
	
	int mVariation = 0;
	
	/**
	 * Height of each segment type in model units; levels stack without gaps because each base sits
	 * on top of the one below, as computed in the constructor.
	 */
	public static final float SegmentHeight[] = new float[] {7.97f, 7.97f, 19.99f};
	
	/**
	 * Frog height above the segment base, per type.
	 */
	public static final float FrogPosition[] = new float[] {4.85f, 27.2f, 0.05f};
	public static final float CamElevation[] = new float[] {3.0f, 6.0f, 3.0f};
	public static final float CamRadius[] = new float[] {12.5f, 11.0f, 13f};
	
	
	
	
	/**
	 * GL texture names, where 0 means not yet loaded; GLTextureIndexWood being 0 makes Draw load
	 * the whole set.
	 */
	public static int GLTextureIndexWood = 0;
	public static int GLTextureIndexLeaves = 0;
	public static int GLTextureIndexGround = 0;	
	public static int GLTextureIndexTopTransition = 0;
	public static int GLTextureIndexTopTrunk = 0;	
	public static int GLTextureIndexPlatform = 0;
	public static int GLTextureIndexTable = 0;
	public static int GLTextureIndexDrink = 0;
	public static int GLTextureIndexSeat = 0;	
	public static int GLTextureIndexWater = 0;
	public static int GLTextureIndexSofa = 0;
	public static int GLTextureIndexTV = 0;	
	public static int GLTextureAltTop = 0;
	public static int GLTextureBirch = 0;
	
	
	public boolean mActive = false;
	
	Text mNameText;
	Text mScoreText;
	Text mPlaceText;
	Text mDateText;
	
	/**
	 * Raw record strings; mPlace "0" marks a record without a place, and mName may be empty.
	 */
	String mScore;
	String mPlace;
	String mName;
	int FrogColor;
	int mType;
	/**
	 * Yaw in degrees shared by this level's frog, branch mesh and labels.
	 */
	public float mBranchAngle;
	/**
	 * Y of the segment base in model units, before FrogGlobal.Coeff scaling; the top level is at 0
	 * and lower places are negative.
	 */
	public float mLevelVerticalPosition;
	
	
	float getHeight() {		
		return SegmentHeight[mType];
	}
	
	float getFrogPosition() {		
		return FrogPosition[mType];
	}
	
	float getCamElevation() {		
		return CamElevation[mType];
	}
	
	float getCamRadius() {		
		return CamRadius[mType];
	}
	
	/**
	 * Camera height is segment base plus frog offset plus elevation; for a normal place 2 this is
	 * -7.97 + 4.85 + 3.0 = -0.12.
	 */
	float getCamPosition() {
		return mLevelVerticalPosition+getFrogPosition()+getCamElevation();
	}
	
	/**
	 * Only changes what Draw picks; the branch angle the constructor fixed for a top level is not
	 * recomputed.
	 */
	public void setVariation(int Variation) {
		mVariation = Variation;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException if mPlace or mColor is not an integer; places
	 * is the place of the last, ground level.
	 */
	ScoreTreeLevel(ScoreRecord rec, int places, int Variation) {		
		int place;
		place = Integer.valueOf(rec.mPlace);
		// A place of 0 is treated as last, so unplaced records become the ground segment.
		if (place == 0) place = places;
		
		mVariation = Variation;
		
		mScore = rec.mScore; mPlace = rec.mPlace; mName = rec.mName;
		FrogColor = Integer.valueOf(rec.mColor);
		
		
		// Place 1 is tested first, so with places == 1 the single level is a top, not ground.
		if (place == 1) {
			mType = Type_Top;
			if (mVariation == 0)
				mBranchAngle = 120f;
			else
				mBranchAngle = 0f;
		} else if (place == places) {
			mType = Type_Ground;
			mBranchAngle = 30f;
		} else {
			mType = Type_Normal;
			// Normal branches get a random yaw so stacked branches point in different directions.
			mBranchAngle = FrogUtil.r.nextFloat()*360f;
		}
		
		// Top (place 1) gets 7.97 - 7.97 = 0, place 3 gets -7.97 - 7.97 = -15.94, and a ground at
		// place 5 gets -3*7.97 - 19.99 = -43.9, whose 19.99 height reaches -23.91, the base of
		// place 4.
		mLevelVerticalPosition = (2-place)*SegmentHeight[Type_Normal] - getHeight();		
		
		// Parsed once for all instances; only the first mesh of each raw resource is kept.
		if (Trunk == null) {
			ModelParser mp = new ModelParser();
		
			Trunk = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_trunk)).get(0);
			Root = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_root)).get(0);
			Branch = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_brunch)).get(0);
			Leaves = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_leaves)).get(0);
			Ground = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_ground)).get(0);
			
			TopDrink = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_drink)).get(0);
			TopPlatform = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_platform)).get(0);
			TopSeat = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_seat)).get(0);
			TopTable = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_table)).get(0);
			TopTransition = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_transition)).get(0);
			TopTrunk = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_trunk)).get(0);
			TopWater = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_water)).get(0);
			
			Crown = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.frogcrown)).get(0);
			
			Sofa = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_sofa)).get(0);
			TV = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_tv)).get(0);
			TopPlatform2 = mp.ParseBin(GraphUtil.mContext.getResources().openRawResource(R.raw.mdl_scoretree_top_platform2)).get(0);
		}
	}
	
	void Draw(GL11 gl) {
		// Textures need a live GL context, so they load on the first Draw rather than in the
		// constructor.
		if (GLTextureIndexWood == 0) {
			GLTextureIndexWood = GraphUtil.LoadTexture(gl, R.drawable.tex_scoretree_256);			
			GLTextureIndexLeaves = GraphUtil.LoadTexture(gl, R.drawable.tex_leaves);
			GLTextureIndexGround = GraphUtil.LoadTexture(gl, R.drawable.grass);
			
			GLTextureIndexTopTransition = GraphUtil.LoadTexture(gl, R.drawable.tex_scoretree_hg_256);
			GLTextureIndexTopTrunk = GraphUtil.LoadTexture(gl, R.drawable.tex_scoretree_g_256);
			GLTextureIndexPlatform = GraphUtil.LoadTexture(gl, R.drawable.plate_grp);
			GLTextureIndexTable = GraphUtil.LoadTexture(gl, R.drawable.glass);
			GLTextureIndexDrink = GraphUtil.LoadTexture(gl, R.drawable.red);
			GLTextureIndexSeat = GraphUtil.LoadTexture(gl, R.drawable.throne);
			GLTextureIndexWater = GraphUtil.LoadTexture(gl, R.drawable.water2);
			GLTextureIndexSofa = GraphUtil.LoadTexture(gl, R.drawable.sofa);
			GLTextureIndexTV = GraphUtil.LoadTexture(gl, R.drawable.tex_tv);
			GLTextureAltTop = GraphUtil.LoadTexture(gl, R.drawable.tex_platform2);
			GLTextureBirch = GraphUtil.LoadTexture(gl, R.drawable.tex_scoretree_birch);
		}
		
		if (mVariation == 0)
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexWood);
		else
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureBirch);
		
		gl.glPushMatrix();
		
		// Frog block: no scale is applied here, so translations are multiplied by FrogGlobal.Coeff
		// by hand, and a top level uses a fixed spot per variation instead of the branch tip.
		if (mType == Type_Top) {
			if (mVariation == 0) {
				gl.glRotatef(120, 0, 1, 0);				
				gl.glTranslatef(4f*FrogGlobal.Coeff, (mLevelVerticalPosition+getFrogPosition())*FrogGlobal.Coeff, 0f);
			} else {
				gl.glRotatef(180,0,1,0);
				gl.glTranslatef(0f, (mLevelVerticalPosition+26f)*FrogGlobal.Coeff, 82f*1f);
			}
			
		} else {
			gl.glRotatef(mBranchAngle, 0, 1, 0);
			// Normal and ground frogs sit 7.5 units out along the yawed X axis, FrogPosition above
			// the base.
			gl.glTranslatef(7.5f*FrogGlobal.Coeff, (mLevelVerticalPosition+getFrogPosition())*FrogGlobal.Coeff, 0f);			
		}
		
		// The frog is drawn after a 90 degree yaw and the crown after a second one.
		gl.glRotatef(90f, 0f, 1f, 0f);
		FrogGlobal.FrogModel.DrawNoShadow(gl, FrogModel.SittingFrog, FrogColor);
		gl.glRotatef(90f, 0, 1, 0);	
		
		if (mType == Type_Top && mVariation == 0) {
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexSeat);
			// Culling is off so both sides of the crown show, and it is enabled again right after.
			gl.glDisable(GL11.GL_CULL_FACE);
			// This scale affects only the crown, since the matrix is popped next.
			gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);
			Crown.Draw(gl);
			gl.glEnable(GL11.GL_CULL_FACE);
		}
		
		gl.glPopMatrix();
		
			
		// Rebound because the crown step may have left the seat texture bound.
		if (mVariation == 0)
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexWood);
		else
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureBirch);
		
		gl.glPushMatrix();
		// Segment block: the matrix is scaled first, so later translations are in model units.
		gl.glScalef(FrogGlobal.Coeff, FrogGlobal.Coeff, FrogGlobal.Coeff);		
		
		gl.glTranslatef(0f, mLevelVerticalPosition, 0f);
		
		if (mType == Type_Ground) {
			Root.Draw(gl);
			
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexGround);
			Ground.Draw(gl);
			// Ground has no branch mesh; this rotation only aims the labels drawn below.
			gl.glRotatef(mBranchAngle, 0f, 1f, 0f);
		} else if (mType == Type_Top) {
			
			if (mVariation == 0)
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexTopTransition);
			else
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureBirch);			
			TopTransition.Draw(gl);
			
			if (mVariation == 0)
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexTopTrunk);			
			else 
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureBirch);
			
			TopTrunk.Draw(gl);
			if (mVariation == 0) {
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexPlatform);
				TopPlatform.Draw(gl);
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexTable);
				TopTable.Draw(gl);			
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexDrink);
				TopDrink.Draw(gl);			
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexSeat);
				gl.glDisable(GL11.GL_CULL_FACE);
				TopSeat.Draw(gl);
				gl.glEnable(GL11.GL_CULL_FACE);			
				// Water is drawn unlit, and lighting is restored right after.
				gl.glDisable(GL11.GL_LIGHTING);	
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexWater);
				TopWater.Draw(gl);
				gl.glEnable(GL11.GL_LIGHTING);
				// Both top variants turn the labels 10 degrees past mBranchAngle and shift them by
				// 2 in X and Y before the common label offset.
				gl.glRotatef(mBranchAngle+10f, 0f, 1f, 0f);	
				gl.glTranslatef(-2f, 2f, 0f);							
			} else {
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureAltTop);
				TopPlatform2.Draw(gl);
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexSofa);
				Sofa.Draw(gl);
				gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexTV);
				TV.Draw(gl);
				gl.glRotatef(mBranchAngle+10f, 0f, 1f, 0f);	
				gl.glTranslatef(-2f, 2f, 0f);
			}
			
		} else if (mType == Type_Normal) {
			// The trunk is drawn unrotated; only the branch and leaves take the level's yaw.
			Trunk.Draw(gl);			
			gl.glRotatef(mBranchAngle, 0f, 1f, 0f);		
			Branch.Draw(gl);
			gl.glBindTexture(GL11.GL_TEXTURE_2D, GLTextureIndexLeaves);
			// Leaves are drawn without culling so both sides show.
			gl.glDisable(GL11.GL_CULL_FACE);
			Leaves.Draw(gl);
			gl.glEnable(GL11.GL_CULL_FACE);
		}
		
		// Culling stays off for all labels and is restored only after the final pop.
		gl.glDisable(GL11.GL_CULL_FACE);
		// Labels start 1.8 above the frog at the branch tip; score and name then stack upward by 1
		// and 0.5.
		gl.glTranslatef(7.5f, getFrogPosition()+1.8f, 0f);
		gl.glRotatef(90f, 0f, 1f, 0f);
		
		// Unplaced records get no place digits.
		if (!mPlace.equals("0")) {
			// Text objects are built on the first Draw and then reused, so later changes to mPlace
			// or mScore do not show.
			if (mPlaceText == null) {
				mPlaceText = new DigitalText(mPlace, 5, 0.5f, R.drawable.digits);
			}			
			mPlaceText.Draw(gl);			
		}
		
		gl.glTranslatef(0.05f, 1f, 0f);
		
		if (mScoreText == null) {
			mScoreText = new DigitalText(mScore, 10, 0.25f, R.drawable.digits);			
		}		
		mScoreText.Draw(gl);
		
		gl.glTranslatef(0.05f, 0.5f, 0f);
		
		// An empty name draws nothing.
		if (mName.length() > 0) {
			if (mNameText == null)
				mNameText = new Text(mName,10,0.25f, R.drawable.font_01);
			mNameText.Draw(gl);
		}
		
		gl.glPopMatrix();
		
		gl.glEnable(GL11.GL_CULL_FACE);
	}
	
	/**
	 * Rebuilds the name text at once instead of waiting for Draw, so the next Draw shows the new
	 * name.
	 */
	public void ChangeNameText(String NewName) {
		mName = NewName;
		mNameText = new Text(mName,10,0.25f, R.drawable.font_01);
	}
	
	/**
	 * Adds the same drawables that Draw loads to GraphUtil.TexturesToLoadRes.
	 */
	public static void EnqueueTexLoad() {
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_scoretree_256);			
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_leaves);
		GraphUtil.TexturesToLoadRes.add(R.drawable.grass);
		
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_scoretree_hg_256);
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_scoretree_g_256);
		GraphUtil.TexturesToLoadRes.add(R.drawable.plate_grp);
		GraphUtil.TexturesToLoadRes.add(R.drawable.glass);
		GraphUtil.TexturesToLoadRes.add(R.drawable.red);
		GraphUtil.TexturesToLoadRes.add(R.drawable.throne);
		GraphUtil.TexturesToLoadRes.add(R.drawable.water2);		
		GraphUtil.TexturesToLoadRes.add(R.drawable.sofa);
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_tv);
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_platform2);
		GraphUtil.TexturesToLoadRes.add(R.drawable.tex_scoretree_birch);
	}
}
