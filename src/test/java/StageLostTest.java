/*
 * Plays story mode into an arranged middle game where the player has one piece left, makes a move
 * that loses it, and checks for the lost-stage bubble, then screen 9, then a return to the main
 * menu on any key press.
 */
import app.util.FontConfig;
import org.junit.Test;

public class StageLostTest {
    @Test
    public void losingTheLastPieceShowsScreenNineThenAnyKeyGoesToTheMenu() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        GameDriver.chooseMode(true);
        GameDriver.readStory(6);
        GameDriver.skipTutorial();
        GameDriver.openingReveals();
        GameDriver.arrangeMiddleGame();
        // With all 32 pieces revealed and one player piece left, the next capture ends the stage.
        Piece.revealedCount = 32;
        Piece.playerRemaining = 1;
        GameDriver.put(1, 0, game.playerSide);
        GameDriver.put(28, 6, game.playerSide);
        GameDriver.put(6, 5, game.cpuSide);
        GameDriver.put(31, 4, game.cpuSide);
        GameDriver.move(1, 5);
        GameDriver.waitUntil("the closing bubble", () -> FontConfig.stageResult == 2, 20000);
        GameDriver.waitForScreen(9);
        GameDriver.press(50);
        GameDriver.waitForScreen(1);
    }
}
