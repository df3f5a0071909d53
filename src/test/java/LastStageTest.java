/*
 * Saves "10|1|" so that continue opens stage 10's story, wins that stage, and expects ending
 * screen 10 before fire returns to the menu.
 */
import org.junit.Test;

public class LastStageTest {
    @Test
    public void winningTheLastStageShowsTheEndingThenTheMenu() throws Exception {
        GameDriver.launchToMenu();
        GameDriver.save("10|1|");
        GameDriver.continueGame();
        GameDriver.readStory(6);
        GameDriver.openingReveals();
        GameDriver.arrangeMiddleGame();
        GameDriver.takeTheComputersLastPiece();
        GameDriver.waitForScreen(10);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(1);
    }
}
