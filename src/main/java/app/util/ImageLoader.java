/*
 * Loads images from application resources, with paths taken from the resource root. loadImage and
 * loadImages read PNG files directly. loadPngAtOffset rebuilds a PNG from a length-prefixed block
 * inside a packed file, and loadPngSequence reads consecutive blocks, using the static totalBytes
 * as a running offset. splitImage and splitImageFromFile cut a horizontal strip into equal-width
 * frames, and two draw helpers paint an image whole or through a clip window. Failures go to
 * ErrorReporter.report.
 */
package app.util;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLoader {
  private int pos;
  private int count;
  private int index;
  /**
   * Running byte offset into the packed file: reset by loadPngSequence and advanced by each
   * loadPngAtOffset by the block length plus its 4-byte length prefix.
   */
  private static int totalBytes;

  public static Image loadImage(String fileName)
  {
    Image img = null;
    try {
      img = Image.createImage(
        new StringBuffer()
        .append("/")
        .append(fileName)
        .toString());
    } catch (Exception e) {
      ErrorReporter.report(e, new StringBuffer()
        .append("fileName ")
        .append(fileName)
        .toString());
    }
    System.out.println(new StringBuffer()
      .append(fileName).append(" ok").toString());
    return img;
  }

  public static Image[] loadImages(String fileName, int count)
  {
    Image[] result = null;
    try
    {
      result = new Image[count];
      // Files are named fileName, then the index, then .png; fileName "f" with count 2 reads
      // /f0.png and /f1.png.
      for (int i = 0; i < count; i++)
        result[i] = Image.createImage(new StringBuffer()
          .append("/")
          .append(fileName).append(i).append(".png").toString());
    }
    catch (Exception e) {
      ErrorReporter.report(e, new StringBuffer()
        .append("!!no ").append(fileName).append("N").toString());
    }
    return result;
  }

  // Rebuilds a PNG from a packed file: the stored chunk data is wrapped
  // with the fixed PNG signature/IHDR start and the IEND trailer.
  public static Image loadPngAtOffset(String fileName, int startIndex)
  {
    byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };

    byte[] png_footers = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

    ImageLoader il = new ImageLoader();

    int count = 0;
    byte[] image = null;
    try {
      InputStream is = il.getClass().getResourceAsStream(
        new StringBuffer()
        .append("/")
        .append(fileName)
        .toString());
      // Each block starts with a 4-byte big-endian length of the stored data that follows it.
      is.skip(startIndex);
      count = Utils.pack4Bytes(
        is.read(), is.read(), is.read(), is.read());

      // The buffer holds 16 header bytes, count data bytes and 12 footer bytes; count 100 gives
      // 128.
      image = 
        new byte[pngHeader.length + count + png_footers.length];
      for (int i = 0; i < pngHeader.length; i++)
        image[i] = pngHeader[i];
      for (int i = pngHeader.length; i < pngHeader.length + count; i++)
        image[i] = ((byte)is.read());
      for (int i = 0; i < png_footers.length; i++)
      {
        image[(pngHeader.length + count + i)] = png_footers[i];
      }

      is.read();
      is.close();
      is = null;

      System.gc();
    } catch (Exception e) {
      ErrorReporter.report(e, new StringBuffer()
        .append("!!no ")
        .append(fileName)
        .toString());

      System.gc();
      return null;
    }

    // Blocks of 100 and then 50 bytes are read from offsets 0 and 104, so each loadPngSequence
    // call starts where the previous block ended.
    totalBytes += count + 4;
    System.out.println(new StringBuffer().append(" ").append(totalBytes).toString());

    System.out.println(new StringBuffer()
      .append(fileName)
      .append("Ok")
      .toString());
    return Image.createImage(image, 0, image.length);
  }

  public static Image[] loadPngSequence(String fileName, int count)
  {
    Image[] result = null;
    totalBytes = 0;
    try {
      result = new Image[count];
      for (int i = 0; i < count; i++) {
        result[i] = loadPngAtOffset(fileName, totalBytes);
      }
    }
    catch (Exception e)
    {
      ErrorReporter.report(e, new StringBuffer()
        .append("!!no ")
        .append(fileName)
        .toString());
    }
    return result;
  }

  public static Image[] splitImageFromFile(String fileName, int width, int height, int end, int start)
  {
    return splitImageCore((byte)1, null, fileName, width, height, end, start);
  }

  public static Image[] splitImage(Image image, int width, int height, int end, int start)
  {
    return splitImageCore((byte)0, image, null, width, height, end, start);
  }

  static Image[] splitImageCore(byte type, Image image, String fileName, int width, int height, int end, int start)
  {
    Image img = null;
    int numOfImages = 0;
    int i = 0;

    if (type == 0) { img = image; }
    else {
      img = loadImage(fileName);
    }

    // The source width must be a whole multiple of the frame width; otherwise null is returned.
    if (img.getWidth() % width != 0) {
      System.out.println("size err");
      return null;
    }

    // A nonzero end gives one frame per width step (a 96-wide image with width 32 gives 3); end 0
    // gives a single frame taken at index start.
    numOfImages = end != 0 ? img.getWidth() / width : 1;

    Image[] result = new Image[numOfImages];
    for (int j = 0; j < numOfImages; j++) {
      result[j] = Image.createImage(width, height);

      i = end == 0 ? start : j;
      // Drawing the source shifted left by width*i leaves frame i in the new image; anchor 4|TOP
      // is LEFT|TOP.
      result[j].getGraphics().drawImage(img, -width * i, 0, 4 | Graphics.TOP);
    }
    img = null;
    return result;
  }

  public static void drawImageAt(Graphics g, Image img, int x, int y, int anchor, int height)
  {
    g.drawImage(img, x, y, anchor);
  }

  public static void drawImageRegion(Graphics g, Image img, int x, int y, int x1, int y1, int x2, int y2) {
    // The image's point (x1, y1) lands at (x, y), clipped to an x2-by-y2 window; the clip is then
    // reset to 240×320.
    g.setClip(x, y, x2, y2);
    g.drawImage(img, x - x1, y - y1, 0);
    g.setClip(0, 0, 240, 320);
  }
}
