/*
 * Keeps the latest failure in static fields and shows it on screen. report logs the exception,
 * stores it with a caller label, sets FontConfig.screen to 15 and fills a PagedText panel. paint
 * does nothing until then; after that it blanks a 130×130 area and draws the panel.
 */
package app.util;

import javax.microedition.lcdui.Graphics;

public class ErrorReporter extends Exception
{
  public static Exception lastException;
  public static String lastMessage;
  public static boolean hasError;

  public static int blinkTimer = 0;

  public static PagedText errorPanel;

  public static void report(Exception e, String msg)
  {
    e.printStackTrace();
    lastException = e;
    lastMessage = msg;
    hasError = true;

    errorPanel = new PagedText();
    FontConfig.screen = 15;
    errorPanel.configure(new StringBuffer()
      .append("程序出错: ")
      .append(msg)
      .append("^")
      .append(lastException.toString()).append(" 请记录|^").toString(), 8, 22, 16776960);

    errorPanel.active = true;
    System.out.println(new StringBuffer()
      .append("re  ")
      .append(lastException.toString())
      .toString());
    System.out.println(lastMessage);
  }

  public static void paint(Graphics g) {
    if (!hasError) {
      return;
    }
    if (blinkTimer++ > 100) {
      blinkTimer = 0;
    }
    // blinkTimer cycles through 102 values (1 to 101, then 0), so the page turns six times per
    // cycle: at 20, 40, 60, 80, 100 and 0.
    if (blinkTimer % 20 == 0) {
      errorPanel.nextPage();
    }
    g.setColor(0);
    g.fillRect(0, 0, 130, 130);
    errorPanel.draw(g, 0, 0, 0);
  }
}
