package app.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite whose frames are assembled from parts of an image, as described
 * by a {@link SpriteSheet}, and played as rows of animation.
 */
public class AnimatedSprite {

   public byte animation;            //current animation row
   byte queued=-1;                 //queued animation row
   boolean finished=false;           //flag to flag if current aniation finished
   byte frameIndex;                //the frame drawn last
   byte partIndex;                 //the current frame part number.
   public int x;
   public int y;
   public SpriteSheet frames;                 //the sprite sheet
   public Image image;                       //the image source
   byte lastAnimation;
   /**
    * state[1] starts at -1, so the first paint always selects the current row.
    */
   int[] state={-1,-1,-1,0};       //cell index, row, frame in row, ticks on frame
   /**
    * Defaults to 0, not -1, so until setAnimation or select runs, paint draws cell 0 and never
    * advances.
    */
   int forcedFrame;
   public boolean hidden;

   public AnimatedSprite() {
   }

   public AnimatedSprite(Image image, SpriteSheet frames) {
      this.image=image;
      this.frames=frames;
   }

   public AnimatedSprite(Image image,String frames){
       this.image=image;
       this.frames=new SpriteSheet();
       this.frames.load(frames);
   }

   public void setSource(Image image, SpriteSheet frames) {
      this.image=image;
      this.frames=frames;
   }

   /**
    * Assigns a new <CODE>Image</CODE> source for this <CODE>Sprite</CODE>.
    *
    * @param image the new <CODE>image</CODE> source
    *
    */
   public void setImage(Image image) {

          this.image = image;

   }

   /**
       * Sets the visibility of this <CODE>Sprite</CODE>.
       * A hidden sprite is not drawn.
       *
       * @param hidden set to <CODE>true</CODE> if the sprite should be hidden
    */

   public void setHidden(boolean hidden){
      this.hidden=hidden;
   }

   /**
    * Gets the visibility status of the <CODE>Sprite</CODE>.
    *
    * @return   <code>true</code> if this sprite is hidden. Otherwise <code>false</code> is returned.
    * @see #setHidden(boolean)
    */
   public boolean isHidden(){
      return this.hidden;
   }

   /**
    * Selects an animation row and the row to play after it.
    *
    * @param animation the animation row to be selected.
    * @param queued the animation row to be queued.
    *
    */
   public void select(int animation, int queued) {
      // setQueued must follow setAnimation, which clears the queue.
      setAnimation(animation);
      setQueued(queued);
      finished=false;
   }

   /**
    * Selects an animation row. The animation state is reset if the row changes.
    *
    * @param animation the animation row to be selected.
    */
   public void setAnimation(int animation) {
      // Reselecting the current row keeps its position; only a different row restarts from its
      // first frame.
      if(animation!=this.animation)
         state=new int[]{-1,-1,-1,0};
      finished=false;
      forcedFrame=-1;
      lastAnimation=-1;
      queued=-1;
      this.animation = toByte(animation);
   }
   public int getAnimation(){
       return animation;
   }

   public int getQueued(){
       return queued;
   }

   /**
    * Assigns the animation row to be played when the current one finishes.
    *
    * @param queued the animation row to be queued.
    */
   public void setQueued(int queued) {
      this.queued = toByte(queued);
      finished=false;
   }

   /**
       * Returns the animation status.
       */
      public boolean isFinished(){
         return finished;
      }

      public void setFinished(boolean flag){
          finished=flag;
      }
    /**
   * Return the index of the frame part drawn last
   *
   */
      public byte getPartIndex(){
          return partIndex;
      }

   /*
    * Casts an int to a byte.
    */
   static byte toByte(int i) {
      return (byte) i;
   }

   /**
    * Sets the location of the <CODE>Sprite</CODE>.
    *
    * @param x the new <CODE>x</CODE> location.
    * @param y the new <CODE>y</CODE> location.
    */
   public void setPosition(int x, int y) {
      this.x=x;
      this.y=y;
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
      x+=dx;
      y+=dy;
   }

    /**
     * Returns the cell index of a frame in an animation row,
     * or -1 if the row or frame is out of range.
     */
   public int getCellIndex(int row,int frameNumber){
       // cellCounts[row] is the number of frames in the row.
       if(row < 0 ||
          row >= frames.cellCounts.length ||
          frameNumber < 0 ||
          frameNumber >= frames.cellCounts[row]) {
           // Reported; advance and selectRow store this -1 in state[0].
           ErrorReporter.report(new Exception(),"noFra");
           return -1;
       }

       // cellIndexes[row] holds a pair per frame: the even entry is the cell index, read as
       // 0..255, the odd entry the number of advances the frame lasts.
       return frames.cellIndexes[row][frameNumber << 1] & 255;
   }

    /**
     * @param state The state to move to the next frame
     * @return true - the animation has finished / false otherwise
     */

   public boolean advance(int[] state){
       boolean animationFinished=false;
      // A frame lasting 3 stays for three calls: the count goes 1, 2, 3 and moves on at 3. A
      // duration of 0 or 1 moves on every call.
      state[3]++;
      if(state[3] < frames.cellIndexes[state[1]][(state[2] << 1) + 1])
           return animationFinished;

      state[2]++;
      // Past the last frame of the row it wraps to frame 0 and reports the row finished.
      if(state[2] > frames.cellCounts[state[1]] - 1){
         state[2]=0;
         animationFinished=true;
      }

      state[0]=getCellIndex(state[1],state[2]);
      state[3]=0;
      // Only animation changes here; the new row starts on the next paint, when selectRow sees it
      // differ from state[1]. queued is kept, so the queued row keeps looping.
      if(animationFinished && queued!=-1){
         lastAnimation=0;
         animation=queued;
      }
      return animationFinished;
   }

   /**
    * Moves the state to the first frame of a row, unless the row is
    * already selected and not forced.
    *
    * @param row The animation row to select
    * @param force restart the row even if it is already selected
    * @param state The state to update
    * @param animationFinished the finished flag returned when nothing changes
    * @return the new finished flag
    */

   public boolean selectRow(int row,boolean force,int[] state,boolean animationFinished){
       // With the row unchanged and no force, position and finished flag are left as they are.
       if(row==state[1] && !force) return animationFinished;
       state[1]=row;
       state[2] = 0;
       state[3] = 0;
       state[0] = getCellIndex(state[1],state[2]);
       animationFinished=false;
       return animationFinished;
   }

    /**
    * Draws the current frame and advances the animation unless forced.
    *
    * @param g the <CODE>Graphics</CODE> object to be used for rendering
    * @param force <CODE>true</CODE> to draw without advancing
    */

   public void paint(Graphics g,boolean force) {
      if(hidden)
          return;
      // Runs before drawing, so a changed row shows its first frame in this call. isFinished is
      // true only from the advance that ended a row until the next advancing paint.
      finished=selectRow(animation,false,state,finished);
      int frameId=(forcedFrame==-1)?state[0]:forcedFrame;
      // Drawing comes before advancing, so the frame shown is the one current before this call.
      drawFrame(g,x,y,frameId);
     // not animating if a specific frame is being drawn
      if (force || forcedFrame != -1 || lastAnimation == 1)
         ;
      else
          finished=advance(state);
   }

   /**
       * Renders a specified frame of the <CODE>AnimatedSprite</CODE>
       * at a specified position. Each part of the frame is drawn from its
       * region of the image, flipped as the sprite sheet describes.
       *
       * @param g the <CODE>Graphics</CODE> object to be used for rendering the sprite
       * @param x the position of the left edge of the <CODE>Sprite</CODE>,
       * as an offset from the translation in the Graphics object.
       * @param y the position of the top edge of the <CODE>Sprite</CODE>,
       * as an offset from the translation in the Graphics object.
       * @param frame the frame number in the sprite sheet
       *
       */

    public void drawFrame(Graphics g,int x,int y,int frame) {
       if(hidden) return;
       frameIndex=toByte(frame);
       // Each part takes 4 bytes: part id (unsigned), flip bits, signed x offset, signed y offset.
       byte[] parts=frames.cellParts[frame]; //the parts of the current frame, 4 bytes each
       for (int i = 0; i < parts.length; i += 4)
       {  //(int)&0xFF turns a signed byte into an unsigned value
          // partRects holds 4 shorts per part (x, y, width, height in the image), so part id n
          // starts at n*4.
          int partOffset = (parts[i] & 255) << 2; //the frame part
          int partFlip = parts[i + 1] & 255; //picture flip
          short partX = frames.partRects[partOffset]; //picture x offset
          short partY = frames.partRects[partOffset + 1]; //picture y offset
          short partW = frames.partRects[partOffset + 2]; //picture width
          short partH = frames.partRects[partOffset + 3]; //picture height
          boolean partHFlip = (partFlip & 1) != 0; //test for horizontal flipping
          boolean partVFlip = (partFlip & 2) != 0; //test for vertical flipping
           //a flipped part is placed ending at its offset
           int tx= x + parts[i + 2] - (partHFlip ? partW : 0);
           // Example for x: offset 10 and width 6 with a horizontal flip draw from x+4 to x+10; y
           // works the same with a vertical flip.
           int ty= y + parts[i + 3] - (partVFlip ? partH : 0);
           partIndex=toByte(i>>2);
          int transform;
              // Bit 1 flips horizontally, bit 2 vertically; both together equal a 180 degree turn,
              // as does any other value.
              if(partFlip==0)
                  transform=0; //TRANS_NONE
              else if(partFlip==1)
                  transform=2; //TRANS_MIRROR
              else if(partFlip==2)
                  transform=1; //TRANS_MIRROR_ROT180
              else
                  transform=3; //TRANS_ROT180
          // Each region must lie within the image or drawRegion throws IllegalArgumentException;
          // anchor 0 is top left.
          g.drawRegion(image,partX,partY,partW,partH,transform,tx,ty,0);
       }
    }


}
