/*
 * Checks the overlay drawn over every screen: the soft-key labels that slide up to rest near the
 * bottom, and the pause screen 7 that the right soft key opens over the board. The second test
 * starts from the menu the first leaves shown, hence the name order.
 */
import static org.junit.Assert.assertEquals;

import app.util.FontConfig;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The soft-key labels and the pause screen drawn over every screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OverlayTest {
    static ChessGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.launchToMenu();
    }

    @Test
    public void a_softKeyLabelsSlideUpOverTheBottomBar() throws Exception {
        // The labels are at rest once messageY reaches screenHeight - fontHeight + 2.
        int rest = ChessGame.screenHeight - FontConfig.fontHeight + 2;
        GameDriver.waitUntil("labels at rest", () -> game.messageY <= rest, 5000);
        assertEquals("确定", ChessGame.messageLeft);
    }

    @Test
    public void b_resumingWithFireLeavesTheBoardAsItWas() throws Exception {
        GameDriver.chooseMode(false);
        GameDriver.skipTutorial();
        int cell = Piece.pendingPos;
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertEquals(7, FontConfig.screen);
        // Fire must only leave the pause: turn count 0, the same cursor cell, and the piece there
        // still face down.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(5);
        assertEquals(6, FontConfig.screen);
        assertEquals(0, game.turnCount);
        assertEquals(cell, Piece.pendingPos);
        assertEquals("the piece under the cursor stays face down", 0, game.pieces[cell].revealed);
    }
}
