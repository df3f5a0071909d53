/*
 * Checks helpers that need no emulator: PagedText paging, AngleTable signs by quadrant, RandomUtil
 * ranges and its shuffle, and the edges of ChessGame.hitTest. The tests stand alone, apart from
 * PagedText.locked, a static flag the first test sets and clears again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.AngleTable;
import app.util.PagedText;
import app.util.RandomUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Rules the screens rest on that need no phone. */
public class RulesTest {
    @Test
    public void pagedTextPadsLinesAtCaretsAndPagesAtBars() {
        PagedText text = new PagedText();
        // Two bars give two pages, and the trailing ^ pads the last line with spaces.
        text.configure("ab^cd|^ef|^", 2, 4, 0);
        assertEquals("ab  cd  ef      ", text.getText());
        assertEquals(2, text.getPageCount());
        // The first nextPage gives page 0; two more reach 2, one past the last page; one more
        // wraps to 0, and previousPage from 0 wraps to 1.
        text.nextPage();
        assertTrue(text.isActive());
        assertEquals(0, text.getPage());
        text.nextPage();
        text.nextPage();
        assertEquals("past the last page is the end the screens wait for", 2, text.getPage());
        text.nextPage();
        assertEquals(0, text.getPage());
        text.previousPage();
        assertEquals(1, text.getPage());
        // While locked, previousPage keeps the page; the flag is static, so it is reset at once.
        PagedText.locked = true;
        text.previousPage();
        PagedText.locked = false;
        assertEquals(1, text.getPage());
    }

    @Test
    public void angleTableSignsFollowTheQuadrant() {
        // Values are scaled so that cos 0 is 100000. cos 250 is expected to equal -cos 70, giving
        // -34202.
        AngleTable.initTable();
        assertEquals(49999, AngleTable.sin(30));
        assertEquals(49999, AngleTable.sin(150));
        assertEquals(-49999, AngleTable.sin(210));
        assertEquals(-49999, AngleTable.sin(330));
        assertEquals(100000, AngleTable.cos(0));
        assertEquals(-49999, AngleTable.cos(120));
        assertEquals(-34202, AngleTable.cos(250));
        assertEquals(49999, AngleTable.cos(300));
    }

    @Test
    public void randomRangesAreInclusiveAndShuffleKeepsPairs() {
        RandomUtil random = new RandomUtil();
        boolean low = false;
        boolean high = false;
        for (int i = 0; i < 2000; i++) {
            // A first argument of 0 gives 1 to 6 inclusive, with both ends seen in 2000 draws; a
            // first argument of 1 gives -6 to -1.
            int n = random.nextRandom(0, 1, 6);
            assertTrue(n >= 1 && n <= 6);
            low |= n == 1;
            high |= n == 6;
            int m = random.nextRandom(1, 1, 6);
            assertTrue(m >= -6 && m <= -1);
        }
        assertTrue(low && high);

        // Each column's pair of values must stay together, so the sorted lists of 32 pairs match.
        int[][] shuffled = RandomUtil.shuffleRows(ChessGame.startLayout);
        List<String> before = new ArrayList<String>();
        List<String> after = new ArrayList<String>();
        for (int i = 0; i < 32; i++) {
            before.add(ChessGame.startLayout[0][i] + "/" + ChessGame.startLayout[1][i]);
            after.add(shuffled[0][i] + "/" + shuffled[1][i]);
        }
        Collections.sort(before);
        Collections.sort(after);
        assertEquals(before, after);
    }

    @Test
    public void hitTestCountsBothEdges() {
        // For the box at (95, 200), 50 by 18, x 95 and x 145 (95 + 50) are both inside, while x
        // 146 and y 199 fall outside.
        assertTrue(ChessGame.hitTest(95, 200, 0, 0, 95, 200, 50, 18));
        assertTrue(ChessGame.hitTest(145, 218, 0, 0, 95, 200, 50, 18));
        assertFalse(ChessGame.hitTest(146, 210, 0, 0, 95, 200, 50, 18));
        assertFalse(ChessGame.hitTest(120, 199, 0, 0, 95, 200, 50, 18));
    }
}
