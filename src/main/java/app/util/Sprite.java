package app.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <CODE>Sprite</CODE> draws either a single image, one of a set of
 * frame images, or one frame of an image cut into equally sized frames.
 * A frame can be drawn unchanged or mirrored horizontally or vertically.
 * A <CODE>Sprite</CODE> has a position defined by an (x,y) coordinate
 * pair and an optional bounding box used for collision tests.
 */
public class Sprite {

	/** X position, relative to canvas */
	public int x;

	/**y position, relative to canvas */
	public int y;
	
	/** The set of frame images */
	public Image[] frames;

	/** The Image to render */
	public Image image;

	/** X offset of each frame within the image */
	public byte[] xOffsets;
	
	/** Y offset of each frame within the image */
	public byte[] yOffsets;

	/** Width of the sprite or each frame if the sprite is a frame-set */
	public byte width;

	/** Height of the sprite or each frame if the sprite is a frame-set */
	public byte height;
	
	/** A sequence of frame indexes played once by paint() */
	int[] sequence;
	
	/** Current position within the sequence */
	byte sequenceIndex;

	/** The number of frames, or of indexes in the frame sequence */
	byte sequenceLength;
	
	/** Current frame */
	int frame;

	/** One of the MODE_ constants */
	byte transform;
	
	/** Visibility */
	boolean hidden;

	boolean stopped;

	/**
	 * Box offset from x,y and box size, held in bytes; a zero width or height falls back to the
	 * sprite size in collidesWith.
	 */
	byte boxX;
	byte boxY;
	byte boxWidth;
	byte boxHeight;

	/** Transform constant */
	public static final byte MODE_NORMAL = 0;

	/** Transform constant */
	public static final byte MODE_FLIP_X = 1;

	/** Transform constant */
	public static final byte MODE_FLIP_Y = 2;

	/**
	 * Creates a <CODE>Sprite</CODE> from the given <CODE>Image</CODE>,
	 * treating it as a grid of frames of the given size.
	 *
	 * @param image the image holding the frames
	 * @param frameWidth the width of a frame
	 * @param frameHeight the height of a frame
	 */
	public Sprite(Image image, int frameWidth, int frameHeight) {
		
		// Frames are numbered row by row, frame = row * columns + column. Example: a 64x32 image
		// with 16x16 frames gives 4 columns, 2 rows and 8 frames; frame 5 has offsets (16,16).
		// Pixels left over past whole frames get no frame.
		try{
			this.image = image;
		    // Sizes and offsets are held in bytes, so they keep their value only up to 127; larger
		    // values wrap negative.
		    this.width = this.toByte(frameWidth);
		    this.height = this.toByte(frameHeight);
		    byte columns = this.toByte(image.getWidth() / frameWidth);
		    byte rows = this.toByte(image.getHeight() / frameHeight);
		    // sequenceLength starts as the frame count, so nextFrame wraps over all frames.
		    this.xOffsets = new byte[(columns * rows)];
		    this.yOffsets = new byte[(columns * rows)];
		    this.sequenceLength = this.toByte((columns * rows));
		    
		    // The counters are bytes and stop once they step below 0; fill order does not matter
		    // since each index is written once.
		    for (byte i = (byte) (rows - 1); i >= 0; i--) {
				for (byte m = (byte) (columns - 1); m >= 0; m--) {
				    byte byte0 = (byte) ((i * columns) + m);
				    this.xOffsets[byte0] = (byte) (m * frameWidth);
				    this.yOffsets[byte0] = (byte) (i * frameHeight);
				}
		    }
		    
		}
		catch(Exception e){
			// A null image or a zero frame size lands here; the error is reported and the fields
			// set so far are kept.
			ErrorReporter.report(e, "!!"+image);
		}

	}

	/**
	 * Creates a <CODE>Sprite</CODE> from a set of frames. Its size is
	 * taken from the first frame.
	 *
	 * @param frames the images to draw inside the <CODE>Sprite</CODE>.
	 */
	public Sprite(Image frames[]) {

		this.frames = frames;
		// The array must hold at least one frame; the first frame's size is used for all frames in
		// collision tests.
		this.setSize(frames[0]);

	}

	/**
	 * Creates a <CODE>Sprite</CODE> from a single image and takes its size.
	 *
	 * @param image the <CODE>Image</CODE> source for the <CODE>Sprite</CODE>.
	 */
	public Sprite(Image image) {

		this.image = image;
		this.setSize(image);

	}

	public void setSize(Image image) {

		this.width = this.toByte(image.getWidth());
		this.height = this.toByte(image.getHeight());

	}

	/**
	 * Sets the frames that are to be drawn with this <CODE>Sprite</CODE>.
	 *
	 * @param frames the images to draw inside the <CODE>Sprite</CODE>. 
	 */
	public void setFrames(Image[] frames) {

		this.frames = frames;

	}

	/**
	 * Assigns a new <CODE>Image</CODE> source for this <CODE>Sprite</CODE>.
	 *
	 * @param image the new <CODE>image</CODE> source
	 */
	public void setImage(Image image) {

		this.image = image;

	}

	/**
	 * Clears the frame sequence and sets the current frame and transform.
	 *
	 * @param frame		the frame index to be set.
	 * @param transform one of the MODE_ constants.
	 */
	public void setFrame(int frame, int transform) {

		// With the sequence cleared, paint draws this frame again.
		this.sequence = null;

		this.sequenceIndex = 0;
		this.frame = frame;
		this.transform = toByte(transform);
	}

	/**
	 * Sets a frame sequence that is played once by <CODE>paint</CODE>.
	 * A copy is not made of this array.
	 *
	 * @param sequence the sequence to assign. It must not be null.
	 * @param transform one of the MODE_ constants.
	 */
	public void setSequence(int[] sequence, int transform) {

		this.sequence = sequence;

		this.transform = this.toByte(transform);
		// This also replaces the count used by nextFrame and previousFrame, so stepping wraps at
		// the sequence length afterwards.
		this.sequenceLength = this.toByte(sequence.length);

	}

	/**
	 * Advances to the next frame, wrapping to the first.
	 */
	public void nextFrame() {

		this.frame++;

		// With 8 frames, frame 7 steps to 0.
		if (this.frame >= this.sequenceLength)
			this.frame = 0;

	}

	/**
	 * Steps back to the previous frame, wrapping to the last.
	 */
	public void previousFrame() {

		this.frame--;

		if (this.frame < 0)
			this.frame = this.sequenceLength - 1;

	}

	/**
	 * Sets the stopped status. A stopped sprite does not collide.
	 *
	 * @param stopped set to <CODE>true</CODE> if the sprite should be stopped
	 * @see #isStopped
	 */
	public void setStopped(boolean stopped) {

		this.stopped = stopped;

	}

	/**
	 * Gets the stopped status.
	 *
	 * @return   <CODE>true</CODE> if this sprite is stopped. Otherwise <CODE>false</CODE> is returned.
	 * @see #setStopped
	 */
	public boolean isStopped() {

		return this.stopped;

	}

	/**
	 * Sets the visibility of this <CODE>Sprite</CODE>. A hidden sprite
	 * is not drawn and does not collide.
	 *
	 * @param hidden set to <CODE>true</CODE> if the sprite should be hidden
	 */
	public void setHidden(boolean hidden) {

		this.hidden = hidden;

	}

	/**
	 * Gets the visibility status of the <CODE>Sprite</CODE>.
	 *
	 * @return   <code>true</code> if this sprite is hidden. Otherwise <code>false</code> is returned.
	 * @see #setHidden(boolean)
	 */
	public boolean isHidden() {

		return this.hidden;

	}

	/**
	 * Sets the location of the <CODE>Sprite</CODE>.
	 *
	 * @param x the new <CODE>x</CODE> location.
	 * @param y the new <CODE>y</CODE> location.
	 */
	public void setPosition(int x, int y) {

		this.x = x;
		this.y = y;

	}

	/**
	 * Moves the sprite by the given amounts.
	 * 
	 * The following example moves the sprite up 5 pixels:
	 * 
	 * <PRE>
	 *     mySprite.move(0, -5);
	 * </PRE>
	 *
	 * @param dx the amount to move in the <CODE>x</CODE> direction.
	 * @param dy the amount to move in the <CODE>y</CODE> direction.
	 * @see #setPosition(int, int)
	 */
	public void move(int dx, int dy) {

		this.x += dx;
		this.y += dy;

	}

	/**
	 * Change a <CODE>int</CODE> into a <CODE>byte</CODE>
	 */
	public byte toByte(int i) {

		return (byte) i;

	}

	/**
	 * Sets the bounding box used for collision detection. A zero width
	 * or height means the sprite's own size.
	 *
	 * @param x  the x offset of the bounding box from the sprite's position
	 * @param y  the y offset of the bounding box from the sprite's position
	 * @param width the width of the bounding box
	 * @param height  the height of the bounding box
	 */
	public void setBox(int x, int y, int width, int height) {

		this.boxX = this.toByte(x);
		this.boxY = this.toByte(y);
		this.boxWidth = this.toByte(width);
		this.boxHeight = this.toByte(height);

	}

	/**
	 * Checks if the bounding box of this sprite overlaps the bounding box
	 * of the passed sprite. A hidden or stopped sprite never collides.
	 *
	 * @param sprite the sprite to test for collision against this sprite. It must not be null.
	 * @return <CODE>true</CODE> if this sprite collides with the specified sprite, 
	 * otherwise false.
	 */
	public boolean collidesWith(Sprite sprite) {

		if ((hidden | stopped | sprite.hidden | sprite.stopped))
			return false;


			// Strict comparisons: boxes that only touch do not collide. Example: this box spanning
			// x 10 to 18 misses a box starting at 18 but hits one starting at 17.
			return ((x + boxX) < sprite.x + sprite.boxX + (sprite.boxWidth == 0
					? sprite.width
					: sprite.boxWidth))
					&& (((x + boxX) + (boxWidth == 0 ? width : boxWidth)) > sprite.x
							+ sprite.boxX)
					&& ((y + boxY) < sprite.y
							+ (sprite.boxHeight == 0 ? sprite.height
									: sprite.boxHeight) + sprite.boxY)
					&& (((y + boxY) + (boxHeight == 0 ? height : boxHeight)) > sprite.y
							+ sprite.boxY);

	}

	/**
	 * Paints the current frame of the <CODE>Sprite</CODE> at its position.
	 * While a frame sequence is set, each call draws the next frame of it;
	 * the sequence is cleared after its last frame.
	 *
	 * @param g the <CODE>Graphics</CODE> object to be used for rendering the sprite
	 */
	public void paint(Graphics g) {

		// Each call consumes one sequence entry; at the end the last entry is drawn and the
		// sequence cleared. Example {3,4,5}: three calls draw 3, 4, 5, then later calls draw the
		// frame field, which the sequence never changes. The index is a byte, so sequences over
		// 127 entries wrap.
		int frame = this.frame;

		if (this.sequence != null) {
			frame = this.sequence[this.sequenceIndex++];

			if (this.sequenceIndex >= this.sequenceLength) {
				frame = this.sequence[this.sequenceLength - 1];
				this.sequenceIndex = 0;
				this.sequence = null;
			}
		}

		this.paintFrame(g, this.x, this.y, frame);

	}

	
	/**
	 * Renders a frame of the <CODE>Sprite</CODE> at the given position with the current transform. */
	public void paintFrame(Graphics g, int x, int y, int frame) {
		
		if(this.hidden)
			return;

		// Precedence: a frame grid, then a frame array, then a single image.
		if (this.xOffsets != null && this.yOffsets != null) {

			if (this.image == null)
				return;

			// Clips to one frame and draws the whole image shifted by that frame's offset, so only
			// the frame shows at x,y.
			g.setClip(x, y, this.width, this.height);
			
			// A transform other than the MODE_ constants draws nothing.
			switch (this.transform) {

				case MODE_NORMAL:

					// MIDP treats anchor 0 as top left.
					g.drawImage(this.image, x - this.xOffsets[frame], y - this.yOffsets[frame],
							0);
					
					break;

				case MODE_FLIP_X:

					// 2 is TRANS_MIRROR: the frame's region alone, mirrored left to right.
					g.drawRegion(this.image, this.xOffsets[frame], this.yOffsets[frame], this.width,
							this.height, 2, x, y, 0);
					
					
					break;

				case MODE_FLIP_Y:

					// 1 is TRANS_MIRROR_ROT180, which mirrors top to bottom.
					g.drawRegion(this.image, this.xOffsets[frame], this.yOffsets[frame], this.width,
							this.height, 1, x, y, 0);
				break;

			}

			// Resets the clip to a fixed 250x340 area rather than restoring the caller's clip.
			g.setClip(0, 0, 250, 340);

		} else if (this.frames != null) {

			switch (this.transform) {

				case MODE_NORMAL:
					g.drawImage(this.frames[frame], x, y, 0);
		
				break;

				case MODE_FLIP_X:	
					paintMirrorX(g,this.frames[frame], x, y, 0);
		
				break;

				case MODE_FLIP_Y:
					paintMirrorY(g,this.frames[frame], x, y, 0);
		
				break;

			}

		} else if (this.image != null) {

			switch (this.transform) {

				case MODE_NORMAL:
					g.drawImage(this.image, x, y, 0);
			
				break;

				case MODE_FLIP_X:
					paintMirrorX(g,this.image, x, y, 0);
			
				break;

				case MODE_FLIP_Y:
					paintMirrorY(g,this.image, x, y, 0);
			
				break;

			}

		}

	}

	// draws the image mirrored left to right, one pixel column at a time
public static void paintMirrorX(Graphics g,Image bkgImg,int iX, int iY,int iPixel)
   {  if (bkgImg == null) return;
      int w = bkgImg.getWidth(); //width of image
      int h = bkgImg.getHeight();//height of image
      // Destination column i shows source column w-1-i: the image is drawn at iX+2i-w+1 and
      // clipped to column iX+i. With w 4, i 0 shows column 3 and i 3 shows column 0. Costs w clip
      // and draw calls.
      for (int i = 0; i < w; i++)
         {g.setClip(iX+i, iY, 1, h);
          g.drawImage(bkgImg,iX+2*i-w+1, iY,iPixel );
          if (i == w) break;
         }
      // Leaves the clip at the fixed 250x340 area.
      g.setClip(0, 0, 250, 340);
   }
   
   // draws the image mirrored top to bottom, one pixel row at a time
public static void paintMirrorY(Graphics g, Image bkgImg, int iX, int iY, int iPixel)
   {  if (bkgImg == null) return;
      int w = bkgImg.getWidth(); //width of image
      int h = bkgImg.getHeight();//height of image
      // Row i shows source row h-1-i, by the same placement as paintMirrorX along y.
      for (int i = 0; i < h; i++)
         {g.setClip(iX,iY+i, w, 1);
          g.drawImage(bkgImg,iX, iY+2*i-h+1, iPixel);
          if (i == h) break;
         }
      g.setClip(0, 0, 250, 340);
   }

// draws the image transposed along its diagonal, one pixel at a time
public static void paintDiagonal(Graphics g, Image bkgImg, int iX, int iY,int iPixel)
   {int w = bkgImg.getWidth(); //width of image
	int h = bkgImg.getHeight();//height of image
	// bkgImg must not be null here; this costs w*h clip and draw calls.
	for (int i = 0; i < h; i++)
	   {for (int j = 0; j < w; j++)
	       {g.setClip(iX+i,iY+j, 1, 1);
	        g.drawImage(bkgImg,iX+(i-j), iY+(j-i),iPixel );
	       }
	   }
	g.setClip(0, 0, 250, 340);
}

}
