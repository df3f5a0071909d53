/*
 * Static drawing and data helpers: a string drawn in a grey that changes on each call, a button
 * and a hatched rectangle, a progress bar, multi-line text, a wedge of lines, a string table
 * loaded from a resource, substring and parsing wrappers, and big-endian conversion between four
 * bytes and an int. The only shared state is shadeStep, which advances on each drawCyclingString
 * call.
 */
package app.util;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Utils {
  static int shadeStep;

  public static boolean inRange(int value, int max, int min)
  {
    return (value <= max) && (value >= min);
  }

  public static void drawCyclingString(Graphics g, String str, int x, int y)
  {
    // Steps through 0, 15, … 255 and then back to 0: 18 shades per cycle.
    shadeStep = shadeStep < 255 ? shadeStep + 15 : 0;
    g.setColor(shadeStep, shadeStep, shadeStep);
    if ((str != null) && (str != "")) {
      // Anchor 17 is HCENTER|TOP, so x is the string's centre.
      g.drawString(str, x, y, 17);
    }
  }

  public static void drawButton(Graphics g, int state, int backgroundColor, int x, int y, int width, int height)
  {
    g.setColor(0);
    // The outline is offset one pixel right and down. State 1 adds the hatch, and state 2 fills
    // with backgroundColor over an area 3 pixels larger.
    g.drawRoundRect(x + 1, y + 1, width, height, 5, 5);

    if (state == 1) {
      drawHatchedRect(g, x, y, width, height, 8675840, 16776960);
    }
    if (state == 2)
    {
      g.setColor(backgroundColor);
      g.fillRoundRect(x, y, width + 3, height + 3, 5, 5);
    }
  }

  public static void drawHatchedRect(Graphics g, int x, int y, int width, int height, int hatchColor, int borderColor)
  {
    g.setColor(hatchColor);

    g.setClip(x, y, width, height);
    // Starting at -height lets the diagonals reach the left corner; a line goes on every second
    // column, and the clip trims them to the rectangle before the clip is reset to 240×320.
    for (int i = -height; i < width; i += 2) {
      g.drawLine(x + i, y, x + i + height, y + height);
    }

    g.setClip(0, 0, 240, 320);
    g.setColor(borderColor);
    g.drawRect(x, y, width - 1, height - 1);
  }

  public static void drawProgressBar(Graphics g, int x, int y, int progress, int width, int height, int total)
  {
    g.setColor(8421504);
    g.drawRect(x, y, width, height);

    g.setColor(8857);
    // The bar length is width*progress/total - 1; width 100, progress 30 and total 60 give 49. A
    // total of 0 throws ArithmeticException.
    g.drawRect(x, y, width * progress / total - 1, height);

    g.setColor(11724);
    g.fillRect(x + 1, y + 1, width * progress / total - 1, height - 1);

    g.setColor(3368703);
    g.fillRect(x + 1, y + 2, width * progress / total - 1, height - 4);
  }

  public static void drawLines(Graphics g, Font font, int color, String[] lines, int x, int y, int paddingX, int lineGap, int align)
  {
    g.setFont(font);
    // The previous colour is restored afterwards, but the font stays set.
    int oldColor = g.getColor();
    g.setColor(color);
    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], x, y + i * lineGap, align);
    }

    g.setColor(oldColor);
  }

  public static void drawDiagonalLines(Graphics g, int cx, int cy, int count, int slope)
  {
    // Draws count+1 vertical lines at x offsets 0, slope, 2*slope…, each spanning cy-i*slope to
    // cy+i*slope, forming a widening wedge.
    for (byte i = 0; i <= count; i = (byte)(i + 1))
      g.drawLine(cx + i * slope, cy - i * slope, cx + i * slope, cy + i * slope);
  }

  public static String[] loadStrings(String fileName)
  {
    DataInputStream dis = null;
    String[] result = null;
    try {
      dis = new DataInputStream(
        new Utils()
        .getClass()
        .getResourceAsStream("/" + fileName));

      // Format: a 4-byte int count, then that many strings in DataInput's modified UTF-8 form.
      result = new String[dis.readInt()];
      for (int i = 0; i < result.length; i++) {
        result[i] = dis.readUTF();
      }
      dis.close();
      dis = null;

      for (int i = 0; i < result.length; i++)
        System.out.println(result[i]);
    }
    catch (Exception e) {
      ErrorReporter.report(e, "!!no" + fileName);
    }

    return result;
  }

  public static String[] loadStringRange(String fileName, int start, int end) {
    String[] range = new String[end - start];

    for (int i = start; i < end; i++) {
      // The whole file is reloaded and parsed for every index.
      range[(i - start)] = loadStrings(fileName)[i];
    }

    return range;
  }

  public static String[] copyStrings(String[] src, int start, int end) {
    String[] range = new String[end - start];

    for (int i = start; i < end; i++) {
      range[(i - start)] = src[i];
    }

    return range;
  }

  public static int parseInt(String str) {
    return Integer.parseInt(str);
  }

  public static String substringFrom(String str, int start) {
    return str.substring(start);
  }

  public static String substringRange(String str, int start, int end) {
    return str.substring(start, end);
  }

  public static int indexOf(String str, String subStr) {
    return str.indexOf(subStr);
  }

  /**
   * Big-endian order: (0x12, 0x34, 0x56, 0x78) gives 0x12345678. toBytes4 reverses this, and
   * readIntBigEndian reads the same order from an array.
   */
  public static int pack4Bytes(int b1, int b2, int b3, int b4) {
    return (b1 & 0xFF) << 24 | (b2 & 0xFF) << 16 | 
      (b3 & 0xFF) << 8 | (b4 & 0xFF);
  }

  public static int readIntBigEndian(byte[] data, int index)
  {
    return (data[index] & 0xFF) << 24 | (data[(index + 1)] & 0xFF) << 16 | 
      (data[(index + 2)] & 0xFF) << 8 | data[(index + 3)] & 0xFF;
  }

  public static byte[] toBytes4(int value)
  {
    byte[] out = new byte[4];
    out[0] = ((byte)(value >> 24 & 0xFF));
    out[1] = ((byte)(value >> 16 & 0xFF));
    out[2] = ((byte)(value >> 8 & 0xFF));
    out[3] = ((byte)(value & 0xFF));

    return out;
  }
}
