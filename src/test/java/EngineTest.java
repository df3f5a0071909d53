/*
 * Checks engine helpers against the real packed images, which is why start() launches the MIDlet
 * first, and then checks the error panel. The tests run in name order. a_ asserts that no fault
 * has been reported yet. The four b_ tests draw only into off-screen images. c_ comes last because
 * it reports a fault on purpose, which sets ErrorReporter.hasError and switches to screen 15.
 * columns() and pixel() build and sample small images, so the expected colours can be worked out
 * by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.AnimatedSprite;
import app.util.ErrorReporter;
import app.util.FontConfig;
import app.util.ImageLoader;
import app.util.PagedText;
import app.util.Sprite;
import app.util.Utils;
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
        // One packed file is expected to yield four images, the first 240 by 80 and the rest 200
        // high; loadPngAtOffset reads one image that starts at byte 1619 of another file.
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
        // Painting goes to an off-screen image the size of the 240 by 320 device the launch uses.
        Graphics g = Image.createImage(240, 320).getGraphics();
        AnimatedSprite sprite = new AnimatedSprite(ImageLoader.loadPngSequence("chess.qn", 8)[0], "chess0.act");
        // Row 13 is expected to hold two frames of two paints each, so the fourth paint finishes
        // it and switches to the queued row 12; the next paint, passed true, starts that row.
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

    /**
     * Fills equal vertical stripes from the left, one per colour. width / colours.length
     * truncates, so any leftover columns on the right stay unfilled. For example, width 6 with
     * three colours gives 2-wide stripes at x 0, 2 and 4.
     */
    static Image columns(int width, int height, int... colours) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        int step = width / colours.length;
        for (int i = 0; i < colours.length; i++) {
            g.setColor(colours[i]);
            g.fillRect(i * step, 0, step, height);
        }
        return image;
    }

    /**
     * Drops the alpha byte, so results compare as 0xRRGGBB.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void b_imagesSplitIntoTheirColumnsAndHatchingCoversAShiftedBox() {
        // Three 2-wide stripes split into 2 by 2 tiles give one tile per stripe, so tiles 1 and 2
        // start green and blue.
        Image[] tiles = ImageLoader.splitImage(columns(6, 2, 0xFF0000, 0x00FF00, 0x0000FF), 2, 2, 1, 0);
        assertEquals(0x00FF00, pixel(tiles[1], 0, 0));
        assertEquals(0x0000FF, pixel(tiles[2], 0, 0));

        Image box = Image.createImage(240, 20);
        // The hatch covers the 40-wide box from x 100, and pixel (101, 15) is expected to carry
        // the first colour.
        Utils.drawHatchedRect(box.getGraphics(), 100, 0, 40, 20, 0x846200, 0xFFFF00);
        assertEquals(0x846200, pixel(box, 101, 15));
    }

    @Test
    public void b_pagedTextKeepsTheTextAfterTheLastMarkersAndNeverPagesBelowZero() {
        PagedText text = new PagedText();
        // Each ^ or | here becomes padding spaces, and the text after the last marker is kept.
        text.configure("ab^cd|ef", 2, 4, 0);
        assertEquals("ab  cd  ef", text.getText());

        text.configure("ab", 2, 4, 0);
        // With a single short page, next then previous must end on page 0, not below it, and draw
        // must still run.
        text.nextPage();
        text.previousPage();
        assertEquals(0, text.getPage());
        text.draw(Image.createImage(240, 40).getGraphics(), 0, 0, 0);
    }

    @Test
    public void b_spriteFramesStepBackToZeroAndMirrorAlone() {
        // 8-wide stripes on a 32 by 8 sheet, cut into 16 by 8 frames: frame 0 is all red, and
        // frame 1 is green on its left half and blue on its right half.
        Image sheet = columns(32, 8, 0xFF0000, 0xFF0000, 0x00FF00, 0x0000FF);
        Image screen = Image.createImage(100, 8);
        Sprite sprite = new Sprite(sheet, 16, 8);
        sprite.setFrame(1, Sprite.MODE_NORMAL);
        // One step back from frame 1 gives frame 0, red at x 8; a further step back from 0 wraps
        // to the last frame, frame 1, blue at x 8.
        sprite.previousFrame();
        sprite.paint(screen.getGraphics());
        assertEquals(0xFF0000, pixel(screen, 8, 0));
        sprite.previousFrame();
        sprite.paint(screen.getGraphics());
        assertEquals("frame 0 steps back to the last frame", 0x0000FF, pixel(screen, 8, 0));

        screen = Image.createImage(100, 8);
        // Flipped frame 1 drawn at x 40 puts blue at 40 to 47 and green at 48 to 55, while x 30
        // keeps the new image's white.
        sprite.setFrame(1, Sprite.MODE_FLIP_X);
        sprite.setPosition(40, 0);
        sprite.paint(screen.getGraphics());
        assertEquals(0x0000FF, pixel(screen, 40, 0));
        assertEquals(0x00FF00, pixel(screen, 55, 0));
        assertEquals("nothing drawn outside the frame", 0xFFFFFF, pixel(screen, 30, 0));

        // other uses frame 0 at the same position, so the two sprites overlap until it is hidden.
        Sprite other = new Sprite(sheet, 16, 8);
        other.setPosition(40, 0);
        assertTrue(sprite.collidesWith(other));
        other.setHidden(true);
        assertFalse("a hidden sprite never collides", sprite.collidesWith(other));

        screen = Image.createImage(100, 8);
        // A 2 by 1 image, red then green, is drawn so its first row becomes the first column: red
        // at (0,0) and green at (0,1).
        Sprite.paintDiagonal(screen.getGraphics(), columns(2, 1, 0xFF0000, 0x00FF00), 0, 0, 0);
        assertEquals(0xFF0000, pixel(screen, 0, 0));
        assertEquals("the first row becomes the first column", 0x00FF00, pixel(screen, 0, 1));
    }

    @Test
    public void c_aReportedFaultShowsTheErrorPanel() throws Exception {
        // Loading a missing file returns null and reports the fault, which switches to screen 15,
        // and the screen stays there over later frames.
        assertFalse(ErrorReporter.hasError);
        assertNull(ImageLoader.loadPngAtOffset("missing.qn", 0));
        assertTrue(ErrorReporter.hasError);
        assertEquals(15, FontConfig.screen);
        GameDriver.frames(5);
        assertEquals(15, FontConfig.screen);
        assertTrue(ErrorReporter.errorPanel.isActive());
    }
}
