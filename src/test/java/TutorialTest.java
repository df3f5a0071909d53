/*
 * Answers the tutorial's choice both ways, checks which dialog page each answer leads to, and
 * confirms the board then accepts a move. answer starts a game, presses FIRE until the choice is
 * active, and picks an option with the given key and FIRE. It then keeps pressing FIRE until focus
 * 4, board play, is reached.
 */
import static org.junit.Assert.assertEquals;

import app.util.FontConfig;
import org.junit.Test;

public class TutorialTest {
    static void answer(int key, int page) throws Exception {
        ChessGame game = Mi.canvas;
        GameDriver.chooseMode(false);
        assertEquals(1, FontConfig.focus);
        while (!game.choiceActive) {
            GameDriver.press(GameDriver.FIRE);
        }
        GameDriver.press(key);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(page, game.dialog.getPage());
        GameDriver.waitUntil("board play", () -> {
            Mi.canvas.keyPressed(GameDriver.FIRE);
            return FontConfig.focus == 4;
        }, 10000);
        GameDriver.cursorTo(3);
        GameDriver.press(GameDriver.FIRE);
        // Pressing FIRE with the cursor on square 3 must reveal the piece there.
        assertEquals("the board takes moves", 1, game.pieces[3].revealed);
    }

    @Test
    public void yesGoesOnFromPageTwoAndNoJumpsToPageFourteen() throws Exception {
        GameDriver.launchToMenu();
        answer(GameDriver.UP, 2);
        GameDriver.settle();
        // Returning to the main menu lets the second answer start from a fresh game.
        GameDriver.pauseMenuToMainMenu();
        answer(GameDriver.DOWN, 14);
    }
}
