/*
 * Drives the game through the sound screen and the in-game menu, checking that each toggle moves
 * the shared SoundPlayer between STARTED and PREFETCHED and writes a two-field record, then
 * exercises RecordStoreManager's save flag and record parsing directly. Both tests share one game
 * launched once before the class and run in name order, because the second test expects the record
 * the first one left behind.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.util.SoundPlayer;
import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {
    static ChessGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.launchToMenu();
    }

    @Test
    public void a_soundScreenAndPauseMenuSwitchThePlayerAndSaveTheSetting() throws Exception {
        assertEquals(Player.STARTED, SoundPlayer.player.getState());
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(4);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(0, game.soundOn);
        assertEquals(Player.PREFETCHED, SoundPlayer.player.getState());
        assertArrayEquals(new String[]{"0", "0"}, GameDriver.saved());
        // Setting the field by hand and then returning to the menu shows that the menu reloads the
        // value from storage instead of keeping the in-memory one.
        game.soundOn = 1;
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(1);
        assertEquals("the menu reads the saved setting", 0, game.soundOn);

        GameDriver.chooseMode(false);
        GameDriver.skipTutorial();
        GameDriver.press(42);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(1, game.soundOn);
        assertEquals(Player.STARTED, SoundPlayer.player.getState());
        // The second field follows the sound setting: it was 0 with sound off and is 1 now.
        assertArrayEquals(new String[]{"0", "1"}, GameDriver.saved());
    }

    @Test
    public void b_recordsSaveOnlyWhenAskedAndSplitOnTheSeparator() throws Exception {
        RecordStoreManager store = new RecordStoreManager();
        store.saveRecords(new String[]{"9|9|"});
        // With saveState left at 0 the call writes nothing, so storage still holds what test a
        // wrote.
        assertArrayEquals("not asked: nothing written", new String[]{"0", "1"}, GameDriver.saved());
        store.saveState = 1;
        store.saveRecords(new String[]{"12|0|", "3|4|x"});
        // saveState drops back to 0 after one save, so a second call would write nothing until the
        // flag is set again.
        assertEquals("each request saves once", 0, store.saveState);
        store.loadRecords();
        assertArrayEquals(new String[]{"12", "0"}, store.getRecords()[0]);
        // "3|4|x" splits into 3 and 4, and the trailing "x" has no closing separator, so it is
        // discarded.
        assertArrayEquals("text after the last separator is dropped", new String[]{"3", "4"}, store.getRecords()[1]);
    }
}
