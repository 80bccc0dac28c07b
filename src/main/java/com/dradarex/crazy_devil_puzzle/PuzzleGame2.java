/*
 * Runs the puzzle's game logic on top of a PuzzleGame board. It turns touch, drag and flick input
 * into line shifts on that board, plays the automatic scramble and the flick spin one frame at a
 * time from tick, lays the board out in pixels and answers pixel-position queries about cells,
 * pieces, links and grid lines. Per-level board state and cumulative solve counts are saved to
 * app-private files with Java serialization. The per-frame drawing state lives in cellOverlays (a
 * pixel offset for each cell) and segments (wrap-around strips); clearOverlays rebuilds both and
 * computeMoves fills them through moveBy. Timers and animations advance only inside tick, and the
 * layout uses the screen size only after setSize has been called and resetBoard runs again.
 */
package com.dradarex.crazy_devil_puzzle;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PuzzleGame2 {

    /**
     * The state codes are assigned in the constructor: idle 0, loading 1, resetting 2, dragging 3,
     * starting 4 and moving 5. Each handler sets one of them while it works and puts state back to
     * idle before it returns.
     */
    private int STATE_DRAGGING;
    private int STATE_IDLE;
    private int STATE_LOADING;
    private int STATE_MOVING;
    private int STATE_RESETTING;
    private int STATE_STARTING;
    Context context;
    GameView display;
    /**
     * Screen codes run from 1 to 4. screen starts at 0, which matches none of them, so onTouch
     * ignores input until setScreen is called.
     */
    public int SCREEN_SPLASH;
    public int SCREEN_MENU;
    public int screen;
    public int SCREEN_LEVELS;
    public int SCREEN_GAME;
    /**
     * Counts the whole-cell steps already committed to the board during the current drag.
     * handleDrag subtracts it from stepCount, so repeated calls apply only the change since the
     * last call.
     */
    private int appliedSteps;
    /**
     * Holds the flick spin state. startMove fills it, updateSpin advances it, and queueTouch marks
     * it so that it is cancelled.
     */
    public PieceState animation;
    /**
     * boardLeft and boardTop are the pixel origin of cell (1, 1). layoutBoard sets them, and every
     * pixel conversion adds them.
     */
    public int boardLeft;
    public int boardTop;
    public int cellSize;
    /**
     * This is the signed pixel travel of the current drag along its locked axis. dragRemainder is
     * the part that is left over after rounding to whole cells.
     */
    private int dragDelta;
    private int dragRemainder;
    public String label1;
    public String label2;
    public String label3;
    public String label4;
    public int margin;
    private int screenWidth;
    public Boolean debug;
    private int screenHeight;
    /**
     * Holds the automatic sequence state: the current line (row, col, kind), frame, remaining
     * steps, lines chosen (count) and maxCount.
     */
    public Progress progress;
    /**
     * Wrap-around pieces for the current frame. There are up to 100, rebuilt by clearOverlays.
     */
    private GameStats[] segments;
    /**
     * This is the number of filled entries in segments. clearOverlays sets it back to 0.
     */
    private int segmentCount;
    private Helpers helpers;
    private int state;
    private int stepCount;
    private int stepsPending;
    /**
     * This is the anchor of the current drag, and its orientation stays 0 until the direction
     * locks. handleFlick also reads it.
     */
    public Placement touch;
    /**
     * Holds one pixel offset and size change per cell, indexed by toIndex minus 1. Its length is
     * board.width × board.height.
     */
    private GameStats[] cellOverlays;
    public PuzzleGame board;
    /**
     * The value 0 means no celebration. A positive value counts up once per tick until it passes
     * 100.
     */
    public int celebrateTimer;

    private boolean locked;

    public int messageSoundRequest;
    /**
     * The value 0 means no message is showing. It counts from 1 past 20 while a message is shown.
     */
    public int messageTimer;
    public String message;

    /**
     * progress and animation must exist before loadCumulative, because a failed read calls
     * resetBoard through readObject.
     */
    public PuzzleGame2(Context context, GameView gameView) {

        this.debug = false;

        this.label1 = "Testing 1";
        this.label2 = "Testing 2";
        this.label3 = "Testing 3";
        this.label4 = "Testing 4";


        this.locked = false;

        this.helpers = new Helpers();

        // The board is created before clearOverlays runs in resetBoard, because the overlay array
        // takes its size from the board's width and height.
        this.board = new PuzzleGame(this);
        this.margin = 50;
        this.state = 0;

        this.STATE_IDLE = 0;
        this.STATE_LOADING = 1;
        this.STATE_RESETTING = 2;
        this.STATE_DRAGGING = 3;
        this.STATE_STARTING = 4;
        this.STATE_MOVING = 5;

        // screen is the one shown. setScreen writes the chosen screen into it, and onTouch
        // compares it with SCREEN_GAME.
        this.screen = 0;
        this.SCREEN_SPLASH = 1;
        this.SCREEN_MENU = 2;
        this.SCREEN_LEVELS = 3;
        this.SCREEN_GAME = 4;

        this.stepsPending = 0;

        this.segmentCount = 0;
        this.touch = new Placement();
        this.dragDelta = 0;
        this.stepCount = 0;
        this.appliedSteps = 0;
        this.stepsPending = 0;
        this.dragRemainder = 0;

        this.progress = new Progress();

        this.animation = new PieceState();

        this.celebrateTimer = 0;
        this.messageTimer = 0;
        this.message = "";

        this.swapSoundRequests = 0;

        this.tuneSoundRequests = 0;
        this.messageSoundRequest = 0;

        this.winSoundRequest = 0;

        // context and display are set before loadCumulative and resetBoard. Those two use them for
        // file access and for the bar height in layoutBoard.
        this.context = context;
        this.display = gameView;

        loadCumulative();
        // resetBoard lays the board out while screenWidth and screenHeight are still 0. The layout
        // becomes meaningful only after setSize is called and a later resetBoard runs.
        resetBoard();
    }

    /**
     * Advances the automatic sequence by one frame when it is active. Frames 1 to 4 slide the
     * chosen line by a further fifth of a cell each. Frame 5 commits one board step and counts
     * down remaining. When remaining runs out, a new line is chosen, and once count exceeds
     * maxCount the sequence stops.
     */
    private void updateScramble() {
        int amount3;
        Cell whereMoved;
        if (this.progress.active) {
            whereMoved = new Cell();
            whereMoved.row = this.progress.row;
            whereMoved.col = this.progress.col;
            whereMoved.kind = this.progress.kind;
            ++this.progress.frame;
            if (this.progress.frame < 5) {
                amount3 = 0;
                if (!this.locked) {
                    if (this.progress.kind == 1) {
                        // The offset grows with frame. With cellSize 100 and frame 3 it is −300/5
                        // = −60 for kinds 1 and 3, and 60 for kinds 2 and 4. moveBy then redraws
                        // the whole line at that offset.
                        amount3 = -1 * this.cellSize * this.progress.frame / 5;
                    } else if (this.progress.kind == 2) {
                        amount3 = 1 * this.cellSize * this.progress.frame / 5;
                    } else if (this.progress.kind == 3) {
                        amount3 = -1 * this.cellSize * this.progress.frame / 5;
                    } else if (this.progress.kind == 4) {
                        amount3 = 1 * this.cellSize * this.progress.frame / 5;
                    }
                }
                moveBy(whereMoved, amount3);
            } else {
                // Kinds 2 and 4 step forward (true) and kinds 1 and 3 step backward, which matches
                // the sign of the slide above.
                if (!this.locked) {
                    if (this.progress.kind == 1) {
                        this.board.step(whereMoved, false);
                    } else if (this.progress.kind == 2) {
                        this.board.step(whereMoved, true);
                    } else if (this.progress.kind == 3) {
                        this.board.step(whereMoved, false);
                    } else if (this.progress.kind == 4) {
                        this.board.step(whereMoved, true);
                    }
                }
                // A text left in board.state.name after a step is shown once and then cleared, so
                // the next step does not show it again.
                if (this.board.state.name.length() > 0) {
                    showMessage(this.board.state.name);
                    this.board.state.name = "";
                }
                // Resetting frame to 0 starts the next slide. The next frame 1 calls moveBy, which
                // clears the offsets left over from frame 4.
                this.progress.frame = 0;
                --this.progress.remaining;
                // chooseScrambleLine sets remaining from the length of the line, so one line is
                // stepped that many times before another is picked.
                if (this.progress.remaining <= 0) {
                    chooseScrambleLine();
                    ++this.progress.count;
                }
            }
            if (this.progress.count > this.progress.maxCount) {
                this.progress.reset();
            }
            // solved is recomputed on every frame while the sequence runs. This is how the flag
            // that resetBoard set to true can become false.
            this.board.solved = this.board.checkSolved();
        }
    }

    /**
     * Runs one tick of the flick spin that startMove began. If queueTouch has marked a touch, the
     * spin is cancelled. Otherwise delay counts down on each tick, and while it stays positive a
     * board step is made whenever elapsed reaches 0, so the line keeps turning until delay runs
     * out or the path is empty.
     */
    private void updateSpin() {
        Boolean keepRunning = false;
        Cell whereMoved = new Cell();
        // touched is set by queueTouch when the player touches during the animation. The animation
        // is cancelled and the overlays cleared.
        if (this.animation.touched) {
            this.animation.reset();
            resetMove();
            clearOverlays();
        } else if (this.animation.active) {
            whereMoved.row = this.animation.row;
            whereMoved.col = this.animation.col;
            whereMoved.kind = this.animation.kind;
            // An empty path clears the overlays. keepRunning stays false, so the
            // animation is reset below.
            if (this.animation.path.length() == 0) {
                clearOverlays();
            } else {
                --this.animation.delay;
                if (this.animation.delay <= 0) {
                    clearOverlays();
                } else {
                    if (!this.locked) {
                        // elapsed is reloaded only after it has run out and while delay is between
                        // 1 and 20. It gets 50 × (21 − delay), so delay 20 gives 50, delay 18
                        // gives 150 and delay 1 gives 1000.
                        if (this.animation.delay == 20 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 50;
                        } else if (this.animation.delay == 19 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 100;
                        } else if (this.animation.delay == 18 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 150;
                        } else if (this.animation.delay == 17 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 200;
                        } else if (this.animation.delay == 16 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 250;
                        } else if (this.animation.delay == 15 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 300;
                        } else if (this.animation.delay == 14 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 350;
                        } else if (this.animation.delay == 13 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 400;
                        } else if (this.animation.delay == 12 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 450;
                        } else if (this.animation.delay == 11 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 500;
                        } else if (this.animation.delay == 10 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 550;
                        } else if (this.animation.delay == 9 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 600;
                        } else if (this.animation.delay == 8 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 650;
                        } else if (this.animation.delay == 7 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 700;
                        } else if (this.animation.delay == 6 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 750;
                        } else if (this.animation.delay == 5 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 800;
                        } else if (this.animation.delay == 4 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 850;
                        } else if (this.animation.delay == 3 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 900;
                        } else if (this.animation.delay == 2 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 950;
                        } else if (this.animation.delay == 1 && this.animation.elapsed <= 0) {
                            this.animation.elapsed = 1000;
                        }
                    }
                    // elapsed counts down to 0, and the step below fires on any tick where it is
                    // not positive. With delay above 20, nothing reloads elapsed, so once it is 0
                    // a step fires on every tick.
                    if (this.animation.elapsed > 0) {
                        --this.animation.elapsed;
                    }
                    if (this.animation.elapsed <= 0) {
                        if (!this.locked) {
                            if (this.animation.kind == 1) {
                                this.board.step(whereMoved, false);
                            } else if (this.animation.kind == 2) {
                                this.board.step(whereMoved, true);
                            } else if (this.animation.kind == 3) {
                                this.board.step(whereMoved, false);
                            } else if (this.animation.kind == 4) {
                                this.board.step(whereMoved, true);
                            }
                        }
                        if (this.board.state.name.length() > 0) {
                            showMessage(this.board.state.name);
                            this.board.state.name = "";
                        }
                    }
                    keepRunning = true;
                }
            }
            // keepRunning is set only on ticks where delay is still positive. active therefore
            // turns false, and the animation is reset, on the tick that delay reaches 0 or the
            // path is found empty.
            this.board.solved = this.board.checkSolved();
            if (!keepRunning) {
                this.animation.reset();
            }
            this.animation.active = keepRunning;
        }
    }

    /**
     * Easy mode runs a short sequence and mode 2 a long one. debug overrides both to 2.
     */
    private void startPlay() {
        if (!this.locked &&
                this.board.mode == 1) {
            this.progress.maxCount = 4;
        } else if (!this.locked && this.board.mode == 2) {
            this.progress.maxCount = 20;
        }
        if (this.debug) {
            this.progress.maxCount = 2;
        }
        // Only maxCount is set here; the other progress fields stay as they are until
        // chooseScrambleLine picks the first line. Modes other than 1 and 2 keep the previous
        // maxCount unless debug is on.
        this.progress.active = true;
        chooseScrambleLine();
    }

    /**
     * Picks a random non-empty cell and a random kind for the next scramble line, and sets how
     * many steps to take on it. In this class board.width is the row count and board.height is the
     * column count, as the pixel bounds in isValidTouch show.
     */
    private void chooseScrambleLine() {
        Boolean found = false;
        clearOverlays();
        // Try random cells first, then fall back to the first non-empty one.
        int attempts = this.board.width * this.board.height * 30;
        // The loop tries up to rows × columns × 30 random picks, which is 480 tries on a 4 × 4
        // board. Setting attempt past the limit ends the loop at the first non-empty cell.
        for (int attempt = 1; attempt <= attempts; attempt++) {
            this.progress.row = this.helpers.randomInt(this.board.width);
            this.progress.col = this.helpers.randomInt(this.board.height);
            if (this.board.valueAt(this.progress.row, this.progress.col) > 0) {
                found = true;
                attempt = attempts + 100;
            }
        }
        // If every random pick lands on an empty cell, the grid is scanned in row order and the
        // first non-empty cell is taken. Pushing row and col past their bounds leaves both loops.
        // On a board with no non-empty cell, row and col keep the last random pick.
        if (!found) {
            for (int row = 1; row <= this.board.width; ++row) {
                for (int col = 1; col <= this.board.height; ++col) {
                    if (this.board.valueAt(row, col) > 0) {
                        this.progress.row = row;
                        this.progress.col = col;
                        row = this.board.width + 100;
                        col = this.board.height + 100;
                    }
                }
            }
        }
        // Kinds 1 and 2 move along a column, whose length is the row count, and kinds 3 and 4 move
        // along a row. remaining is therefore drawn from the matching length.
        this.progress.kind = this.helpers.randomInt(4);
        if (this.progress.kind >= 1 && this.progress.kind <= 2) {
            this.progress.remaining = this.helpers.randomInt(this.board.width);
        }
        if (this.progress.kind >= 3 && this.progress.kind <= 4) {
            this.progress.remaining = this.helpers.randomInt(this.board.height);
        }
    }

    /**
     * The timer starts at 1 so that tickCelebration counts it up. canInteract, canMove and tick
     * all treat a positive value as a running celebration.
     */
    private void setCelebrating() {
        this.celebrateTimer = 1;
    }

    /**
     * Each mode and level has its own file. For example, mode 2 with level 7 gives Data_2_7.dat.
     */
    private String saveFileName() {
        return "Data_" + this.board.mode + "_" + this.board.levelIndex + ".dat";
    }

    /**
     * The solve counts for every level and both modes share this single file.
     */
    private String cumulativeFileName() {
        return "Data_Cum.dat";
    }

    /**
     * resetBoard runs first, so a missing or unreadable file leaves a freshly restarted board. On
     * success only board.state is replaced. The result of checkSolved is not stored, so
     * board.solved stays true from resetBoard until updateScramble recomputes it.
     */
    private void loadSaveFile() {
        String filename = saveFileName();
        resetBoard();
        try {
            // A file that holds another type throws ClassCastException here, and the catch turns
            // that into a reset.
            SaveData savedData = (SaveData) readObject(filename);
            if (savedData != null) {
                this.board.state = savedData;
            } else {
                resetBoard();
            }
        } catch (Exception exception) {
            resetBoard();
        }
        this.board.checkSolved();
    }

    /**
     * solveCounts is never left null, whatever the read does.
     */
    private void loadCumulative() {
        String filename = cumulativeFileName();
        this.board.solveCounts = new Counters();
        try {
            // readObject already catches read errors and returns null, so the catch below mainly
            // handles a stored object of the wrong type.
            Counters savedData = (Counters) readObject(filename);
            if (savedData != null) {
                this.board.solveCounts = savedData;
            } else {
                this.board.solveCounts = new Counters();
            }
        } catch (Exception exception) {
            this.board.solveCounts = new Counters();
        }
    }

    /**
     * Writes solveCounts with Java serialization to the app-private file, replacing what was
     * there. Any failure is ignored, so the counts then exist only in memory until a later save
     * succeeds.
     */
    private void saveCumulative() {
        String filename = cumulativeFileName();
        try {
            FileOutputStream outputStream = this.context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(this.board.solveCounts);
            objectOutputStream.flush();
            objectOutputStream.close();
            outputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Any mode other than 1 is counted as genius. The counters are written at once, so each solve
     * is saved before the celebration starts.
     */
    private void recordResult() {
        if (this.board.mode == 1) {
            this.board.solveCounts.incrementEasy(this.board.levelIndex);
        } else {
            this.board.solveCounts.incrementGenius(this.board.levelIndex);
        }
        saveCumulative();
    }

    /**
     * At most 100 segments fit between clearOverlays calls. One more throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addSegment(GameStats seg) {
        this.segments[this.segmentCount] = seg;
        ++this.segmentCount;
    }

    /**
     * Marks the spin as running and loads it with the cell, its kind and the path that
     * board.buildPath builds. updateSpin then plays the spin on each tick.
     */
    private void startMove(Cell whereMoved) {
        this.animation.active = true;
        enqueueMove(whereMoved);
    }

    /**
     * Old offsets are cleared first so the whole line is recomputed from scratch.
     * tuneSoundRequests moves from 0 to 1 only once.
     */
    private void moveBy(Cell start, int delta) {
        clearOverlays();
        // computeMoves can overwrite start.kind from the sign of delta, which also changes the
        // caller's Cell.
        computeMoves(start, delta);
        if (this.tuneSoundRequests == 0) {
            this.tuneSoundRequests = 1;
        }
    }

    /**
     * Sets the pixel offset for one cell sliding by |delta| in direction spot.kind: 1 is up, 2
     * down, 3 left and 4 right. trouble means the neighbour in that direction is off the board or
     * empty, so the cell cannot simply shift. Instead it is clipped, and the part that crosses
     * over is drawn as a segment at dest, the next cell along the line.
     */
    private void placeSegment(Cell spot, Cell dest, int delta) {
        GameStats seg;
        Boolean trouble = false;
        if (spot.kind == 1 && spot.row <= 1) {
            trouble = true;
        } else if (spot.kind == 2 && spot.row >= this.board.width) {
            trouble = true;
        } else if (spot.kind == 3 && spot.col <= 1) {
            trouble = true;
        } else if (spot.kind == 4 && spot.col >= this.board.height) {
            trouble = true;
        } else if (spot.kind == 1 && this.board.valueAt(spot.row - 1, spot.col) == 0) {
            trouble = true;
        } else if (spot.kind == 2 && this.board.valueAt(spot.row + 1, spot.col) == 0) {
            trouble = true;
        } else if (spot.kind == 3 && this.board.valueAt(spot.row, spot.col - 1) == 0) {
            trouble = true;
        } else if (spot.kind == 4 && this.board.valueAt(spot.row, spot.col + 1) == 0) {
            trouble = true;
        }
        // toIndex is treated as 1-based here, hence the -1 into the 0-based array.
        int i = this.helpers.toIndex(spot.row, spot.col, this.board.height) - 1;
        Boolean added = false;
        if (spot.kind == 1) {
            if (trouble) {
                // Clipping shrinks the overlay. With cellSize 100 and delta −30, getCellHeight
                // returns 100 − 30 = 70. For kinds 2 and 4 the origin also moves by |delta|, so
                // the part that is kept ends at the cell's bottom or right edge.
                this.cellOverlays[i].setHeight(-1 * Math.abs(delta));
                added = true;
            } else {
                this.cellOverlays[i].setY(-1 * Math.abs(delta));
            }
        } else if (spot.kind == 2) {
            if (trouble) {
                this.cellOverlays[i].setY(1 * Math.abs(delta));
                this.cellOverlays[i].setHeight(-1 * Math.abs(delta));
                added = true;
            } else {
                this.cellOverlays[i].setY(1 * Math.abs(delta));
            }
        } else if (spot.kind == 3) {
            if (trouble) {
                this.cellOverlays[i].setWidth(-1 * Math.abs(delta));
                added = true;
            } else {
                this.cellOverlays[i].setX(-1 * Math.abs(delta));
            }
        } else if (spot.kind == 4) {
            if (trouble) {
                this.cellOverlays[i].setX(1 * Math.abs(delta));
                this.cellOverlays[i].setWidth(-1 * Math.abs(delta));
                added = true;
            } else {
                this.cellOverlays[i].setX(1 * Math.abs(delta));
            }
        }
        if (added) {
            seg = new GameStats();
            // The segment shows the moving cell's piece at dest and is |delta| pixels thick, since
            // cellSize − (cellSize − |delta|) reduces to |delta|. For kind 1 it sits at dest's
            // bottom, for 2 at its top, for 3 at its right edge and for 4 at its left edge. For
            // example, kind 1 with cellSize 100 and delta −30 puts a 30 px strip at dest's y + 70.
            seg.setPiece(this.board.valueAt(spot));
            if (dest.kind == 1) {
                seg.setX(colToX(dest.col));
                seg.setY(rowToY(dest.row) + (this.cellSize - Math.abs(delta)));
                seg.setWidth(this.cellSize);
                seg.setHeight(this.cellSize - (this.cellSize - Math.abs(delta)));
            } else if (dest.kind == 2) {
                seg.setX(colToX(dest.col));
                seg.setY(rowToY(dest.row));
                seg.setWidth(this.cellSize);
                seg.setHeight(this.cellSize - (this.cellSize - Math.abs(delta)));
            } else if (dest.kind == 3) {
                seg.setX(colToX(dest.col) + (this.cellSize - Math.abs(delta)));
                seg.setY(rowToY(dest.row));
                seg.setWidth(this.cellSize - (this.cellSize - Math.abs(delta)));
                seg.setHeight(this.cellSize);
            } else if (dest.kind == 4) {
                seg.setX(colToX(dest.col));
                seg.setY(rowToY(dest.row));
                seg.setWidth(this.cellSize - (this.cellSize - Math.abs(delta)));
                seg.setHeight(this.cellSize);
            }
            addSegment(seg);
        }
    }

    /**
     * A message lasts about 20 ticks, because tickMessage counts messageTimer from 1 until it
     * passes 20. While it shows, it blocks both canInteract and canMove. messageSoundRequest is
     * raised to 1 only when it is 0.
     */
    private void showMessage(String m) {
        this.message = m;
        if (this.messageSoundRequest == 0) {
            this.messageSoundRequest = 1;
        }
        this.messageTimer = 1;
    }

    /**
     * try-with-resources closes both streams. Any failure, including a missing file on the first
     * run, calls resetBoard and returns null, so the caller sees null along with a restarted
     * board.
     */
    private Object readObject(String filename)
    {
        Object object = null;
        try (FileInputStream inputStream = this.context.getApplicationContext().openFileInput(filename);
             ObjectInputStream objectInputStream = new ObjectInputStream(inputStream))
        {
            object = objectInputStream.readObject();
        }
        catch (Exception exception)
        {
            resetBoard();
            object = null;
        }
        return object;
    }

    /**
     * loc here is the 1-based index from toIndex, without the minus 1 used for array access
     * elsewhere. queueTouch passes the same kind of index to markTouched.
     */
    private void enqueueMove(Cell spot) {
        int loc = this.helpers.toIndex(spot.row, spot.col, this.board.height);
        String moveText = this.board.buildPath(spot);
        this.animation.initialize(spot.row, spot.col, loc, spot.kind, moveText);
    }

    /**
     * Fills cellOverlays and segments for the whole line through spot. It walks board.nextCursor
     * from spot until the walk returns to spot's cell, calling placeSegment once for each step.
     * spot.kind is first set from the line's orientation and the sign of delta: a negative delta
     * gives 1 or 3, and zero or positive gives 2 or 4.
     */
    private void computeMoves(Cell spot, int delta) {
        int guard = 1;
        Cell end = new Cell();
        Cell curr = new Cell();
        Cell next = new Cell();
        if (spot.isValid()) {
            if (!this.locked) {
                if (spot.isVertical()) {
                    if (delta < 0) {
                        spot.kind = 1;
                    } else {
                        spot.kind = 2;
                    }
                } else if (spot.isHorizontal()) {
                    if (delta < 0) {
                        spot.kind = 3;
                    } else {
                        spot.kind = 4;
                    }
                }
            }
            end.kind = spot.kind;
            end.row = spot.row;
            end.col = spot.col;
            curr.kind = end.kind;
            curr.row = end.row;
            curr.col = end.col;
            // Walk the line until it wraps back to the start cell.
            while (guard <= 999) {
                next = this.board.nextCursor(curr);
                placeSegment(curr, next, delta);
                // Reaching the start cell ends the loop by pushing guard past 999. guard also caps
                // the walk at 999 steps if nextCursor never returns to the start.
                if (next.row == end.row && next.col == end.col) {
                    guard = 1099;
                }
                ++guard;
                curr = next;
            }
        }
    }

    /**
     * Acts only while the flick spin runs. It marks the touched cell so the next updateSpin
     * cancels the animation.
     */
    private void queueTouch(Placement where) {
        if (this.animation.active) {
            int loc;
            // The y pixel gives the row and the x pixel the column.
            loc = this.helpers.toIndex(toRow(where.y), toColumn(where.x), this.board.height);
            this.animation.markTouched(loc);
        }
    }

    /**
     * Accepts a point only if it is placed, lies inside the board's pixel rectangle and falls on a
     * non-empty cell. The pixel test is needed because integer division truncates toward zero:
     * with cellSize 100, a y that is 50 px above boardTop gives toRow 1 + (−50)/100 = 1. The cell
     * test catches the far edges: an x of exactly boardLeft + 400 on a four-column board gives
     * column 5.
     */
    private Boolean isValidTouch(Placement p) {
        Point cell = new Point();
        Boolean result = false;
        if (!p.isPlaced()) {
            result = false;
        } else if (p.x < this.boardLeft) {
            result = false;
        } else if (p.x > this.boardLeft + this.cellSize * this.board.height) {
            result = false;
        } else if (p.y < this.boardTop) {
            result = false;
        } else if (p.y > this.boardTop + this.cellSize * this.board.width) {
            result = false;
        } else {
            cell.row = toRow(p.y);
            cell.col = toColumn(p.x);
            if (cell.row < 1) {
                result = false;
            } else if (cell.row > this.board.width) {
                result = false;
            } else if (cell.col < 1) {
                result = false;
            } else if (cell.col > this.board.height) {
                result = false;
            } else if (this.board.valueAt(cell) == 0) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Turns a drag from start to end into whole-cell board steps plus a partial pixel slide.
     * Repeated calls with the same start reuse the stored anchor, so appliedSteps carries over and
     * only the change since the last call reaches the board.
     */
    private void handleDrag(Placement start, Placement end) {
        Cell cell = new Cell();
        Boolean samePiece = false;
        int step = 1;
        // samePiece becomes true when start differs from the stored anchor, and that begins a new
        // drag. touch then becomes the caller's start object itself, so orientation is written on
        // that object.
        samePiece = samePiece | this.touch.x != start.x;
        samePiece = samePiece | this.touch.y != start.y;
        if (samePiece) {
            resetMove();
            clearOverlays();
            this.touch = start;
            this.touch.orientation = 0;
        }
        if (!this.touch.isVertical() &&
                !this.touch.isHorizontal()) {
            if (!this.locked) {
                // The direction locks only after more than 8 px of travel. The y coordinate is
                // tested first, so it wins when both axes pass 8 px.
                if (Math.abs(end.y - this.touch.y) > 8) {
                    if (end.y < this.touch.y) {
                        this.touch.orientation = 1;
                    } else {
                        this.touch.orientation = 2;
                    }
                } else if (Math.abs(end.x - this.touch.x) > 8) {
                    if (end.x < this.touch.x) {
                        this.touch.orientation = 3;
                    } else {
                        this.touch.orientation = 4;
                    }
                }
            }
        }
        if (this.touch.isVertical() || this.touch.isHorizontal()) {
            if (!this.locked) {
                if (this.touch.isVertical()) {
                    this.dragDelta = end.y - this.touch.y;
                } else if (this.touch.isHorizontal()) {
                    this.dragDelta = end.x - this.touch.x;
                }
            }
            if (this.dragDelta > 0) {
                step = 1;
            } else {
                step = -1;
            }
            // stepCount rounds dragDelta to the nearest whole cell, with halves rounded away from
            // zero, and dragRemainder keeps the rest. With cellSize 100, a dragDelta of 160 gives
            // 210/100 = 2 and a remainder of −40. A dragDelta of −140 gives −190/100 = −1 and a
            // remainder of −40.
            this.stepCount = (this.dragDelta + step * this.cellSize / 2) / this.cellSize;
            this.stepsPending = this.stepCount - this.appliedSteps;
            this.dragRemainder = this.dragDelta - this.stepCount * this.cellSize;
            cell.row = toRow(this.touch.y);
            cell.col = toColumn(this.touch.x);
            cell.kind = this.touch.orientation;
            // A positive pending count steps the line forward and a negative one steps it back.
            // With appliedSteps 1 and stepCount 2, one forward step is made; dragging back to
            // stepCount 1 later undoes it with one backward step.
            for (int i = 1; i <= Math.abs(this.stepsPending); ++i) {
                if (this.stepsPending > 0) {
                    this.board.step(cell, true);
                    ++this.appliedSteps;
                } else {
                    this.board.step(cell, false);
                    --this.appliedSteps;
                }
            }
            if (this.board.state.name.length() > 0) {
                showMessage(this.board.state.name);
                this.board.state.name = "";
            }
            // The leftover of about half a cell or less is drawn as a pixel offset along the line.
            moveBy(cell, this.dragRemainder);
        }
    }

    /**
     * start and end are not read here. The line comes from touch and its orientation as handleDrag
     * left them, so the spin follows the most recent drag anchor.
     */
    private void handleFlick(Placement start, Placement end) {
        Cell whereMoved;
        whereMoved = new Cell();
        whereMoved.row = toRow(this.touch.y);
        whereMoved.col = toColumn(this.touch.x);
        whereMoved.kind = this.touch.orientation;
        startMove(whereMoved);
    }

    /**
     * levelIndex is assigned first because saveFileName reads it. loadSaveFile calls resetBoard
     * again before it reads the file.
     */
    private void setLevel(int levelNumber) {
        this.board.levelIndex = levelNumber;
        resetBoard();
        loadSaveFile();
    }

    /**
     * Drops the drag anchor and all step bookkeeping, so the next onDrag starts a new drag. Steps
     * that were already applied stay on the board.
     */
    public void resetMove() {
        this.touch = new Placement();
        this.dragDelta = 0;
        this.stepCount = 0;
        this.appliedSteps = 0;
        this.stepsPending = 0;
        this.dragRemainder = 0;
    }

    /**
     * Converts a pixel to a 1-based cell. With boardTop 200 and cellSize 100, a y of 350 gives row
     * 2. colToX and rowToY convert back to the cell's left or top edge, so rowToY(2) is 300.
     */
    private int toRow(int screenRow) {
        return 1 + (screenRow - this.boardTop) / this.cellSize;
    }

    private int toColumn(int screenCol) {
        return 1 + (screenCol - this.boardLeft) / this.cellSize;
    }

    private int colToX(int index) {
        return this.boardLeft + (index - 1) * this.cellSize;
    }

    private int rowToY(int index) {
        return this.boardTop + (index - 1) * this.cellSize;
    }

    /**
     * Stops the scramble and the spin, clears the drag state and the offsets, restarts the board
     * and recomputes the layout. solved is set to true, so moves are refused with the press-start
     * message until the flag is recomputed.
     */
    private void resetBoard() {
        this.progress.reset();
        this.animation.reset();
        resetMove();
        clearOverlays();
        this.board.restart();
        layoutBoard();
        this.board.solved = true;
    }

    /**
     * cellSize is helpers.min of two values: the width per column, and the height per row that is
     * left after two bar heights, the margin and 34 px. With a 1080 × 1920 screen, bar height 100,
     * margin 50, 4 columns and 5 rows, these are 1046/4 = 261 and 1636/5 = 327. With a cellSize of
     * 261 the board is 1044 px wide, boardLeft is 18 and boardTop is 150 + (1770 − 1305)/2 = 382.
     */
    private void layoutBoard() {
        this.cellSize = this.helpers.min((this.screenWidth - 34) / this.board.height,
                ((((this.screenHeight - this.display.activity.barHeight) - this.display.activity.barHeight) - this.margin) - 34) / this.board.width);
        this.boardTop = this.display.activity.barHeight + this.margin + ((((this.screenHeight - this.display.activity.barHeight) - this.margin) - (this.cellSize * this.board.width)) / 2);
        this.boardLeft = (this.screenWidth - (this.cellSize * this.board.height)) / 2;
    }

    private void resetAll() {
        resetBoard();
    }

    private void startNewGame() {
        startPlay();
    }

    /**
     * A celebration lasts 100 ticks, because the timer goes from 1 up to 101 and is then set back
     * to 0.
     */
    private void tickCelebration() {
        if (this.celebrateTimer > 0) {
            ++this.celebrateTimer;
        }
        if (this.celebrateTimer > 100) {
            this.celebrateTimer = 0;
        }
    }

    /**
     * A zero timer also blanks message, so a message that is set without starting the timer is
     * gone after the next tick.
     */
    private void tickMessage() {
        if (this.messageTimer > 0) {
            ++this.messageTimer;
        } else {
            this.message = "";
        }
        if (this.messageTimer > 20) {
            this.messageTimer = 0;
            this.message = "";
        }
    }

    public void selectEasy() {
        if (this.state == this.STATE_IDLE) {
            resetMove();
            clearOverlays();
            // setScreen may save the board, under the mode it was played in.
            setScreen(SCREEN_LEVELS);
            this.board.mode = 1;
        }
    }

    /**
     * state is loading only while setLevel runs. Switching to the game screen afterwards does not
     * save, because setScreen saves only when going from the game to the levels.
     */
    public void selectLevel(int levelNumber) {
        if (this.state == this.STATE_IDLE) {
            this.state = this.STATE_LOADING;
            setLevel(levelNumber);
            this.state = this.STATE_IDLE;
            setScreen(SCREEN_GAME);
        }
    }

    /**
     * Only stores the size. layoutBoard reads it the next time resetBoard runs, for example
     * through setLevel or onReset.
     */
    public void setSize(int widthPixels, int heightPixels) {
        this.screenWidth = widthPixels;
        this.screenHeight = heightPixels;
    }

    /**
     * Only acts on the game screen. A result is recorded only on the change from unsolved to
     * solved, so a board that is already solved never counts twice.
     */
    public void onTouch(Placement p) {
        Boolean solvedBeforeStep = false;
        Boolean solvedAfterStep = false;
        if (screen == SCREEN_GAME) {
            if (!p.isPlaced()) {
                resetMove();
                clearOverlays();
            } else if (!isValidTouch(p)) {
                clearOverlays();
            } else if (this.state == this.STATE_IDLE || this.state == this.STATE_MOVING) {
                // canMove lets a touch through while the spin runs, and queueTouch then marks the
                // spin to be cancelled.
                if (canMove()) {
                    if (this.board.solved){
                        showMessage("" + this.context.getResources().getString(R.string.press_start));
                    } else {
                        this.state = this.STATE_MOVING;
                        queueTouch(p);
                        solvedBeforeStep = false;
                        solvedAfterStep = false;
                        solvedBeforeStep = this.board.solved;
                        // Comparing the stored flag with a fresh check catches the moment the
                        // puzzle becomes solved. board.state.reset runs before the result is
                        // recorded and before the celebration starts.
                        solvedAfterStep = this.board.checkSolved();
                        if (!solvedBeforeStep && solvedAfterStep) {
                            this.board.solved = solvedAfterStep;
                            this.board.state.reset();
                            recordResult();
                            setCelebrating();
                        }
                        this.state = this.STATE_IDLE;
                    }
                }
            }
        }
    }

    /**
     * Commits drag steps. Unlike onTouch and onFlick, this does not check the screen and needs
     * canInteract, so it waits for any running animation.
     */
    public void onDrag(Placement start, Placement end) {
        Boolean solvedBeforeStep = false;
        Boolean solvedAfterStep = false;
        Boolean noPoint = (!start.isPlaced());
        noPoint = noPoint | (!end.isPlaced());
        if (noPoint) {
            resetMove();
            clearOverlays();
        } else if (!isValidTouch(start)) {
            clearOverlays();
        } else if (this.state == this.STATE_IDLE){
            if (canInteract()) {
                if (this.board.solved){
                    showMessage("" + this.context.getResources().getString(R.string.press_start));
                } else {
                    this.state = this.STATE_DRAGGING;
                    // handleDrag may have stepped the board, so the check that follows decides
                    // whether this drag solved the puzzle.
                    handleDrag(start, end);
                    solvedBeforeStep = false;
                    solvedAfterStep = false;
                    solvedBeforeStep = this.board.solved;
                    solvedAfterStep = this.board.checkSolved();
                    if (!solvedBeforeStep && solvedAfterStep) {
                        this.board.solved = solvedAfterStep;
                        this.board.state.reset();
                        recordResult();
                        setCelebrating();
                    }
                    this.state = this.STATE_IDLE;
                }
            }
        }
    }

    public void setScreen(int m) {
        // The test runs before the screen is overwritten, so the board is saved only when going
        // from the game to the levels.
        if (screen == SCREEN_GAME &&
                m == SCREEN_LEVELS) {
            saveData();
        }
        this.screen = m;
    }

    public void onFlick(Placement start, Placement end) {
        Boolean solvedBeforeStep = false;
        Boolean solvedAfterStep = false;
        Boolean noPoint = (!start.isPlaced());
        noPoint = noPoint | (!end.isPlaced());
        if (noPoint) {
            resetMove();
            clearOverlays();
        } else if (!isValidTouch(start)) {
            clearOverlays();
        } else if (this.state == this.STATE_IDLE || this.state == this.STATE_MOVING) {
            if (canMove()) {
                if (this.board.solved){
                    showMessage("" + this.context.getResources().getString(R.string.press_start));
                } else {
                    this.state = this.STATE_MOVING;
                    // handleFlick itself makes no board step. The steps of the spin are made later
                    // by updateSpin.
                    handleFlick(start, end);
                    solvedBeforeStep = false;
                    solvedAfterStep = false;
                    solvedBeforeStep = this.board.solved;
                    solvedAfterStep = this.board.checkSolved();
                    if (!solvedBeforeStep && solvedAfterStep) {
                        this.board.solved = solvedAfterStep;
                        this.board.state.reset();
                        recordResult();
                        setCelebrating();
                    }
                    this.state = this.STATE_IDLE;
                }
            }
        }
    }

    /**
     * Returns the top-left pixel of a cell, including its current overlay shift. For example, cell
     * (2, 3) with cellSize 100 and an overlay x of −30 gives dx = boardLeft + 200 − 30.
     */
    public Offset getCellPosition(int row, int col) {
        Offset offset = new Offset();
        int loc = this.helpers.toIndex(row, col, this.board.height) - 1;
        offset.dx = boardLeft + (col - 1) * this.cellSize + this.cellOverlays[loc].getX();
        offset.dy = boardTop + (row - 1) * this.cellSize + this.cellOverlays[loc].getY();
        return offset;
    }

    public void selectHard() {
        if (this.state == this.STATE_IDLE) {
            resetMove();
            clearOverlays();
            // setScreen may save the board, under the mode it was played in.
            setScreen(SCREEN_LEVELS);
            this.board.mode = 2;
        }
    }

    /**
     * The width shrinks by the overlay when a cell is clipped, so 100 + (−30) gives 70.
     */
    public int getCellWidth(int row, int col) {
        int loc = this.helpers.toIndex(row, col, this.board.height) - 1;
        return this.cellSize + this.cellOverlays[loc].getWidth();
    }

    public int getCellHeight(int row, int col) {
        int loc = this.helpers.toIndex(row, col, this.board.height) - 1;
        return this.cellSize + this.cellOverlays[loc].getHeight();
    }

    /**
     * index is 1-based. offsetY supplies the column used for x, and offsetX supplies the row used
     * for y. The other corner methods add pieceSize cells of width and height to this same point.
     */
    public Offset getPieceTopLeft(int index) {
        Offset offset = new Offset();
        int mx;
        int my;
        mx = boardLeft + (this.board.offsetY[index - 1] - 1) * this.cellSize + 0;
        my = boardTop + (this.board.offsetX[index - 1] - 1) * this.cellSize + 0;
        offset.dx = mx;
        offset.dy = my;
        return offset;
    }

    public Offset getPieceTopRight(int index) {
        Offset offset = new Offset();
        int mx;
        int my;
        mx = boardLeft + (this.board.offsetY[index - 1] - 1) * this.cellSize + 0;
        my = boardTop + (this.board.offsetX[index - 1] - 1) * this.cellSize + 0;
        int mw = this.board.pieceSize * this.cellSize + 0;
        offset.dx = mx + mw;
        offset.dy = my;
        return offset;
    }

    /**
     * Runs only when state is idle and canInteract allows it, and it leaves state idle again.
     */
    public void onReset() {
        if (this.state == this.STATE_IDLE) {
            if (canInteract()) {
                resetMove();
                clearOverlays();
                this.state = this.STATE_RESETTING;
                resetAll();
                this.state = this.STATE_IDLE;
            }
        }
    }

    public Offset getPieceBottomRight(int index) {
        Offset offset = new Offset();
        int mx;
        int my;
        mx = boardLeft + (this.board.offsetY[index - 1] - 1) * this.cellSize + 0;
        my = boardTop + (this.board.offsetX[index - 1] - 1) * this.cellSize + 0;
        int mw = this.board.pieceSize * this.cellSize + 0;
        int mh = this.board.pieceSize * this.cellSize + 0;
        offset.dx = mx + mw;
        offset.dy = my + mh;
        return offset;
    }

    /**
     * Blocks input while a celebration, a message, the flick spin or the automatic sequence is
     * running. onDrag, onReset and onStart depend on it.
     */
    public Boolean canInteract() {
        if (this.celebrateTimer > 0) {
            return false;
        }
        if (this.messageTimer > 0) {
            return false;
        }
        if (this.animation.active) {
            return false;
        }
        if (this.progress.active) {
            return false;
        }
        return true;
    }

    public Offset getPieceBottomLeft(int index) {
        Offset offset = new Offset();
        int mx;
        int my;
        mx = boardLeft + (this.board.offsetY[index - 1] - 1) * this.cellSize + 0;
        my = boardTop + (this.board.offsetX[index - 1] - 1) * this.cellSize + 0;
        int mh = this.board.pieceSize * this.cellSize + 0;
        offset.dx = mx;
        offset.dy = my + mh;
        return offset;
    }

    /**
     * Starts the automatic sequence. Its frames then run from tick through updateScramble.
     */
    public void onStart() {
        if (this.state == this.STATE_IDLE) {
            if (canInteract()) {
                resetMove();
                clearOverlays();
                this.state = this.STATE_STARTING;
                startNewGame();
                this.state = this.STATE_IDLE;
            }
        }
    }

    /**
     * Unlike canInteract, this allows input while the flick spin is active, so touches can
     * reach queueTouch and cancel it.
     */
    public Boolean canMove() {
        if (this.celebrateTimer > 0) {
            return false;
        }
        if (this.messageTimer > 0) {
            return false;
        }
        if (this.progress.active) {
            return false;
        }
        return true;
    }

    /**
     * Returns the centre of a link's end cell. With boardLeft 18, cellSize 100 and column 2, dx is
     * 18 + 100 + 50 = 168. index is 1-based, as it is in getStartB, getEndA and getEndB.
     */
    public Offset getStartA(int index) {
        Point oPoint = new Point();
        Offset offset = new Offset();
        oPoint = this.board.startA[index - 1];
        offset.dx = colToX(oPoint.col) + this.cellSize / 2;
        offset.dy = rowToY(oPoint.row) + this.cellSize / 2;
        return offset;
    }

    /**
     * A running celebration freezes everything. An active flick spin holds back messages and
     * the automatic sequence.
     */
    public void tick() {
        tickCelebration();
        if (this.celebrateTimer > 0) {
            // resetMove runs on each celebrating tick and drops the drag anchor, so a drag that is
            // held through the celebration starts afresh.
            resetMove();
            return;
        }
        updateSpin();
        if (this.animation.active) {
            return;
        }
        // Messages time out only while no spin is running. The scramble frame runs after
        // tickMessage, so a message it shows starts counting on the next tick.
        tickMessage();
        updateScramble();
        if (this.messageTimer > 0) {
            return;
        }
        if (!this.progress.active) {
            return;
        }
    }

    /**
     * Counts the labels in the board state, which loading a save file replaces.
     */
    public int getPieceCount() {
        return this.board.state.labels.length;
    }

    public Offset getStartB(int index) {
        Point oPoint = new Point();
        Offset offset = new Offset();
        oPoint = this.board.startB[index - 1];
        offset.dx = colToX(oPoint.col) + this.cellSize / 2;
        offset.dy = rowToY(oPoint.row) + this.cellSize / 2;
        return offset;
    }

    /**
     * The length of startA bounds the 1-based index that getStartA accepts.
     */
    public int getLinkCount() {
        return this.board.startA.length;
    }

    public Offset getEndA(int index) {
        Point oPoint = new Point();
        Offset offset = new Offset();
        oPoint = this.board.endA[index - 1];
        offset.dx = colToX(oPoint.col) + this.cellSize / 2;
        offset.dy = rowToY(oPoint.row) + this.cellSize / 2;
        return offset;
    }

    public Offset getEndB(int index) {
        Point oPoint = new Point();
        Offset offset = new Offset();
        oPoint = this.board.endB[index - 1];
        offset.dx = colToX(oPoint.col) + this.cellSize / 2;
        offset.dy = rowToY(oPoint.row) + this.cellSize / 2;
        return offset;
    }

    public Boolean isEasyMode() {
        return this.board.mode != 1 ? false : true;
    }

    /**
     * A pending column of 0 means there is no hint, and that is reported as −1.
     */
    public int getHintX() {
        if (this.board.getPendingCol() == 0) {
            return -1;
        }
        return colToX(this.board.getPendingCol());
    }

    /**
     * The horizontal grid line lies at boardTop + index × cellSize. Index 0 is the top edge and
     * board.width is the bottom edge.
     */
    public Offset getRowLineStart(int index) {
        Offset offset = new Offset();
        offset.dx = this.boardLeft;
        offset.dy = this.boardTop + index * this.cellSize;
        return offset;
    }

    public int getHintY() {
        if (this.board.getPendingRow() == 0) {
            return -1;
        }
        return rowToY(this.board.getPendingRow());
    }

    public Offset getRowLineEnd(int index) {
        Offset offset = new Offset();
        offset.dx = this.boardLeft + this.cellSize * this.board.height;
        offset.dy = this.boardTop + index * this.cellSize;
        return offset;
    }

    public int getHintDirection() {
        return this.board.hintDirection();
    }

    /**
     * The vertical grid line lies at boardLeft + index × cellSize. Index 0 is the left edge and
     * board.height is the right edge.
     */
    public Offset getColumnLineStart(int index) {
        Offset offset = new Offset();
        offset.dx = this.boardLeft + index * this.cellSize;
        offset.dy = this.boardTop;
        return offset;
    }

    public int getHintDistance() {
        return this.board.hintDistance();
    }

    public Offset getColumnLineEnd(int index) {
        Offset offset = new Offset();
        offset.dx = this.boardLeft + index * this.cellSize;
        offset.dy = this.boardTop + this.cellSize * this.board.width;
        return offset;
    }

    /**
     * index is 1-based and valid up to getSegmentCount.
     */
    public GameStats getSegment(int index) {
        return this.segments[index - 1];
    }

    public Boolean isRecording() {
        // board.state.musicOn stays true until a full history stops the recording of moves.
        return this.board.state.musicOn;
    }

    /**
     * Reads the counter for the current mode, using the same rule as recordResult: mode 1 reads
     * easy and every other mode reads genius.
     */
    public int getSolveCount(int index) {
        if (this.board.mode == 1) {
            return this.board.solveCounts.getEasy(index);
        }
        return this.board.solveCounts.getGenius(index);
    }

    /**
     * Allocates new arrays: one zeroed GameStats per cell (rows × columns of them) and room for
     * 100 segments. Any GameStats that a caller already got from getSegment is left as it was.
     */
    public void clearOverlays() {
        this.cellOverlays = new GameStats[this.board.width * this.board.height];
        for (int i = 1; i <= this.cellOverlays.length; i++) {
            this.cellOverlays[i - 1] = new GameStats();
        }
        this.segmentCount = 0;
        this.segments = new GameStats[100];
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    /**
     * Serializes board.state to the file for the current mode and level; setScreen calls this when
     * leaving the game. Failures are ignored.
     */
    public void saveData() {
        String filename = saveFileName();
        try {
            FileOutputStream outputStream = this.context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(this.board.state);
            objectOutputStream.flush();
            objectOutputStream.close();
            outputStream.close();
        } catch (Exception e) {
        }
    }

    public int getSolveCount() {
        if (this.board.mode == 1) {
            return this.board.solveCounts.getEasy(this.board.levelIndex);
        }
        return this.board.solveCounts.getGenius(this.board.levelIndex);
    }

    public int swapSoundRequests;
    /**
     * moveBy raises this to 1 when it is 0, and nothing in this class lowers it.
     */
    public int tuneSoundRequests;

    public int winSoundRequest;
}
