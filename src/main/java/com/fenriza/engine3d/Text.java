/*
 * Builds a static textured mesh that spells a string from a 16 by 8 font atlas, with one quad per
 * character and a new line after every CharsPerLine characters. The constructor maps each
 * character to an atlas cell through MapCharX and MapCharY and passes the vertex and UV buffers to
 * StaticMesh; replaceLetter later rewrites one character's UVs with the same mapping. Move, Rotate
 * and Scale only record values in TSR, which Draw applies each frame. Width, UsedWidth and Height
 * report the scaled size that Draw uses to center the text.
 */
package com.fenriza.engine3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public class Text implements RectDrawable {
	int FontResourceID;
	/**
	 * GL texture name of the font; 0 means it is not loaded yet, and Draw loads it then.
	 */
	int GLFontTexPointer;
	String message;
	int CharsPerLine;
	float mlettersize;
	/**
	 * Atlas cell height divided by cell width, so glyph quads keep the cell's proportions; a 512
	 * by 512 atlas gives 64/32 = 2.
	 */
	float YCoeff;
	/**
	 * Slots 0-2 hold the translation, 3-5 the scale, 6 the rotation angle in degrees and 7-9 the
	 * rotation axis; the defaults mean no move, unit scale and no rotation.
	 */
	float TSR[] = new float[]{0,0,0,1,1,1, 0,0,0,1};
	StaticMesh TextMesh;
	
	public Text(String Message, int LineLength, float LetterSize, int FontRes) {
		FontResourceID = FontRes;
		CharsPerLine = LineLength;
		mlettersize = LetterSize;
		message = Message;
		int charscount = Message.length();
		// An empty message builds no mesh, so TextMesh stays null and Draw does nothing.
		if (charscount!=0) {
			// Six vertices make two triangles per character; each vertex has two 4-byte floats,
			// hence 8 bytes per vertex in both buffers.
			int VerticesNum = charscount*6;
			ByteBuffer vbb = ByteBuffer.allocateDirect(VerticesNum*8);
			vbb.order(ByteOrder.nativeOrder());
			ByteBuffer tbb = ByteBuffer.allocateDirect(VerticesNum*8);
			tbb.order(ByteOrder.nativeOrder());
			FloatBuffer VerticesBuffer = vbb.asFloatBuffer();
			FloatBuffer TexCoordBuffer = tbb.asFloatBuffer();
			int xcoord = 0, ycoord = 0;
			float TexSymWidth = 1f/FontSymbolsInRow(), TexSymHeight = 1f/FontSymbolsRows();
			YCoeff = ((float)GraphUtil.GetImageHeight(FontRes)/FontSymbolsRows())/(
					(float)GraphUtil.GetImageWidth(FontRes)/FontSymbolsInRow());
			for (int i=0; i<charscount; i++) {
				char c = Message.charAt(i);
				int symx = MapCharX(c);
				int symy = MapCharY(c);
				// The first triangle is lower-left, upper-right, upper-left and the second is
				// lower-left, lower-right, upper-right, in cells LetterSize wide and
				// LetterSize*YCoeff tall.
				VerticesBuffer.put(xcoord*LetterSize);
				VerticesBuffer.put(ycoord*LetterSize*YCoeff);
				VerticesBuffer.put((xcoord+1)*LetterSize);
				VerticesBuffer.put((ycoord+1)*LetterSize*YCoeff);
				VerticesBuffer.put(xcoord*LetterSize);
				VerticesBuffer.put((ycoord+1)*LetterSize*YCoeff);
				VerticesBuffer.put(xcoord*LetterSize);
				VerticesBuffer.put(ycoord*LetterSize*YCoeff);
				VerticesBuffer.put((xcoord+1)*LetterSize);
				VerticesBuffer.put(ycoord*LetterSize*YCoeff);
				VerticesBuffer.put((xcoord+1)*LetterSize);
				VerticesBuffer.put((ycoord+1)*LetterSize*YCoeff);

				// Atlas rows count down from the top, so V is 1 minus the row fraction; each UV
				// pair matches the vertex in the same position above.
				TexCoordBuffer.put((symx)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy+1)*TexSymHeight);
				TexCoordBuffer.put((symx+1)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy)*TexSymHeight);
				TexCoordBuffer.put((symx)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy)*TexSymHeight);
				TexCoordBuffer.put((symx)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy+1)*TexSymHeight);
				TexCoordBuffer.put((symx+1)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy+1)*TexSymHeight);
				TexCoordBuffer.put((symx+1)*TexSymWidth);
				TexCoordBuffer.put(1f-(symy)*TexSymHeight);

				xcoord += 1;
				// A line wraps after CharsPerLine characters, and each new line grows downward
				// along negative Y.
				if (xcoord==CharsPerLine) {
					xcoord = 0;
					ycoord -= 1;
				}
			}
			VerticesBuffer.position(0);
			TexCoordBuffer.position(0);
			float TSR[] = new float[]{0,0,0,1,1,1, 0,0,0,1};
			TextMesh = new StaticMesh();
			TextMesh.Initialize(VerticesNum, TSR, VerticesBuffer, TexCoordBuffer, null);
		}
	}
	
	int FontSymbolsInRow() {
		return 16;
	}
	
	int FontSymbolsRows() {
		return 8;
	}
	
	public void EnqueueTextures() {
		GraphUtil.TexturesToLoadRes.add(FontResourceID);
	}
	
	/**
	 * Printable ASCII fills cells 0 to 93 row by row, so '~' lands in column 13 of row 5. Cyrillic
	 * continues from column 14 of row 5, with both cases sharing cells: 'а' and 'А' give column
	 * 14, and 'я' gives column 13. Ё and ё take column 14 and every other character, space
	 * included, column 15.
	 */
	int MapCharX(char c) {
        if (c>='!' && c<= '~')
        	return (c-33) % FontSymbolsInRow();
        else if (c>='а' && c<='я')
        	return (c+14-1072) % FontSymbolsInRow();
        else if (c>='А' && c<='Я')
        	return (c+14-1040) % FontSymbolsInRow();
        else if (c=='Ё' || c=='ё')
        	return FontSymbolsInRow()-2;
        else return FontSymbolsInRow()-1;
        		
	}
	
	/**
	 * Row counterpart of MapCharX, with Cyrillic shifted down by the five rows that ASCII fills;
	 * 'я' gives floor(45/16)+5 = 7, and Ё and other characters fall to the last row.
	 */
	int MapCharY(char c) {
		if (c>='!' && c<='~')
			return (int) Math.floor(((float)c-33)/FontSymbolsInRow());
		else if (c>='а' && c<='я')
			return (int) Math.floor(((float)(c+14-1072))/FontSymbolsInRow()) + 5;
		else if (c>='А' && c<='Я')
			return (int) Math.floor(((float)(c+14-1040))/FontSymbolsInRow()) + 5;
		else return FontSymbolsRows()-1;
	}
	
	public void Draw(GL11 gl) {
		if (gl==null || TextMesh==null)
			return;
		// Loading needs the GL handle, so it waits until the first draw.
		if (GLFontTexPointer==0)
			GLFontTexPointer = GraphUtil.LoadTexture(gl, FontResourceID);
		gl.glBindTexture(GL11.GL_TEXTURE_2D, GLFontTexPointer);
	    gl.glPushMatrix();
	    gl.glTranslatef(TSR[0], TSR[1], TSR[2]);
	    gl.glRotatef(TSR[6], TSR[7], TSR[8], TSR[9]);
	    // Centers the text on its position, using the unscaled-origin extent before the scale is
	    // applied; the first line stands on y 0 and the others go below it.
	    gl.glTranslatef(-UsedWidth()/2, Height()/2-mlettersize*YCoeff*TSR[4], 0);
	    gl.glScalef(TSR[3], TSR[4], TSR[5]);
	    //DRAW MESH
	    TextMesh.Draw(gl);
	    gl.glPopMatrix();
	}
	
	/**
	 * Queues the font only when GraphUtil has no texture cached for it; EnqueueTextures queues it
	 * every time.
	 */
	public void EnqueueTexLoad() {
		if (GraphUtil.GLTexturePointers.get(FontResourceID) == null)
			GraphUtil.TexturesToLoadRes.add(FontResourceID);
	}

	public void Scale(float X, float Y, float Z) {
		TSR[3] = X;
		TSR[4] = Y;
		TSR[5] = Z;
	}

	public void Rotate(float X, float Y, float Z, float Angle) {
	    TSR[6] = Angle;
	    TSR[7] = X;
	    TSR[8] = Y;
	    TSR[9] = Z;
	}

	@Override
	public void Move(float X, float Y, float Z) {
		TSR[0] = X;
		TSR[1] = Y;
		TSR[2] = Z;
	}

	@Override
	public float Width() {
		// Full line width, since the 2 and 0.5 cancel: 20 characters per line at size 10 and scale
		// 1 give 200.
		return mlettersize*2*CharsPerLine*0.5f*TSR[3];
	}
	
	public float UsedWidth() {
		// A message shorter than a line counts only its own characters, so 5 characters at size 10
		// give 50.
		return mlettersize*2*Math.min(message.length(), CharsPerLine)*0.5f*TSR[3];
	}

	@Override
	public float Height() {
		// A started line counts whole: 10 characters at 4 per line are 3 lines.
		return (float) (Math.ceil((float)message.length()/CharsPerLine))*mlettersize*YCoeff*TSR[4];
	}
	
	public void replaceLetter(int iLetterIndex, char cNewLetter) {
		float TexSymWidth = 1f/FontSymbolsInRow(), TexSymHeight = 1f/FontSymbolsRows();
		int symx = MapCharX(cNewLetter);
		int symy = MapCharY(cNewLetter);
		// Uses the constructor's six-vertex UV order so the new glyph fits the existing quad.
		float newUV[] = {
				symx*TexSymWidth, 1f-(symy+1)*TexSymHeight,
				(symx+1)*TexSymWidth, 1f-(symy)*TexSymHeight,
				(symx)*TexSymWidth, 1f-(symy)*TexSymHeight,

				(symx)*TexSymWidth, 1f-(symy+1)*TexSymHeight,
				(symx+1)*TexSymWidth, 1f-(symy+1)*TexSymHeight,
				(symx+1)*TexSymWidth, 1f-(symy)*TexSymHeight
		};
		// Each letter owns six consecutive vertices, so letter n starts at vertex n*6.
		TextMesh.replaceUVs(iLetterIndex*6, newUV);
	}

	@Override
	public void SetColor(float R, float G, float B, float A) {
		
	}
}
