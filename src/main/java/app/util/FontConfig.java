/*
 * Holds shared static constants and mutable state: state and key codes, alignment and layout
 * sizes, keypad character codes, the current screen and focus, and key-hold flags. createFont
 * wraps Font.getFont and records a line spacing and a line height for the requested size, which
 * getLineSpacing and getFontLineHeight later return. Both getters give 0 until createFont has run
 * with one of its three handled sizes. paintFontSamples fills the clip with white and prints, for
 * each size, the width of one Chinese glyph and the font height.
 */
package app.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FontConfig
{
  public static final int STATE_INIT = 0;

  public static final int STATE_MENU = 1;

  public static final int STATE_PLAY = 2;

  public static final int STATE_PAUSE = 3;

  /**
   * Current screen number; ErrorReporter.report sets it to 15.
   */
  public static int screen;

  public static final int KEY_NONE = 0;
  public static final int KEY_UP = 1;
  public static final int KEY_DOWN = 2;
  public static final int KEY_LEFT = 3;
  public static final int KEY_RIGHT = 4;
  public static final int KEY_FIRE = 5;
  public static final int KEY_SOFT_LEFT = 6;

  public static final int KEY_SOFT_RIGHT = 7;
  public static final int KEY_8 = 8;
  public static final int KEY_HASH = 9;
  public static final int KEY_0 = 10;
  public static final int KEY_1 = 11;
  public static final int KEY_2 = 12;
  public static final int KEY_3 = 13;
  public static final int KEY_4 = 14;
  public static final int KEY_5 = 15;
  public static final int KEY_6 = 16;
  public static final int KEY_7 = 17;

  public static int focus = 0;

  public static final int ALIGN_LEFT = 0;

  public static final int ALIGN_CENTER = 1;

  public static final int ALIGN_RIGHT = 2;

  public static final int ALIGN_TOP = 3;

  public static final int ALIGN_BOTTOM = 4;

  public static int stageResult = 0;

  public static final int FONT_BOLD = 1;

  public static final int FONT_ITALIC = 2;

  /**
   * Written only by createFont and read back through getFontLineHeight and getLineSpacing.
   */
  static int fontHeightCache = 0;
  static int lineSpacing = 0;

  public static final int PADDING = 20;

  public static final int ROW_HEIGHT = 25;

  public static final int BUTTON_HEIGHT = 16;

  // falls back to 24 when the device reports a zero font height
  public static final int fontHeight = Font.getFont(0, 0, 0)
    .getHeight() == 0 ? 24 : Font.getFont(0, 0, 0).getHeight();

  public static final int MARGIN = 12;

  public static final int ICON_SIZE = 15;

  public static final int TEXT_GAP = 16;

  /**
   * Same value as fontHeight, fixed once when the class loads.
   */
  public static final int defaultFontHeight = fontHeight;

  public static int heldKey = 0;

  public static boolean directionHeld = false;

  public static boolean inputEnabled = true;

  public static final int SCREEN_MODE_6 = 6;

  public static final int SCREEN_MODE_7 = 7;

  public static final int SCREEN_MODE_10 = 10;

  public static final int SCREEN_MODE_5 = 5;

  public static final int SCREEN_MODE_3 = 3;

  public static final int SCREEN_MODE_4 = 4;

  public static final int SCREEN_MODE_2 = 2;

  public static final int SCREEN_MODE_1 = 1;

  public static final int CHAR_0 = 48;

  public static final int CHAR_1 = 49;

  public static final int CHAR_2 = 50;

  public static final int CHAR_3 = 51;

  public static final int CHAR_4 = 52;

  public static final int CHAR_5 = 53;

  public static final int CHAR_6 = 54;

  public static final int CHAR_7 = 55;

  public static final int CHAR_8 = 56;

  public static final int CHAR_9 = 57;

  public static final int CHAR_STAR = 42;

  public static final int CHAR_HASH = 35;

  public static void setFocus(int focus)
  {
    FontConfig.focus = focus;
  }

  /**
   * Returns the spacing recorded by the latest matching createFont call: 16, 12 or 20.
   */
  public static int getLineSpacing() {
    return lineSpacing;
  }

  public static int getFontLineHeight()
  {
    return fontHeightCache;
  }

  public static Font createFont(int face, int style, int sizeIndex)
  {
    Font result = Font.getFont(face, style, sizeIndex);

    // sizeIndex is the MIDP font size: 0 medium, 8 small, 16 large
    switch (sizeIndex)
    {
    // Sizes other than 0, 8 and 16 leave lineSpacing and fontHeightCache as the previous call set
    // them.
    case 0:
      lineSpacing = 16;
      fontHeightCache = fontHeight;
      break;
    case 8:
      lineSpacing = MARGIN;
      fontHeightCache = fontHeight;
      break;
    // The large size fixes the line height at PADDING (20) instead of fontHeight, so this font's
    // own height is not what getFontLineHeight reports.
    case 16:
      lineSpacing = PADDING;
      fontHeightCache = PADDING;
    }

    return result;
  }

  public static void paintBlank(Graphics g)
  {
  }

  public static void paintFontSamples(Graphics g)
  {
    g.setColor(16777215);
    g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
    g.setColor(0);

    // Each line calls createFont twice, so once this method returns, the cache holds the
    // large-size values 20 and 20.
    g.drawString(
      new StringBuffer()
      .append("默认 W ")
      .append(createFont(0, 0, 0)
      .stringWidth("中")).append("H ")
      .append(createFont(0, 0, 0).getHeight()).toString(), 
      0, 0, 0);

    // Rows are PADDING pixels apart, at y 0, 20 and 40.
    g.drawString(new StringBuffer()
      .append("小号 W ")
      .append(createFont(0, 0, 8).stringWidth("中"))
      .append("H ")
      .append(createFont(0, 0, 8).getHeight()).toString(), 
      0, PADDING, 0);
    g.drawString(new StringBuffer()
      .append("中号 W ")
      .append(createFont(0, 0, 16).stringWidth("中"))
      .append("H ")
      .append(createFont(0, 0, 16).getHeight()).toString(), 
      0, 2 * PADDING, 0);
  }
}
