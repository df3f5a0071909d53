/*
 * Drives a versus game with simulated key presses and checks the board's rules. Each test builds
 * on the board and turn count that the previous one left, which is why the methods run in name
 * order. start() launches once, picks versus and skips the tutorial. The tests then rearrange
 * cells directly with GameDriver.clearBoard and put, and play moves with the cursor, so only the
 * rule checks decide the results. turnCount links the tests: it is 1 after the first reveal, each
 * accepted move adds one, and a refused move leaves it unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Versus mode on one phone: the rules of the board, played through the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoardRulesTest {
    /**
     * Shared by every test; its board and turn count carry over from one test to the next.
     */
    static ChessGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameDriver.launchToMenu();
        // false selects versus: chooseMode presses down once on the mode screen before fire, then
        // waits for the board, screen 6.
        GameDriver.chooseMode(false);
        GameDriver.skipTutorial();
    }

    @Test
    public void a_firstRevealGivesThePlayerTheRevealedSide() throws Exception {
        // The first reveal decides the sides: the revealed piece's owner becomes the player's side
        // and 1 - owner the computer's.
        GameDriver.cursorTo(9);
        GameDriver.press(GameDriver.FIRE);
        int owner = game.pieces[9].owner;
        assertEquals(owner, game.playerSide);
        assertEquals(1 - owner, game.cpuSide);
        // settle waits for the reveal to finish and any bubble to close before the turn count is
        // read.
        GameDriver.settle();
        assertEquals(1, game.turnCount);
        assertEquals(1, game.pieces[9].revealed);
    }

    @Test
    public void b_versusComputerNeverMovesAndTheSecondPlayerDoes() throws Exception {
        // About 40 frames (40 × 70 ms in GameDriver.frames) pass with no computer move expected,
        // since in versus the second side is a person on the same phone.
        GameDriver.frames(40);
        assertEquals("the computer made no move", 1, game.turnCount);
        GameDriver.clearBoard();
        // At turn count 1 mover() would give cpuSide, so the second player moves this piece from 0
        // to 1 and the move counts as turn 2.
        GameDriver.put(0, 2, game.cpuSide);
        GameDriver.play(0, 1);
        assertEquals(2, game.turnCount);
        assertEquals(game.cpuSide, game.pieces[1].owner);
        assertEquals(0, game.pieces[0].cellState);
    }

    @Test
    public void c_stepsAndCapturesFollowTheRanks() throws Exception {
        GameDriver.clearBoard();
        // mover() gives playerSide on even turn counts and cpuSide on odd ones; at turn count 2
        // that is the player.
        int side = GameDriver.mover();
        GameDriver.put(5, 3, side);
        GameDriver.put(9, 4, 1 - side);
        // Kind 3 against kind 4 is refused, so the defender keeps kind 4; then cell 9 is refilled
        // with an equal kind 3, which is taken as turn 3.
        GameDriver.play(5, 9);
        assertEquals("a weaker piece can't capture", 4, game.pieces[9].kind);
        // 48 is the MIDP key code for the 0 key.
        GameDriver.press(48);
        GameDriver.put(9, 3, 1 - side);
        GameDriver.play(5, 9);
        assertEquals("an equal piece captures", side, game.pieces[9].owner);
        assertEquals(0, game.pieces[5].cellState);
        assertEquals(3, game.turnCount);

        // Turn count 3 is odd, so side is now cpuSide.
        side = GameDriver.mover();
        // Kind 0 at 12 sits beside an enemy kind 6 at 13, and an enemy kind 6 at 20 sits beside a
        // kind 0 at 21, so the same pair can be tried in both directions.
        GameDriver.put(12, 0, side);
        GameDriver.put(13, 6, 1 - side);
        GameDriver.put(20, 6, 1 - side);
        GameDriver.put(21, 0, side);
        GameDriver.play(12, 13);
        assertEquals("the soldier takes the general", 0, game.pieces[13].kind);
        assertEquals(side, game.pieces[13].owner);
        assertEquals(4, game.turnCount);

        // After turn 4 it is the turn of 1 - side, which owns 20; its attack on 21 is refused, so
        // turnCount stays 4.
        GameDriver.play(20, 21);
        assertEquals("the general can't take the soldier", side, game.pieces[21].owner);
        assertEquals(4, game.turnCount);
        // Cells run four to a row (see GameDriver.cursorTo), so 16 is directly above 20; stepping
        // onto it is accepted as turn 5.
        GameDriver.play(20, 16);
        assertEquals("a piece steps to an empty neighbour", 6, game.pieces[16].kind);
        assertEquals(0, game.pieces[20].cellState);
        assertEquals(5, game.turnCount);
    }

    @Test
    public void d_cannonTakesOnlyByJumpingOnePiece() throws Exception {
        GameDriver.clearBoard();
        int side = GameDriver.mover();
        // Cells 24, 25 and 26 lie on one row: the kind 1 piece can't take the adjacent 25, but it
        // can take 26 with 25 between them.
        GameDriver.put(24, 1, side);
        GameDriver.put(25, 5, 1 - side);
        GameDriver.put(26, 6, 1 - side);
        GameDriver.play(24, 25);
        assertEquals("no capture of a neighbour", 1 - side, game.pieces[25].owner);
        GameDriver.play(24, 26);
        assertEquals(1, game.pieces[26].kind);
        assertEquals(side, game.pieces[26].owner);
        assertEquals(0, game.pieces[24].cellState);
        assertEquals(0, Piece.shotPhase);
        assertEquals(6, game.turnCount);

        side = GameDriver.mover();
        // Cells 2, 6, 10 and 14 form one column. From 2 to 14 there are two pieces between, 6 and
        // 10, so that shot is refused. From 2 to 10 only 6 lies between, so it succeeds as turn 7.
        GameDriver.put(2, 1, side);
        GameDriver.put(6, 5, 1 - side);
        GameDriver.put(10, 2, 1 - side);
        GameDriver.put(14, 3, 1 - side);
        GameDriver.play(2, 14);
        assertEquals("two pieces between: no shot", 1 - side, game.pieces[14].owner);
        GameDriver.press(48);
        GameDriver.play(2, 10);
        // The test expects paoSprite to be hidden again once the shot has settled.
        assertTrue(game.paoSprite.isHidden());
        assertEquals(side, game.pieces[10].owner);
        assertEquals(1, game.pieces[10].kind);
        assertEquals(7, game.turnCount);
    }
}
