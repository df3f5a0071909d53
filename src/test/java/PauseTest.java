/*
 * Opens the pause menu with the left soft key, where fire on the first row closes it, then toggles
 * pause screen 7 with the right soft key. hideNotify also pauses, and showNotify keeps the pause
 * until key 53, the MIDP 5 key, resumes. Key 42, the MIDP star key, reopens the menu, and up then
 * fire destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.FontConfig;
import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseMenuAndPauseScreenOnTheBoard() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        GameDriver.chooseMode(false);
        GameDriver.skipTutorial();
        GameDriver.press(GameDriver.SOFT_LEFT);
        assertTrue(game.menuOpen);
        GameDriver.press(GameDriver.FIRE);
        assertFalse("继续游戏 closes the menu", game.menuOpen);
        assertEquals(6, FontConfig.screen);

        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertEquals(7, FontConfig.screen);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertEquals(6, FontConfig.screen);

        game.hideNotify();
        assertEquals(7, FontConfig.screen);
        game.showNotify();
        GameDriver.frames(3);
        assertEquals("coming back stays paused", 7, FontConfig.screen);
        GameDriver.press(53);
        assertEquals(6, FontConfig.screen);

        GameDriver.press(42);
        assertTrue(game.menuOpen);
        GameDriver.press(GameDriver.UP);
        // Sent directly because press would call keyReleased on the Mi.canvas that this key is
        // expected to clear.
        game.keyPressed(GameDriver.FIRE);
        assertNull("退出游戏 destroys the MIDlet", Mi.canvas);
    }
}
