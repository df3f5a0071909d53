/*
 * Walks the main menu by keys in its own MIDlet: three downs and fire open screen 3, and four
 * downs and fire open screen 5. Each screen is paged with the left soft key and closed with the
 * right one, back to screen 1. The test then checks that the six menu rows wrap at both ends, and
 * that fire on the last row destroys the MIDlet, clearing Mi.canvas and game.running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpAndAboutPageAndGoBackThenExitFromTheWrappedMenu() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        for (int i = 0; i < 3; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(3);
        GameDriver.press(GameDriver.SOFT_LEFT);
        // Help moves to page 1; about has a single page, so the same key wraps back to page 0.
        assertEquals(1, game.dialog.getPage());
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(1);

        for (int i = 0; i < 4; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(5);
        GameDriver.press(GameDriver.SOFT_LEFT);
        assertEquals("one page: paging back wraps onto it", 0, game.dialog.getPage());
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(1);

        GameDriver.press(GameDriver.UP);
        assertEquals("up from the first row wraps to the last", 5, ChessGame.selectedIndex);
        GameDriver.press(GameDriver.DOWN);
        assertEquals("down from the last row wraps to the first", 0, ChessGame.selectedIndex);
        GameDriver.press(GameDriver.UP);
        // Called directly because press would call keyReleased on Mi.canvas, which the test
        // expects to be null after this key.
        game.keyPressed(GameDriver.FIRE);
        assertNull("the MIDlet is destroyed", Mi.canvas);
        assertFalse(game.running);
    }
}
