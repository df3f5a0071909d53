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
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "Mi"});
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
                throw new AssertionError("timed out waiting for " + what + " (screen " + FontConfig.errorLevel + ")");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until no loader runs and the given screen is shown. */
    static void waitForScreen(int screen) throws InterruptedException {
        waitUntil("screen " + screen, () -> ChessGame.ready && FontConfig.errorLevel == screen, 20000);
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
        waitUntil("board play", () -> FontConfig.currentScreen == 4, 5000);
    }

    /** Waits for a number of painted frames. */
    static void frames(int count) throws InterruptedException {
        Thread.sleep(count * 70L);
    }
}
