import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.AnimatedSprite;
import app.util.ErrorReporter;
import app.util.FontConfig;
import app.util.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The engine helpers that need the phone's images, then the error panel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EngineTest {
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToMenu();
    }

    @Test
    public void a_packedEntriesAreFoundAtTheirOffsets() {
        Image[] talk = ImageLoader.loadPngSequence("talk_bg.qn", 4);
        assertEquals(240, talk[0].getWidth());
        assertEquals(80, talk[0].getHeight());
        for (int i = 1; i < 4; i++) {
            assertEquals(200, talk[i].getHeight());
        }
        Image button = ImageLoader.loadPngAtOffset("item/menu.qn", 1619);
        assertEquals(84, button.getWidth());
        assertEquals(22, button.getHeight());
        assertFalse(ErrorReporter.hasError);
    }

    @Test
    public void b_animationRowEndsThenPlaysTheQueuedRow() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        AnimatedSprite sprite = new AnimatedSprite(ImageLoader.loadPngSequence("chess.qn", 8)[0], "chess0.act");
        sprite.setAnimation(13);
        sprite.setQueued(12);
        for (int paint = 0; paint < 3; paint++) {
            sprite.paint(g, false);
            assertFalse(sprite.isFinished());
        }
        sprite.paint(g, false);
        assertTrue("two frames of two paints each", sprite.isFinished());
        assertEquals(12, sprite.getAnimation());
        sprite.paint(g, true);
        assertFalse("the queued row starts", sprite.isFinished());
    }

    @Test
    public void c_aReportedFaultShowsTheErrorPanel() throws Exception {
        assertFalse(ErrorReporter.hasError);
        assertNull(ImageLoader.loadPngAtOffset("missing.qn", 0));
        assertTrue(ErrorReporter.hasError);
        assertEquals(15, FontConfig.errorLevel);
        GameDriver.frames(5);
        assertEquals(15, FontConfig.errorLevel);
        assertTrue(ErrorReporter.errorPanel.isActive());
    }
}
