/*
 * A lock-guarded hand-off of one texture's pixels, size and resource id between threads; Put
 * writes and rewinds, and the getters read under the same lock.
 */
package com.fenriza.engine3d;

import java.nio.IntBuffer;

public class SyncronizedPixelBuffer {
	
	private int mTexh;
	private int mTexw;
	private int mTexResourceID;
	private IntBuffer texpixels;
	
	public SyncronizedPixelBuffer()
	{
		// Fixed room for 2048*1024 pixels; a larger Put overflows the buffer.
		texpixels=IntBuffer.allocate(2048*1024);
	}
	
	public synchronized void Put(int TexW, int TexH, int ResID, int [] pixels)
	{
		mTexw=TexW;
		mTexh=TexH;
		mTexResourceID=ResID;
		texpixels.put(pixels);
		texpixels.position(0);
	}
	
	public synchronized int getTexW()
	{
		return(mTexw);
	}
	
	public synchronized int getTexH()
	{
		return(mTexh);
	}
	
	public synchronized int getTexResourceID()
	{
		return(mTexResourceID);
	}
	
	public synchronized IntBuffer getPixelBuffer()
	{
		// Returns the shared buffer itself, so a later Put overwrites what the reader holds.
		return(texpixels);
	}
}
