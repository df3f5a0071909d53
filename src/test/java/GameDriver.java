import app.util.FontConfig;

/**
 * Starts the MIDlet in-process as the phone does (MicroEmulator's Headless host) and drives it
 * through the canvas, as the host's key and pointer events do.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private GameDriver() {
    }

    /** Starts the MIDlet and returns once the canvas exists. */
    static ChessGame launch() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "Mi"});
        waitUntil("canvas", () -> Mi.canvas != null, 10000);
        return Mi.canvas;
    }

    /** Starts the MIDlet and waits for the logo to hand over to the main menu. */
    static ChessGame launchToMenu() throws InterruptedException {
        ChessGame game = launch();
        waitForScreen(1);
        return game;
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier condition, long millis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + FontConfig.screen + ")");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until no loader runs and the given screen is shown. */
    static void waitForScreen(int screen) throws InterruptedException {
        waitUntil("screen " + screen, () -> ChessGame.ready && FontConfig.screen == screen, 20000);
    }

    /** Presses and releases a key as the host does, then lets a screen change finish loading. */
    static void press(int code) throws InterruptedException {
        Mi.canvas.keyPressed(code);
        Mi.canvas.keyReleased(code);
        Thread.sleep(30);
        waitUntil("loader", () -> ChessGame.ready, 20000);
    }

    /** From the main menu: start, then story (screen 13) or versus (the board, screen 6). */
    static void chooseMode(boolean story) throws InterruptedException {
        press(FIRE);
        waitForScreen(12);
        if (!story) {
            press(DOWN);
        }
        press(FIRE);
        waitForScreen(story ? 13 : 6);
    }

    /** On the stage-0 board: answers "否" to the tutorial and waits for the board to take moves. */
    static void skipTutorial() throws InterruptedException {
        while (!Mi.canvas.choiceActive) {
            press(FIRE);
        }
        press(DOWN);
        press(FIRE);
        press(FIRE);
        waitUntil("board play", () -> FontConfig.focus == 4, 5000);
    }

    /** On the story screen: turns a page with fire every other frame until the given screen opens. */
    static void readStory(int next) throws InterruptedException {
        waitUntil("story read", () -> {
            if (ChessGame.ready && FontConfig.screen == 13) {
                Mi.canvas.keyPressed(FIRE);
                Mi.canvas.keyReleased(FIRE);
                try {
                    frames(2);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return ChessGame.ready && FontConfig.screen == next;
        }, 60000);
    }

    /** Stores a saved game the way the game saves it: "stage|sound|". */
    static void save(String record) {
        RecordStoreManager store = new RecordStoreManager();
        store.saveState = 1;
        store.saveRecords(new String[]{record});
    }

    /** The record the game saved last, split into its fields. */
    static String[] saved() {
        RecordStoreManager store = new RecordStoreManager();
        store.loadRecords();
        return store.getRecords()[0];
    }

    /** From the main menu: "继续游戏" opens the saved stage's story. */
    static void continueGame() throws InterruptedException {
        press(DOWN);
        press(FIRE);
        waitForScreen(13);
    }

    /** On a fresh story board: reveals a piece and waits for the computer to reveal one too. */
    static void openingReveals() throws InterruptedException {
        while (Mi.canvas.pieces[Piece.pendingPos].revealed == 0) {
            press(FIRE);
        }
        waitUntil("computer's reveal", () -> Mi.canvas.turnCount == 2, 20000);
        settle();
    }

    /**
     * On the player's turn of a story board: two pieces a side with empty cells around them; the
     * player steps and the computer answers, so the computer's last look at the board sees them.
     */
    static void arrangeMiddleGame() throws InterruptedException {
        ChessGame game = Mi.canvas;
        clearBoard();
        put(0, 0, game.playerSide);
        put(28, 0, game.playerSide);
        put(15, 2, game.cpuSide);
        put(19, 2, game.cpuSide);
        int turn = game.turnCount;
        play(0, 1);
        waitUntil("computer's answer", () -> game.turnCount == turn + 2, 20000);
        settle();
        clearBoard();
    }

    /** Empties every cell of the board: face up, nothing standing on it. */
    static void clearBoard() {
        for (Piece piece : Mi.canvas.pieces) {
            piece.revealed = 1;
            piece.cellState = 0;
            piece.hidden = true;
        }
    }

    /** Stands a face-up piece of the given kind and owner on a cell. */
    static void put(int cell, int kind, int owner) {
        Piece piece = Mi.canvas.pieces[cell];
        piece.kind = kind;
        piece.owner = owner;
        piece.revealed = 1;
        piece.cellState = 1;
        piece.hidden = false;
    }

    /** The side whose turn it is. */
    static int mover() {
        return Mi.canvas.turnCount % 2 == 0 ? Mi.canvas.playerSide : Mi.canvas.cpuSide;
    }

    /** Moves the board cursor with the arrow keys. */
    static void cursorTo(int cell) throws InterruptedException {
        while (Piece.pendingPos / 4 < cell / 4) {
            press(DOWN);
        }
        while (Piece.pendingPos / 4 > cell / 4) {
            press(UP);
        }
        while (Piece.pendingPos != cell) {
            press(Piece.pendingPos < cell ? RIGHT : LEFT);
        }
    }

    /** Waits until no move animates and no bubble is open, so the board takes input again. */
    static void settle() throws InterruptedException {
        waitUntil("board idle", () -> FontConfig.inputEnabled && Piece.action == 0 && ChessGame.speaker == -1
                && !ChessGame.messageBox.isActive(), 20000);
    }

    /** Picks up the piece on one cell and plays it onto another. */
    static void move(int from, int to) throws InterruptedException {
        cursorTo(from);
        press(FIRE);
        cursorTo(to);
        press(FIRE);
    }

    /** Plays a move, then waits for it to end. */
    static void play(int from, int to) throws InterruptedException {
        move(from, to);
        frames(2);
        settle();
    }

    /** On the player's turn of a story board, all revealed: takes the computer's last piece. */
    static void takeTheComputersLastPiece() throws InterruptedException {
        ChessGame game = Mi.canvas;
        Piece.revealedCount = 32;
        Piece.cpuRemaining = 1;
        put(1, 6, game.playerSide);
        put(28, 0, game.playerSide);
        put(5, 2, game.cpuSide);
        move(1, 5);
        waitUntil("the closing bubble", () -> FontConfig.stageResult == 1, 20000);
    }

    /** Opens the pause menu on the board and picks "返回主菜单". */
    static void pauseMenuToMainMenu() throws InterruptedException {
        press(SOFT_LEFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForScreen(1);
    }

    /** Waits for a number of painted frames. */
    static void frames(int count) throws InterruptedException {
        Thread.sleep(count * 70L);
    }
}
