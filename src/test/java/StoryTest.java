/*
 * Continues a saved game at stage 2 and turns every story page, then follows the curtain into
 * stage 3. Its dialog on screen 13 is paged through while the left portrait's animations are
 * collected, and the walk ends when the board opens on screen 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.AnimatedSprite;
import app.util.FontConfig;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class StoryTest {
    @Test
    public void pagesTurnAndStageTwoChainsIntoStageThreeWhoseEndOpensTheBoard() throws Exception {
        ChessGame game = GameDriver.launchToMenu();
        // Continuing from the record "2|1|" resumes at stage 2, as the next assertion checks.
        GameDriver.save("2|1|");
        GameDriver.continueGame();
        assertEquals(2, game.stage);
        // Each FIRE press must advance exactly one page until the last page is reached.
        while (game.dialog.getPage() < game.dialog.getPageCount()) {
            int page = game.dialog.getPage();
            GameDriver.press(GameDriver.FIRE);
            assertEquals(page + 1, game.dialog.getPage());
        }
        GameDriver.waitUntil("the curtain into stage 3", () -> game.stage == 3, 20000);
        GameDriver.frames(3);
        GameDriver.waitForScreen(13);

        Set<Integer> faces = new HashSet<Integer>();
        while (FontConfig.screen == 13) {
            AnimatedSprite face = game.leftFace;
            if (face != null) {
                faces.add(face.getAnimation());
            }
            GameDriver.press(GameDriver.FIRE);
            GameDriver.frames(2);
        }
        GameDriver.waitForScreen(6);
        // More than one distinct animation shows that the portrait changed between pages.
        assertTrue("the faces change with the pages", faces.size() > 1);
        assertEquals(3, game.stage);
    }
}
