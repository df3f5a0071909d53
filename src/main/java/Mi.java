/*
 * MIDlet entry point: the constructor creates the ChessGame canvas, shows it and starts its
 * thread. destroyApp stops that thread, drops the static reference and notifies destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mi extends MIDlet
{
	public static ChessGame canvas;

    public Mi()
    {
    	canvas = new ChessGame(this);
    	Display.getDisplay(this).setCurrent(canvas);
    	canvas.startThread();
    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    	canvas.stopThread();
    	canvas = null;
        notifyDestroyed();
    }

    public void exitApp()
    {
        destroyApp(true);
    }
}
