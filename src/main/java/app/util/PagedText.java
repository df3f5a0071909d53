package app.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedText {
  public String text="";
  public int page;
  int pageCount;
  boolean active;
  /**
   * Text is laid out as a grid: a page is lines * charsPerLine characters, and line i of page p
   * starts at p*lines*charsPerLine + i*charsPerLine.
   */
  byte lines=3,charsPerLine=10;
  String startMarker="^",endMarker="|";
  int blinkCounter;
  public int color=0xffff00;
  /**
   * Static, so locking blocks nextPage and previousPage on every instance.
   */
  public static boolean locked;

  public PagedText() {
  }

  /**
   * pageSize sets lines per page and lineCount characters per line; both must be set before
   * formatText, which pads by them.
   */
  public void configure(String message, int pageSize, int lineCount,int textColor){
    lines=(byte)pageSize;
    charsPerLine=(byte)lineCount;
    formatText(message);
    color=textColor;
    page=0;
  }

  /**
   * Formats and sets the text
   * @param message String message to format
   */
  public void setText(String message){
      formatText(message);
  }


  /**
   * Formats and sets the text: the text before each start marker is padded
   * to the end of its line, the text before each end marker to the end of its page.
   * @param message String message to format
   * @return the formatted text
   */
  public String formatText(String message){
    text=message;
    /* Pad each start-marked segment to the end of its line.*/
    if (text.indexOf(startMarker) != -1) {
      StringBuffer temp = new StringBuffer("");
      String tempString = text;
      int startIndex;
      // The loop also stops at a marker that starts the remaining text.
      while ((startIndex = tempString.indexOf(startMarker)) > 0) {
        temp.append(tempString.substring(0,startIndex));
        // Each earlier segment was padded to whole lines, so the index in the remaining text gives
        // the column. Example: 10 characters per line and a marker at 23 add 7 spaces.
        if (startIndex % charsPerLine != 0) {
          for (int i = 0; i < charsPerLine - startIndex % charsPerLine; i++) {
            // When the segment holds an end marker past its first character, the spaces go before
            // its last character, so an end marker ending the segment stays last for the page
            // pass.
            if(tempString.substring(1,startIndex).indexOf(this.endMarker)>0)
              temp.insert(temp.length()-1," ");
            else temp.insert(temp.length(), " ");
           }
        }
        tempString = tempString.substring(startIndex+1);
      }
      temp.append(tempString);
      text= temp.toString();
      temp = null;
    }


    /* Pad each end-marked segment to the end of its page.*/
    if (text.indexOf(endMarker) != -1) {
      StringBuffer temp = new StringBuffer("");
      String tempString = text;
      int endIndex;
      System.out.println(" "+tempString.indexOf(endMarker));
      while ((endIndex = tempString.indexOf(endMarker)) > 0) {
        temp.append(tempString.substring(0,endIndex));
        // Pads to a whole page and drops the marker: with 3 lines of 10, a marker at 47 adds 13
        // spaces, so the next segment starts the third page.
        if (endIndex % (lines * charsPerLine) != 0) {
          for (int i = 0; i < lines * charsPerLine -
               endIndex % (lines * charsPerLine); i++) {
            temp.append(" ");
          }
        }
        tempString = tempString.substring(endIndex+1);
      }
      temp.append(tempString);
      text = temp.toString();
      temp = null;
    }

    // Integer division: 75 characters at 30 per page give 2, not counting the partial page.
    pageCount=text.length()/(lines * charsPerLine);
    return text;
  }

  /**
   * Draw the current page
   * xPos x position of the top left hand corner
   * yPos y position of the top left hand corner
   */
  public void draw(Graphics g,int xPos,int yPos,int anchor){
      // While inactive, every draw resets to page 0.
      if(active){
          int charsPerPage=lines * charsPerLine;
          int lineHeight= FontConfig.defaultFontHeight;
          // Counts up to 16 and stays there.
          if(blinkCounter<16) blinkCounter++;
          for (int i = 0; i < lines; i++) {
              int startIndex=page*charsPerPage+i*charsPerLine;
              int endIndex=page*charsPerPage+(i+1)*charsPerLine;
              if (endIndex < text.length()) {
                  // Black is drawn one pixel down and right first, then the color on top, giving a
                  // shadow.
                  for (int k = 0; k < 2; k++) {
                      if (k==1)
                          g.setColor(this.color);
                      else
                          g.setColor(0);
                      g.drawString(text.substring(startIndex,endIndex),
                                  xPos + ((k==1) ? 0: 1),
                                  yPos + i * lineHeight+((k==1) ? 0: 1),
                                  anchor);
                  }
              } else if (startIndex < text.length()){
                  // The page's last, shorter line runs to the end of the text.
                  for (int k = 0; k < 2; k++) {
                      if (k==1)
                          g.setColor(color);
                      else
                          g.setColor(0);
                      g.drawString(text.substring(startIndex,text.length()),
                                  xPos + ((k==1) ? 0: 1),
                                  yPos + i * lineHeight+((k==1) ? 0: 1),
                                  anchor);
                  }
              }
          }
          g.setFont(Font.getDefaultFont());
      } else
          page = 0;
  }

    public int getPageCount(){
        pageCount=text.length()/(lines * charsPerLine);
        return pageCount;
    }
    /**
     * Change the current page to the next page.
     */
    public void nextPage(){
        if(locked) return;
        // The first call only activates paging and shows page 0.
        if (!active)//activate to index position
            active = true;
        else{
            if(page <getPageCount()) page++;
            else
                page=0;
        }

    }
    /**
     * Change the current page to the previous page.
     */
    public void previousPage(){
        if(locked) return;
        if (!active)//activate to index position
            active = true;
        else{
            if(page >0) page--;
            else
                page=Math.max(getPageCount()-1, 0);
        }
    }


    /**
     * Set the current page
     */
    public void setPage(int page){
        this.page=page;
    }

    /**
     * Returns the current page
     */
    public int getPage(){

        return page;
    }

    /**
     * Stop the paging procedure.
     */
    public void stop(){
        page = 0;
        active = false;
    }

    /**
     * Rewind the text to the first page
     */
    public void rewind(){
          page = 0;
          active = false;
    }


    /**
     * Returns the text
     */
    public String getText(){
          return text;
    }

    /**
     * Returns active
     */
    public boolean isActive(){
          return active;

    }
    /**
     * Sets active
     */
     public void setActive(boolean active){
           this.active=active;
     }

    public static String substring(String s, int beginIndex){
        return s.substring(beginIndex);
    }

    public static String substring(String s, int beginIndex, int endIndex){
        return s.substring(beginIndex, endIndex);
    }

    public static int indexOf(String s, String str){
        return s.indexOf(str);
    }

}
