/*
 * Plays a story-mode stage against the computer and follows it to a saved win. Each test depends
 * on the state the previous one left, so the methods run in name order. Setup reads the opening
 * story until the board (screen 6) opens, then skips the tutorial. The player moves on even turn
 * counts and the computer on odd ones, so the tests wait on turnCount for the computer's replies.
 */
import static org.junit.Assert.assertEquals;

import app.util.FontConfig;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Story mode: the computer plays the odd turns, ends the stage, and the won stage is saved. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComputerTest {
    static ChessGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.launchToMenu();
        GameDriver.chooseMode(true);
        GameDriver.readStory(6);
        GameDriver.skipTutorial();
    }

    /**
     * Sums revealed directly, so it counts face-up cells only while each piece holds 0 or 1.
     */
    static int faceUp() {
        int n = 0;
        for (Piece piece : game.pieces) {
            n += piece.revealed;
        }
        return n;
    }

    @Test
    public void a_computerRevealsWhenItHasNoPieceUp() throws Exception {
        // One reveal by the player and one by the computer leave exactly two pieces face up, at
        // turn count 2.
        GameDriver.openingReveals();
        assertEquals(2, faceUp());
    }

    @Test
    public void b_computerCapturesWhenItCan() throws Exception {
        GameDriver.clearBoard();
        // The computer's kind 5 at 9 stands beside the player's kind 3 at 5. The player's step
        // from 0 to 1 is turn 3, and the computer's answer at turn 4 is expected to be that
        // capture, leaving 9 empty.
        GameDriver.put(0, 0, game.playerSide);
        GameDriver.put(5, 3, game.playerSide);
        GameDriver.put(9, 5, game.cpuSide);
        GameDriver.put(31, 4, game.cpuSide);
        GameDriver.play(0, 1);
        GameDriver.waitUntil("computer's capture", () -> game.turnCount == 4, 20000);
        assertEquals(game.cpuSide, game.pieces[5].owner);
        assertEquals(5, game.pieces[5].kind);
        assertEquals(0, game.pieces[9].cellState);
    }

    @Test
    public void c_takingTheComputersLastPieceWinsTheStage() throws Exception {
        GameDriver.settle();
        GameDriver.clearBoard();
        // This sets Piece.revealedCount to 32 and cpuRemaining to 1 before moving 1 to 5, so the
        // capture takes the computer's last piece.
        GameDriver.takeTheComputersLastPiece();
        GameDriver.waitForScreen(8);
        assertEquals("the stage is raised by one", 1, game.stage);
    }

    @Test
    public void d_savingTheWonStage() throws Exception {
        // Fire shows screen 16 before the game returns to screen 8. The saved record's first field
        // then holds the new stage, 1, and the second holds the sound setting.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(16, FontConfig.screen);
        GameDriver.waitForScreen(8);
        assertEquals("1", GameDriver.saved()[0]);
        assertEquals(String.valueOf(game.soundOn), GameDriver.saved()[1]);
    }

    @Test
    public void e_goingOnOpensTheNextStory() throws Exception {
        // Down then fire on screen 8 picks the second choice, which opens the next story, screen
        // 13, still at stage 1.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(13);
        assertEquals(1, game.stage);
    }

    @Test
    public void f_continueFromTheMenuOpensTheSavedStagesStory() throws Exception {
        // Leaving the board through the pause menu resets stage to 0. Continue then restores stage
        // 1 from the saved record, in story mode (gameMode 1).
        GameDriver.readStory(6);
        GameDriver.pauseMenuToMainMenu();
        assertEquals(0, game.stage);
        GameDriver.continueGame();
        assertEquals(1, game.stage);
        assertEquals(1, game.gameMode);
    }
}
