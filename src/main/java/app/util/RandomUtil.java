/*
 * Random-number helpers: an instance method draws a value from an inclusive range in one of four
 * sign modes. shuffle returns a permuted copy and overwrites its input along the way. shuffleRows
 * applies the same random swaps to the first two rows.
 */
package app.util;

import java.util.Random;

public class RandomUtil
{
  public Random random = new Random(System.currentTimeMillis());

  public int nextRandom(int mode, int min, int max)
  {
    int result = 0;
    try {
      // max is incremented to make the range inclusive; mode 0 with min 1 and max 6 gives (n>>>1)
      // % 6 + 1, a value from 1 to 6.
      max++;
      switch (mode) {
      case 0:
        result = (random.nextInt() >>> 1) % (max - min) + min;
        break;
      case 1:
        // Mode 1 negates the range: min 1 and max 6 give -1 to -6.
        result = -(random.nextInt() >>> 1) % (max - min) - min;
        break;
      case 2:
        result = random.nextInt();
        if (result < 0)
          result = result % (max - min) - min;
        else {
          result = result % (max - min) + min;
        }break;
      case 3:
        result = random.nextInt() < 0 ? 
          random.nextInt() % (max - min) - min : 
          random.nextInt() % (max - min) + min;
      }
    }
    catch (Exception e) {
      ErrorReporter.report(e, "lackIni");
    }
    return result;
  }

  public static int[] shuffle(int[] array) {
    if (array == null)
      return null;
    int[] result = new int[array.length];
    try {
      int[] myArray = array;
      Random rand = new Random(System.currentTimeMillis());
      int value = 0;
      int length = myArray.length;

      // picks without replacement: the last remaining entry fills the picked slot
      for (int i = 0; i < myArray.length; 
        i++) {
        // The index is drawn from the shrinking front part. Picking 0 from {a,b,c} copies c into
        // slot 0, leaving {c,b} for the next pick.
        value = Math.abs(rand.nextInt()) % length;
        result[i] = myArray[value];
        myArray[value] = myArray[(length - 1)];
        length--;
      }
    } catch (Exception e) {
      ErrorReporter.report(e, "!!ran");
    }
    return result;
  }

  public static int[][] shuffleRows(int[][] ids)
  {
    int[][] result = new int[ids[0].length][ids[0].length];
    System.arraycopy(ids[0], 0, result[0], 0, ids[0].length);
    System.arraycopy(ids[1], 0, result[1], 0, ids[0].length);
    Random rand = new Random();
    for (int i = 0; i < result[0].length; i++) {
      // Each position swaps with a random one in both rows, so each column's pair of values stays
      // together.
      byte value = (byte)(Math.abs(rand.nextInt()) % ids[0].length);
      int temp1 = result[0][i];
      int temp2 = result[1][i];
      result[0][i] = result[0][value];
      result[1][i] = result[1][value];
      result[0][value] = temp1;
      result[1][value] = temp2;
    }
    return result;
  }
}
