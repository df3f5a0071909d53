/*
 * Versus sets gameMode 0; after leaving through the pause menu, story sets gameMode 1 and starts
 * at stage 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModeChoiceTest {
    @Test
    public void versusOpensTheBoardAndStoryTheStory() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        GameDriver.chooseMode(false);
        assertEquals(0, game.gameMode);
        GameDriver.skipTutorial();
        GameDriver.pauseMenuToMainMenu();
        GameDriver.chooseMode(true);
        assertEquals(1, game.gameMode);
        assertEquals(0, game.stage);
    }
}
