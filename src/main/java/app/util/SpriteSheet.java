/*
 * Reads a binary sprite description from a resource into three tables: part rectangles, cells
 * built from part entries, and rows listing cells. The static load reads files named fileName,
 * then the index, then .act, into an array. The instance load parses one stream in a fixed order,
 * so each section must directly follow the previous one.
 */
package app.util;

import java.io.DataInputStream;

public class SpriteSheet
{
  static final int SHORT_BYTES = 2;
  static final int INT_BYTES = 4;
  static final int FRAME_HEADER_BYTES = 4;
  static final int CELL_BYTES = 4;
  static final int ENTRY_BYTES = 4;
  static final int ROW_BYTES = 4;

  /**
   * Four entries per part: x, y, width and height, each 0 to 255.
   */
  short[] partRects;

  /**
   * One array per row, with two bytes per cell.
   */
  byte[][] cellIndexes;

  /**
   * Number of cells in each row, stored as a byte, so a count of 128 or more reads back negative.
   */
  public byte[] cellCounts;

  /**
   * One array per cell, with four raw bytes per part entry.
   */
  byte[][] cellParts;

  public static SpriteSheet[] load(String fileName, int count)
  {
    SpriteSheet[] result = null;
    try {
      result = new SpriteSheet[count];
      for (int i = 0; i < count; i++) {
        result[i] = new SpriteSheet();
        result[i].load(fileName + i + ".act");
      }
    } catch (Exception e) {
      ErrorReporter.report(e, "no:" + fileName + ".cat");
    }

    return result;
  }

  public void load(String fileName)
  {
    DataInputStream dis = null;
    try {
      dis = new DataInputStream(
        getClass().getResourceAsStream("/" + fileName));

      int index = 0;

      // Layout: u16 part count, then 4 bytes per part (x, y, width, height); u16 cell count,
      // each a u8 part count plus 4 bytes per part; u16 row count, each a u8 cell count plus 2
      // bytes per cell.
      int partCount = dis.readUnsignedShort();
      System.out.println(new StringBuffer()
        .append("count ")
        .append(partCount)
        .toString());

      partRects = new short[4 * partCount];
      for (int i = 0; i < partCount; i++) {
        // & 0xFF keeps each value unsigned, so byte 200 is stored as 200, not -56.
        partRects[(4 * i)] = ((short)(dis.readByte() & 0xFF));
        partRects[(4 * i + 1)] = ((short)(dis.readByte() & 0xFF));
        partRects[(4 * i + 2)] = ((short)(dis.readByte() & 0xFF));
        partRects[(4 * i + 3)] = ((short)(dis.readByte() & 0xFF));
      }

      int cellCount = dis.readUnsignedShort();
      cellParts = new byte[cellCount][];
      for (int i = 0; i < cellCount; i++) {
        int cellPartCount = dis.readUnsignedByte();
        cellParts[i] = new byte[4 * cellPartCount];
        dis.readFully(cellParts[i], 0, 4 * cellPartCount);
      }

      // This third section reuses cellCount to hold the row count.
      cellCount = dis.readUnsignedShort();
      cellCounts = new byte[cellCount];
      cellIndexes = new byte[cellCount][];
      for (int i = 0; i < cellCount; i++) {
        int cells = dis.readUnsignedByte();
        cellCounts[i] = ((byte)cells);
        cellIndexes[i] = new byte[2 * cells];
        dis.readFully(cellIndexes[i], 0, 2 * cells);
      }

      dis.close();
      dis = null;

      System.gc();

      System.out.println(new StringBuffer()
        .append("ok ")
        .append(fileName)
        .toString());
    }
    catch (Exception e)
    {
      ErrorReporter.report(e, " no " + fileName);
    }
  }
}
