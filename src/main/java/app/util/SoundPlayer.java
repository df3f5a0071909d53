/*
 * Plays one music or sound resource through a single static MMAPI Player shared by all instances.
 * loadMusic closes any earlier player, creates a new one from the resource with the given content
 * type, realizes it and sets the volume to 80. play starts it with a loop count when its mode
 * argument is 1 and otherwise stops it. stop and release halt and close it.
 */
package app.util;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
  public static Player player = null;
  VolumeControl volumeControl = null;

  private static byte loopMode = 1;

  public void loadMusic(String fileName, String type)
  {
    try {
      if (player != null) {
        player.close();
      }
      player = null;
      player = 
        Manager.createPlayer(
        getClass().getResourceAsStream(new StringBuffer()
        .append("/").append(fileName)
        .toString()), type);

      player.realize();

      volumeControl = (VolumeControl)player.getControl(
        "VolumeControl");

      volumeControl.setLevel(80);

      System.gc();
    } catch (Exception e) {
      ErrorReporter.report(e, "createMusic");
    }
  }

  public boolean play(int loopCount, int isSound)
  {
    try {
      loopMode = toByte(isSound);
      // Only mode 1 plays. It returns true even when the player is already started and start is
      // skipped.
      if (loopMode == 1) {
        if ((player.getState() == Player.REALIZED) | 
          (player.getState() == Player.PREFETCHED)) {
          player.setLoopCount(loopCount);
          player.start();
        }
        return true;
      }

      stop();
      return false;
    }
    catch (Exception e) {
      ErrorReporter.report(e, "soundPlay");
    }
    return false;
  }

  public void setLoopMode(byte state)
  {
    loopMode = state;
  }

  public void release() {
    if (player != null) {
      stop();
      player.close();
    }
  }

  public boolean stop() {
    try {
      // Only a started player is stopped; the return value tells whether that happened.
      if ((player != null) && 
        (player.getState() == Player.STARTED)) {
        player.stop();
        return true;
      }
      return false;
    }
    catch (Exception e) {
      ErrorReporter.report(e, "soundStop");
    }
    return false;
  }
 
  public byte toByte(int i) {
    return (byte)i;
  }
}
