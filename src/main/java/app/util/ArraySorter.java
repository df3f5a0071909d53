/*
 * Returns a copy of a byte array sorted into descending order by a bubble sort that stops after a
 * pass without swaps, and prints the comparison count and the sorted values.
 */
package app.util;

public class ArraySorter {
  public static int[] sortedValues;

  public int[] getValues() {
    return sortedValues;
  }

  public static byte[] bubbleSortDescending(byte[] values) {
    byte count = 0;
    byte[] sortValues = new byte[values.length];
    System.arraycopy(values, 0, sortValues, 0, values.length);

    for (int i = 0; i < sortValues.length - 1; i++) {
      boolean swapped = false;

      for (byte j = 0; j < sortValues.length - 1; j = (byte)(j + 1)) {
        if (sortValues[j] < sortValues[(j + 1)]) {
          byte temp = sortValues[j];
          sortValues[j] = sortValues[(j + 1)];
          sortValues[(j + 1)] = temp;
          swapped = true;
        }

        // count is a byte, so a total above 127 wraps to a negative number.
        count = (byte)(count + 1);
      }

      if (!swapped) {
        break;
      }
    }
    System.out.println("\r\n\r\n共做比较次数： " + count);

    for (int i = 0; i < sortValues.length; i++) {
      System.out.print(" " + sortValues[i]);
    }

    return sortValues;
  }
}
