/*
 * Holds up to four optional animation components as float arrays, where null means that component
 * is not animated; AnimationSegment reads and fills these fields directly.
 */
package com.fenriza.engine3d.animation;

import android.util.Log;

// this class holds an animation state: optional translation, rotation, scale and color
public class AnimationState {
	public float[] Translation;
	/**
	 * Axis x, y, z, followed by the angle in element 3.
	 */
	public float[] Rotation;
	public float[] Scale;
	public float[] Color;
	
	/**
	 * Selectors for the convenience constructors: the three-float constructor accepts only
	 * INIT_TRAN and INIT_SCALE, and the four-float one accepts only INIT_ROT and INIT_COLOR.
	 */
	public static final int INIT_TRAN = 1;
	public static final int INIT_ROT = 2;
	public static final int INIT_SCALE = 3;
	public static final int INIT_COLOR = 4;
	
	public AnimationState()
	{
		Translation = null;
		Rotation = null;
		Scale = null;
		Color = null;
	}
	public AnimationState(int what, float param1, float param2, float param3)
	{
		switch(what)
		{
		case INIT_TRAN:
			Translation = new float[] {param1, param2, param3};
			break;
		case INIT_SCALE:
			Scale = new float[] {param1, param2, param3};
			break;
		// Any other selector, including a four-component one, only logs and leaves every component
		// null.
		default:
			Log.v("3dLibrary", "AnimationState wrong initialization!");
			break;
		}
	}
	
	public AnimationState(int what, float paramx, float paramy, float paramz, float paramw)
	{
		switch(what)
		{
		case INIT_ROT:
			Rotation = new float[] {paramx, paramy, paramz, paramw};
			break;
		case INIT_COLOR:
			Color = new float[] {paramx, paramy, paramz, paramw};
			break;
		default:
			Log.v("3dLibrary", "AnimationState wrong initialization!");
			break;
		}
	}
	
	/**
	 * Each setter allocates a new array instead of writing into the old one.
	 */
	public void SetRotation(float rotx, float roty, float rotz, float rotfi)
	{
		Rotation = new float[] {rotx, roty, rotz, rotfi};
	}
	public void SetTranslation(float tranx, float trany, float tranz)
	{
		Translation = new float[] {tranx, trany, tranz};
	}
	public void SetScale(float scalex, float scaley, float scalez)
	{
		Scale = new float[] {scalex, scaley, scalez};
	}
	public void SetColor(float r, float g, float b, float a)
	{
		Color = new float[] {r, g, b, a};
	}
}
