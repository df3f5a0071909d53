/*
 * Drives the computer side of a 32-cell board that is four cells wide, one step per think() call.
 * The shared phase field orders the work. MODE_WAIT scans game.pieces into the position arrays and
 * counts. MODE_ATTACK tries a cannon shot or an adjacent capture and records own pieces under
 * threat. MODE_SEARCH moves a threatened piece into an adjacent cell with cellState 0, and
 * MODE_TRACK moves any own piece into such a cell. A branch that acts leaves the move in
 * Piece.lastPos and Piece.pendingPos, sets a Piece action code and returns to MODE_WAIT; otherwise
 * it picks a random face-down cell or passes to another phase.
 */
import app.util.ArraySorter;
import app.util.FontConfig;
import app.util.RandomUtil;

public class ComputerPlayer
{
ChessGame game;
	RandomUtil random;
	final byte MODE_IDLE = 0;
	final byte MODE_ATTACK = 1;

	final byte MODE_DEFEND = 2;

	final byte MODE_TRACK = 3;

	final byte MODE_ESCAPE = 4;

	final byte MODE_WAIT = 5;

	final byte MODE_SEARCH = 6;

	/**
	 * Selects which branch think() runs; each call handles one phase and then returns, so one
	 * decision takes several calls, starting from the scan in MODE_WAIT.
	 */
	byte phase = MODE_WAIT;
	/**
	 * Count of cells with cellState 0 whose owner is game.playerSide (blockedCountA is the same
	 * for game.cpuSide). It is written only when such a cell is found and is not cleared between
	 * scans, so a scan that finds none keeps the earlier value.
	 */
	byte blockedCountB;
	byte blockedCountA;
	byte rangeLimit;
	byte pieceCount;
	byte cpuPieceCount;
	byte playerPieceCount;
	/**
	 * Number of filled slots in trackPositions from the last scan.
	 */
	byte allTrackCount;
	/**
	 * Number of danger records written in the last MODE_ATTACK pass. It can exceed cpuPieceCount
	 * because the writes into dangerPositions wrap.
	 */
	byte dangerTotal;
	/**
	 * Board indices of face-down cells, filled from the front. Each position array ends at its
	 * first -1, so the counts and the -1 marker must agree.
	 */
	byte[] freePositions = new byte[32];
	/**
	 * Face-up own pieces with cellState 1; playerPieces holds the same for the player side.
	 */
	byte[] cpuPieces = new byte[32];
	byte[] playerPieces = new byte[32];
	/**
	 * Every cell with cellState 0, whatever its owner. These are the destinations MODE_TRACK
	 * tries.
	 */
	byte[] trackPositions = new byte[32];
	/**
	 * Own pieces found beside a stronger neighbour, read by MODE_SEARCH.
	 */
	byte[] dangerPositions = new byte[32];
	int idleTicks;
	public ComputerPlayer(ChessGame chessGame)
	{
		this.game = chessGame;
		random = new RandomUtil();
	}
		/**
		 * Must be called repeatedly. It acts only when turnCount is odd, gameMode is 1 and
		 * FontConfig.inputEnabled is true, and it returns after at most one phase.
		 */
		public void think()
		{
			// These checks use the counts from the last MODE_WAIT scan. The & operator evaluates
			// both sides, and each match resets the board and ends the stage: hint 0 won, 1 lost.
			if(Piece.revealedCount == 32 & game.gameMode == 1)
			{
				// With every piece face up, the stage ends when either side has no pieces left, or
				// when the last scan found no cell with cellState 0 while the computer had fewer
				// than 6 candidates.
				if(Piece.cpuRemaining == 0)
				{
					game.initStage();
					this.game.showLoseHint(0);
					phase = MODE_WAIT;
					FontConfig.stageResult = 1;
					return;
				}
				else
				if(Piece.playerRemaining == 0)
				{
					game.initStage();
					this.game.showLoseHint(1);
					phase = MODE_WAIT;
					FontConfig.stageResult = 2;
					return;
				}
				else
				if(trackPositions[0] == -1 & cpuPieceCount < 6)
				{
					game.initStage();
					this.game.showLoseHint(0);
					phase = MODE_WAIT;
					FontConfig.stageResult = 1;
					return;
				}

			byte blockB = 0;
			byte blockA = 0;
			// With exactly one own candidate left, two or more opposing candidates of equal or
			// higher kind end the stage. This branch does not return, so the call goes on.
			if(cpuPieces[1] == -1 & cpuPieces[0] != -1)
				{
				// Counts opposing candidates whose kind is at least that of the lone own
				// candidate. For example, own kind 3 against kinds 5, 3 and 2 gives blockB = 2,
				// which ends the stage.
				for(int i=0; i < playerPieceCount; i++)
					{
						if(game.pieces[playerPieces[i]].kind >= game.pieces[cpuPieces[0]].kind)
						{
							blockB++;
						}
					}
				if(blockB >= 2)
					{
					game.initStage();
					this.game.showLoseHint(0);
					phase = MODE_WAIT;
					FontConfig.stageResult = 1;
					}
				}
				else
				if(playerPieces[1] == -1 & playerPieces[0] != -1)
				{
					// Mirror of the check above, seen from the player's lone piece.
					for(int i=0; i < cpuPieceCount; i++)
					{
						if(game.pieces[cpuPieces[i]].kind >= game.pieces[playerPieces[0]].kind)
						{
							blockA++;
						}
					}
				if(blockA >= 2)
					{
					game.initStage();
					this.game.showLoseHint(1);
					phase = MODE_WAIT;
					FontConfig.stageResult = 2;
					}
				}
				System.out.println("tempCount " + blockB);

			}

			// Because & does not short-circuit, idleTicks grows on every odd-turnCount call, even
			// when gameMode is not 1. The old value is compared, so the stage ends once it exceeds
			// 60, on the 62nd call.
			if(game.turnCount % 2 == 0)
				{this.idleTicks = 0;}
			else
				if((game.turnCount % 2 == 1) & game.gameMode == 1 & (idleTicks++ > 60))
				{
				game.initStage();
				this.game.showLoseHint(0);
				phase = MODE_WAIT;
				FontConfig.stageResult = 1;
				idleTicks = 0;
				game.turnCount = 0;
				return;
			}
			// Acting branches clear inputEnabled, so no further move is made until it is set true
			// again.
			if(game.turnCount % 2 == 1 & game.gameMode == 1)
				{if(FontConfig.inputEnabled)
				{
					if(phase == MODE_WAIT)
					{
						System.out.println("cLCount " + idleTicks);
						// Counters are cleared and all five arrays are refilled with -1 before the
						// scan, so stale entries never survive into a new pass.
						pieceCount = 0;
						rangeLimit = 0;
						cpuPieceCount = 0;
						playerPieceCount = 0;
						allTrackCount = 0;
						dangerTotal = 0;
						byte index;
						for(index =0; index < 32; index++)
					{
							freePositions[index] = -1;
							cpuPieces[index] = -1;
							playerPieces[index] = -1;
							trackPositions[index] = -1;
							dangerPositions[index] = -1;
					}
						byte freeI = 0;
						byte i1 = 0;
						byte i2 = 0;
						byte trackI = 0;
						byte countA = 0;
						byte countB = 0;
						byte i;
						for(i = 0; i < 32; i++)
					{
							// pieceCount counts face-up cells seen so far; it feeds rangeLimit
							// below.
							if(game.pieces[i].revealed == 1)
							{pieceCount ++;}
							if(game.pieces[i].revealed == 0)
							{
								freePositions[freeI++] = i;
								// rangeLimit ends as 31 minus the face-up pieces counted before the
								// last face-down cell. It can pass the filled part of
								// freePositions, so a random pick may read -1, and the callers
								// handle that.
								rangeLimit = (byte)(31 - pieceCount);
							}
							// Own candidates need both cellState 1 and revealed 1. A face-down or
							// cellState 0 piece is never attacked or moved by the phases below.
							if(game.pieces[i].owner == game.cpuSide)
							{
								if(game.pieces[i].cellState == 1 & game.pieces[i].revealed == 1)
							{
									cpuPieces[i1++] = i;
									cpuPieceCount = i1;
							}
								if(game.pieces[i].cellState == 0)
							{
									countA++;
									blockedCountA = countA;
							}
						}
							if(game.pieces[i].owner == game.playerSide)
							{
								if(game.pieces[i].cellState == 1 & game.pieces[i].revealed == 1)
							{
									playerPieces[i2++] = i;
									playerPieceCount = i2;
							}
								if(game.pieces[i].cellState == 0)
							{
									countB++;
									blockedCountB = countB;
							}
						}
							if(game.pieces[i].cellState == 0)
							{
								trackPositions[trackI++] = i;

								allTrackCount = trackI;
							System.out.println("allTractPosTotal " + allTrackCount);
						}
					}
						// When nextRandom(0, 0, 99) returns below 80, cpuPieces is replaced by
						// ArraySorter.bubbleSortDescending's result. The array holds board
						// indices, not kinds, so any order it gets is by position, and that order
						// decides which pair MODE_ATTACK tries first.
						if(random.nextRandom(0, 0, 99) < 80)
							{
							cpuPieces = ArraySorter.bubbleSortDescending(cpuPieces);
						}
						System.out.println("\n STOP");
							phase = MODE_ATTACK;
					}
					else
					if(phase == MODE_ATTACK)
						{
							// With no own candidates, this selects a random face-down cell, or
							// falls back to MODE_TRACK when the pick is -1.
							if(cpuPieces[0] == -1)
					{
								byte ii = freePositions[random.nextRandom(0, 0, rangeLimit)];

								if(ii == -1)
								{phase = MODE_TRACK;}
								else
					{

										Piece.pendingPos = ii;
									game.selectPiece(ii);
									phase = MODE_WAIT;
								}
								return;
							}
							// ii counts danger records for this pass. Both loops run one step past
							// their counts: reaching aa == cpuPieceCount is the end marker, which
							// sends the phase to MODE_SEARCH once every pair has been tried
							// without acting.
							byte ii = 0;
							for(byte aa = 0; aa <= cpuPieceCount; aa++)
					{
								byte from = cpuPieces[aa];
								for(byte bb = 0; bb <= playerPieceCount; bb++)
					{
									byte to = playerPieces[bb];
									if(aa >= cpuPieceCount)
					{
										System.out.println();

										phase = MODE_SEARCH;
										return;
									}
									else
									if(bb >= playerPieceCount)
					{
										break;
									}
									else
					{
										// the board is 4 cells wide: neighbours differ by 1 in a row or by 4 in a column
										boolean targetLeft = (to +  1) == from;
										boolean targetRight = (to -  1) == from;
										boolean targetAbove = (to +  4) == from;
										boolean targetBelow = (to -  4) == from;
										// equalRow and equalCol stop a step of 1 from wrapping
										// across rows. Cells 3 and 4 differ by 1 but sit in rows 0
										// and 1, so they are not treated as neighbours.
										boolean equalRow = (to / 4) == from / 4;
										boolean equalCol = (to % 4) == from % 4;
										// The pair is written here before any test, so every pair
										// overwrites these statics, acting or not. The game calls
										// below take no arguments for the move.
										Piece.lastPos = from;
										Piece.pendingPos = to;
										System.out.println("tempCpuPos " + from);

										// Kind 1 captures only by the cannon rule. ii1 counts
										// cells with cellState 1 from the lower of the two
										// positions up to, but not including, the higher one,
										// which covers one endpoint plus the cells between.
										if(game.pieces[from].kind == 1)
					{
											System.out.println("pao sldt");
											int ii1 = 0;
										if(equalCol)
					{
											System.out.println("pao col");
											if(to < from && game.pieces[to].cellState == 1)
											{

												// For example, with to = 5 and from = 13 in one
												// column, i visits 5 and 9; if cell 9 is occupied,
												// ii1 = 2.
												for(int i = to; i < from; i+=4)
										{
													if(game.pieces[i].cellState == 1)
										{
														ii1++;
												}
											}
											}
										else
											if(to > from && game.pieces[to].cellState == 1)
										{

												for(int i = from; i < to; i+=4)
											{
													if(game.pieces[i].cellState == 1)
											{
														ii1++;
												}
											}
											}
									}
										if(equalRow)
									{
											System.out.println("pao row");
											if(to < from && game.pieces[to].cellState == 1)
											{

												for(int i = to; i < from; i++)
										{
													if(game.pieces[i].cellState == 1)
										{
														ii1++;
												}
											}
											}
										else
											if(to > from && game.pieces[to].cellState == 1)
										{

												for(int i = from; i < to; i++)
											{
													if(game.pieces[i].cellState == 1)
											{
														ii1++;
												}
											}
											}

									}
										// ii1 == 2 means exactly one occupied cell lies between
										// the two, the screen the shot needs. With none or more,
										// no shot is made and the adjacent tests below still run.
										if(ii1 == 2)
									{
											// The shot is fired only while game.isOwnTurn()
											// returns false. firePao's offset and last argument
											// depend on the moveDir that computeDirection leaves.
											if(!game.isOwnTurn()){
												game.computeDirection();
												if(game.moveDir == 0){
													game.firePao(game.pieces[from].x + 10, game.pieces[from].y + 10, 261);
												}
												else
												if(game.moveDir == 3){
													game.firePao(game.pieces[from].x + 10, game.pieces[from].y + 10, 83);
												}
												else
												if(game.moveDir == 2){
													game.firePao(game.pieces[from].x + 10, game.pieces[from].y + 10, 117);
												}
												else
												if(game.moveDir == 1){
													game.firePao(game.pieces[from].x + 1, game.pieces[from].y + 10, 45);
												}

											game.applyMoveAnimation();
												FontConfig.inputEnabled = false;
												// Action 30 is the cannon shot, against 3 for
												// adjacent captures and 2 for plain moves.
												Piece.setAction(30);
											System.out.println("pao eat");
											phase = MODE_WAIT;
											return;
												}
											}
									}
										// An adjacent capture needs both cells occupied and a
										// mover whose kind is at least the target's, except that
										// kind 6 may not take kind 0. For example, kind 4 takes
										// kind 4 or 2 but not 5. Kind 1 is excluded because it
										// captures only by the cannon rule above.
										if((targetLeft | targetRight)
												& equalRow
												& game.pieces[from].kind != 1
											& game.pieces[to].cellState == 1
											& game.pieces[from].cellState == 1
											& !(game.pieces[from].kind == 6
													& game.pieces[to].kind == 0))
					{

												if(game.pieces[from].kind >= game.pieces[to].kind)
						{
													game.computeDirection();

													game.applyMoveAnimation();
													FontConfig.inputEnabled = false;
													Piece.setAction(3);
													phase = MODE_WAIT;
													return;
												}
											}

										if((targetAbove | targetBelow)
												& equalCol
												& game.pieces[from].kind != 1
											& game.pieces[to].cellState == 1
											& game.pieces[from].cellState == 1
											& !(game.pieces[from].kind == 6
													& game.pieces[to].kind == 0))
					{

												if(game.pieces[from].kind >= game.pieces[to].kind)
						{
													game.computeDirection();

													game.applyMoveAnimation();
													FontConfig.inputEnabled = false;
													Piece.setAction(3);
													phase = MODE_WAIT;
													return;
												}
											}

										// The reverse exception: kind 0 takes an adjacent kind 6
										// even though its kind is lower.
										if((targetLeft | targetRight)
												& equalRow
												& game.pieces[from].kind != 1
											& game.pieces[to].cellState == 1
											& game.pieces[from].cellState == 1
											& (game.pieces[from].kind == 0
													& game.pieces[to].kind == 6))
					{

												game.computeDirection();
												game.applyMoveAnimation();
												FontConfig.inputEnabled = false;
												Piece.setAction(3);
												phase = MODE_WAIT;
												return;
											}

										if((targetAbove | targetBelow)
												& equalCol
												& game.pieces[from].kind != 1
											& game.pieces[to].cellState == 1
											& game.pieces[from].cellState == 1
											& (game.pieces[from].kind == 0
													& game.pieces[to].kind == 6))
					{

												game.computeDirection();
												game.applyMoveAnimation();
												FontConfig.inputEnabled = false;
												Piece.setAction(3);
												phase = MODE_WAIT;
												return;
											}

										// Records the mover as in danger when the neighbour
										// outranks it, or when it is kind 6 beside kind 0. It is
										// recorded once per such neighbour. The index wraps at
										// cpuPieceCount, which is at least 1 here, while dangerTotal
										// keeps counting.
										if((targetLeft | targetRight)
												& equalRow
													& game.pieces[to].cellState == 1
											&((game.pieces[from].kind == 6
													& game.pieces[to].kind == 0)

													| game.pieces[from].kind < game.pieces[to].kind)
													)

					{
												dangerPositions[ii++ % cpuPieceCount] = cpuPieces[aa];
												dangerTotal = ii;
											}

										if((targetAbove | targetBelow)
												& equalCol
												& game.pieces[to].cellState == 1
											&((game.pieces[from].kind == 6
													& game.pieces[to].kind == 0

													| game.pieces[from].kind < game.pieces[to].kind)
													)
													)
					{
												dangerPositions[ii++ % cpuPieceCount] = cpuPieces[aa];
												dangerTotal = ii;
											}

									}
								}
							}
						}
						else
							if(phase == MODE_SEARCH)
								{
								System.out.println("DANGER work");
								byte ii;
								// For each recorded piece, all 32 cells are tested, and the piece
								// moves into the first adjacent cell with cellState 0, with action
								// 2 for a plain move. With dangerTotal 0, the end marker is
								// reached at once.
								for(ii =0; ii <= dangerTotal; ii++)
					{
									System.out.println("cpuDangerPosTotal "+ dangerTotal);
									byte from = dangerPositions[ii];
									for(byte i =0; i < 32; i++)
					{
										byte to = i;

										// The end marker is reached on the first inner step. Below
										// 40 it goes to MODE_TRACK; otherwise it selects a random
										// face-down cell, going to MODE_TRACK when the pick is -1.
										if(ii >= dangerTotal)
					{

											System.out.println("dis end i");
											if(random.nextRandom(0, 0, 99) < 40)
					{
												phase = MODE_TRACK;
												return;
											}
											System.out.println("danger open");
											byte ii2 = freePositions[random.nextRandom(0, 0, rangeLimit)];
											if(ii2 == -1)
					{
												phase = MODE_TRACK;
												System.out.println("danger open TRACK a"+ii2);
												return;
											}
											else
					{
												System.out.println("danger open TRACK b"+ii2);

												Piece.pendingPos = ii2;
												game.selectPiece(ii2);
												phase = MODE_WAIT;
											}
											return;
										}
										else
										if(i > 31)
										{break;}
										// Because the writes wrap, dangerTotal can pass the filled
										// slots; the slots beyond stay -1 and are skipped here.
										if(from != -1)
					{
											Piece.lastPos = from;

											Piece.pendingPos = to;

											boolean targetLeft = (Piece.pendingPos + 1) == Piece.lastPos;
											boolean targetRight = (Piece.pendingPos - 1) == Piece.lastPos;
											boolean targetAbove = (Piece.pendingPos + 4) == Piece.lastPos;
											boolean targetBelow = (Piece.pendingPos - 4) == Piece.lastPos;
											boolean equalRow = (Piece.pendingPos / 4) == Piece.lastPos / 4;
											boolean equalCol = (Piece.pendingPos % 4) == Piece.lastPos % 4;

										// The target cell must hold cellState 0, and equalRow
										// rules out a move that wraps to the next row.
										if((targetLeft |targetRight)
													&  equalRow
													& game.pieces[Piece.pendingPos].cellState == 0)
					{
												System.out.println("row ");
												game.computeDirection();

												Piece.setAction(2);
												FontConfig.inputEnabled = false;

												phase = MODE_WAIT;
												return;
											}
										else
										if((targetAbove | targetBelow)
												& equalCol
												& game.pieces[Piece.pendingPos].cellState == 0)
					{
												System.out.println("col ");
												game.computeDirection();

												Piece.setAction(2);
												FontConfig.inputEnabled = false;

												phase = MODE_WAIT;
												return;
											}

									}
								}
											}
							}
				else
							if(phase == MODE_TRACK)
								{
								// Moves an own piece into an adjacent cell listed in
								// trackPositions. At the end marker it selects a random face-down
								// cell, or returns to MODE_WAIT when the pick is -1.
								System.out.println("TRACK work");
								// Unlike MODE_SEARCH, these moves set action 2 without calling
								// computeDirection first.
								for(byte aa = 0; aa <= cpuPieceCount; aa++)
					{
									byte from = cpuPieces[aa];
									for(byte bb = 0; bb <= allTrackCount; bb++)
					{
										byte to = trackPositions[bb];
										// aa reaching cpuPieceCount is the end marker. If no own
										// piece could move, a random face-down cell is selected,
										// or the phase goes back to MODE_WAIT for a fresh scan.
										if(aa >= cpuPieceCount)
					{
											System.out.println("dis TRACK end i");
											byte ii = freePositions[random.nextRandom(0, 0, rangeLimit)];
											if(ii == -1)
					{
												phase = MODE_WAIT;
												return;
											}
											else
					{
												Piece.pendingPos = ii;
												game.selectPiece(ii);
												phase = MODE_WAIT;
											}
											return;
										}
										else
										if(bb >= allTrackCount)
					{
											break;
										}
										else
					{
											Piece.lastPos = from;

											Piece.pendingPos = to;

											boolean targetLeft = (Piece.pendingPos + 1) == Piece.lastPos;
											boolean targetRight = (Piece.pendingPos - 1) == Piece.lastPos;
											boolean targetAbove = (Piece.pendingPos + 4) == Piece.lastPos;
											boolean targetBelow = (Piece.pendingPos - 4) == Piece.lastPos;
											boolean equalRow = (Piece.pendingPos / 4) == Piece.lastPos / 4;
											boolean equalCol = (Piece.pendingPos % 4) == Piece.lastPos % 4;

										// trackPositions was filled with cells that had cellState
										// 0 at scan time, so the cellState test checks that the
										// cell is still empty.
										if((targetLeft |targetRight)
													&  equalRow
													& game.pieces[Piece.pendingPos].cellState == 0)
					{
												System.out.println("row ");
												Piece.setAction(2);
												FontConfig.inputEnabled = false;

												phase = MODE_WAIT;
												return;
											}
										else
										if((targetLeft |targetRight)
													&  equalRow
													& game.pieces[Piece.pendingPos].cellState == 1)
					{
												game.initStage();
												this.game.showLoseHint(0);
												phase = MODE_WAIT;
												FontConfig.stageResult = 1;
												return;
											}
										else
										if((targetAbove | targetBelow)
												& equalCol
												& game.pieces[Piece.pendingPos].cellState == 0)
					{
												System.out.println("col ");
												Piece.setAction(2);
												FontConfig.inputEnabled = false;

												phase = MODE_WAIT;
												return;
											}
										else
										if((targetLeft |targetRight)
													&  equalRow
													& game.pieces[Piece.pendingPos].cellState == 1)
					{
												game.initStage();
												this.game.showLoseHint(0);
												phase = MODE_WAIT;
												FontConfig.stageResult = 1;
												return;
											}
									}
								}
							}
						}
					}
				}
			}
}
