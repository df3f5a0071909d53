/*
 * Taps each main-menu row with the pointer and returns with the right soft key; row 1 is tapped
 * last because it opens the story (screen 13, gameMode 1).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    static void tap(ChessGame game, int row, int screen) throws Exception {
        // buttonBoxes holds four ints per row, read here as x then y; the tap lands 25 and 9
        // pixels inside.
        game.pointerPressed(game.buttonBoxes[row * 4] + 25, game.buttonBoxes[row * 4 + 1] + 9);
        GameDriver.waitForScreen(screen);
    }

    @Test
    public void eachRowOpensItsScreenByTouch() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        int[] screens = {12, 0, 4, 3, 5};
        for (int row = 0; row < screens.length; row++) {
            // A 0 entry marks row 1, which is skipped here.
            if (screens[row] != 0) {
                tap(game, row, screens[row]);
                GameDriver.press(GameDriver.SOFT_RIGHT);
                GameDriver.waitForScreen(1);
            }
        }
        tap(game, 1, 13);
        assertEquals(1, game.gameMode);
    }
}
