package com.dradarex.crazy_devil_puzzle;

/**
 * The flick spin: the line through (row, col) in direction type keeps stepping while delay counts
 * down. found is set by a touch, which cancels the spin.
 */
public class PieceState {
    /**
     * updateSpin commits a step on every frame while delay is above 20, so a spin makes
     * delay - 21 steps: 79 steps, about one and a half seconds at 50 frames a second.
     */
    private static final int SPIN_DELAY = 100;

    public boolean active;
    public boolean found;
    public int row;
    public int col;
    public int loc;
    public int type;
    public int delay;
    public int elapsed;
    public String values = "";

    public void reset() {
        active = false;
        found = false;
        row = 0;
        col = 0;
        loc = 0;
        type = 0;
        delay = 0;
        elapsed = 0;
        values = "";
    }

    public void initialize(int row, int col, int loc, int kind, String path) {
        this.row = row;
        this.col = col;
        this.loc = loc;
        this.type = kind;
        this.values = path;
        this.found = false;
        this.elapsed = 0;
        this.delay = SPIN_DELAY;
    }

    public void markFound(int loc) {
        this.loc = loc;
        this.found = true;
    }
}
