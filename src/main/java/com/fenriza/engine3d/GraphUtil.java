/*
 * Holds engine-wide statics and turns drawable resources into GL textures. Every decode reads
 * through mContext, so SetContext must run before LoadTexture, DecodeTexture or an image-size
 * query, or they throw NullPointerException. LoadTexture decodes, converts with RGBAPixels and
 * uploads once per resource id, caching the GL name. DecodeTexture does the same decode and
 * conversion but passes the pixels to spb instead of GL.
 */
package com.fenriza.engine3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL11;

/**
 * Shared engine state: game clock, context, screen size and class, and the texture tables and
 * loaders. Decoded pixels are ARGB ints with R and B swapped, so a little-endian int reads
 * R,G,B,A as glTexImage2D(GL_RGBA, GL_UNSIGNED_BYTE) takes them, bottom row first, so that V 0 is
 * the bottom of the image as Text and StaticMesh.CropTexture take it.
 */
public class GraphUtil {
	public static long CurrentTime;
	public static Context mContext;

	public static int ScreenWidth;
	public static int ScreenHeight;
	public static int ScreenType;
	public static final float SmallScreenRes = 240f;
	public static final float MediumScreenRes = 320f;
	public static final float LargeScreenRes = 480f;

	/**
	 * Resource id to GL texture name; only the first LoadTexture of an id decodes and uploads.
	 */
	public static HashMap<Integer, Integer> GLTexturePointers = new HashMap<Integer, Integer>();
	public static HashSet<Integer> TexturesToLoadRes = new HashSet<Integer>();
	public static int TexturesToLoadMaxCount;
	public static int TexturesLoadProgress;
	public static SyncronizedPixelBuffer spb = new SyncronizedPixelBuffer();

	public static void SetContext(Context context) {
		mContext = context;
	}

	public static void DecodeTexture(int res) {
		Bitmap bitmap = DecodeBitmap(res);
		// The size and id go with the pixels because the int array alone does not give the image's
		// shape; the bitmap is recycled only after RGBAPixels has copied it out.
		spb.Put(bitmap.getWidth(), bitmap.getHeight(), res, RGBAPixels(bitmap));
		bitmap.recycle();
	}

	public static int LoadTexture(GL11 gl, int res) {
		Integer texture = GLTexturePointers.get(res);
		if (texture == null) {
			Bitmap bitmap = DecodeBitmap(res);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] pixels = RGBAPixels(bitmap);
			bitmap.recycle();
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			texture = textures[0];
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			// MODULATE multiplies texels by the current colour, which is how glColor4f tints such
			// as Picture.SetColor reach the texture.
			gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
			// REPEAT wrapping lets any whole-number UV span sample the full image, so a V range
			// need not start at 0.
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
			gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
			GLTexturePointers.put(res, texture);
		}
		return texture;
	}

	public static int GetImageWidth(int res) {
		return DecodeBounds(res).outWidth;
	}

	public static int GetImageHeight(int res) {
		return DecodeBounds(res).outHeight;
	}

	private static BitmapFactory.Options DecodeBounds(int res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled and no pixels are allocated; inScaled false
		// reports the file's own size, matching what DecodeBitmap uploads.
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(mContext.getResources(), res, options);
		return options;
	}

	private static Bitmap DecodeBitmap(int res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(mContext.getResources(), res, options);
	}

	private static int[] RGBAPixels(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Offset (h - 1) * w with stride -w writes bitmap row 0 into the last array row and each
		// later row one row higher: for w 3 and h 2, row 0 lands at 3..5 and row 1 at 0..2.
		bitmap.getPixels(pixels, (h - 1) * w, -w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Keeps alpha and green and swaps the red and blue bytes, so 0xAARRGGBB becomes
			// 0xAABBGGRR; the 0xff mask drops the sign bits that the arithmetic shift copies in.
			pixels[i] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
		}
		return pixels;
	}
}
