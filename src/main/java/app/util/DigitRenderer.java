/*
 * Draws decimal numbers using frames from a strip of equal-sized digit images held in a Sprite.
 * The constructor builds a lookup from character code to frame. drawChar paints one frame at a
 * position, and drawNumber lays out the characters of a number left to right, digitWidth apart.
 */
package app.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitRenderer
{
  Sprite sprites;
  int digitWidth;
  int digitHeight;
  int[] digitIndex;

  public DigitRenderer(Image image,int digitWidth,int digitHeight)
  {
    sprites = new Sprite(image, digitWidth, digitHeight);
    this.digitWidth = digitWidth; this.digitHeight = digitHeight;

    char[] chars = { 
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    // maps a character code to its frame in the digit strip, -1 if none
    digitIndex = new int[128];
    for (int i = 0; i < digitIndex.length; i++)
      digitIndex[i] = -1;
    for (byte i = 0; i < chars.length; i = (byte)(i + 1)) {
      Character c = new Character(chars[i]);
      // Character.hashCode is the char value itself, so '0' (code 48) maps to frame 0 and '9' (57)
      // maps to frame 9.
      digitIndex[c.hashCode()] = i;
    }
  }

  public void drawChar(Graphics g, char ch, int x, int y) {
    Character c = new Character(ch);
    sprites.setPosition(x, y);
    if (c.hashCode() >= 0) {
      sprites.setFrame(digitIndex[c.hashCode()], 0);
      sprites.paint(g);
    }
  }

  public void drawNumber(Graphics g, int number, int x, int y) {
    String numStr = String.valueOf(number);
    int length = numStr.length();

    for (int i = 0; i < length; i++)
      drawChar(g, numStr.charAt(i), x + digitWidth * i, y);
  }
}
