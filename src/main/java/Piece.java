/*
 * Board piece sprite holding its own kind, owner, revealed flag and cellState. Its static fields
 * are shared by all pieces: the stage counters, and the move source, target and action code
 * written by the computer player.
 */
import app.util.AnimatedSprite;
import app.util.SpriteSheet;

import javax.microedition.lcdui.Image;

public class Piece extends AnimatedSprite
{
	public byte cellState = 1;

	int kind;
	int owner;

	byte revealed = 0;

	char symbol;
	public static byte revealedCount;
	public static byte playerRemaining;
	public static byte cpuRemaining;
	public static int action;
	static int pendingPos;
	static int lastPos;

	static void setAction(int action)
	{
		Piece.action = action;
	}

	/**
	 * Every construction resets the shared revealedCount, cpuRemaining and playerRemaining.
	 */
	public Piece(Image image, SpriteSheet sheet)
	{
		super(image, sheet);
		revealedCount = 0;
		cpuRemaining = 16;
		playerRemaining = 16;
	}
	/**
	 * Makes the pending target the last position, so after the call both statics name the same
	 * cell.
	 */
	static void syncPosition() {
			lastPos = pendingPos;
		}
static final int LEVEL_ONE = 1;
	static final int LEVEL_TWO = 2;

	static final int LEVEL_THREE = 3;

	static final int DELAY_LONG = 20;

	static final int DELAY_SHORT = 30;
	public static int shotPhase;
	static final int ROLE_ONE = 1;

	static final int ROLE_TWO = 2;

	static final int ROLE_THREE = 3;
}
