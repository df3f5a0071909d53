import app.util.FontConfig;
import org.junit.Test;

public class LastStageTest {
    @Test
    public void winningTheLastStageShowsTheEndingThenTheMenu() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        GameDriver.save("10|1|");
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(13);
        GameDriver.readStory(6);
        GameDriver.openingReveals();
        GameDriver.arrangeMiddleGame();
        Piece.spriteFrame = 32;
        Piece.cpuRemaining = 1;
        GameDriver.put(1, 6, game.playerSide);
        GameDriver.put(28, 0, game.playerSide);
        GameDriver.put(5, 2, game.cpuSide);
        GameDriver.cursorTo(1);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.cursorTo(5);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitUntil("the closing bubble", () -> FontConfig.fontSizeIndex == 1, 20000);
        GameDriver.waitForScreen(10);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(1);
    }
}
