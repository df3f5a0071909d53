/*
 * Launches the game and checks that screen 0 (the logo) comes first and then gives way to screen
 * 1, the main menu, which is still showing a few frames later with no fault reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.ErrorReporter;
import app.util.FontConfig;
import org.junit.Test;

public class StartTest {
    @Test
    public void logoGivesWayToMainMenu() throws Exception {
        GameDriver.launch();
        assertEquals("the logo shows first", 0, FontConfig.screen);
        GameDriver.waitForScreen(1);
        GameDriver.frames(5);
        assertEquals(1, FontConfig.screen);
        assertFalse("no fault reported", ErrorReporter.hasError);
    }
}
