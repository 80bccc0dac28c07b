package com.dradarex.crazy_devil_puzzle;

/**
 * The flick spin: the line through (row, col) in direction kind keeps stepping while delay counts
 * down. touched is set by a touch, which cancels the spin.
 */
public class PieceState {
    /**
     * updateSpin commits a step on every frame while delay is above 20, so a spin makes
     * delay - 21 steps: 79 steps, about one and a half seconds at 50 frames a second.
     */
    private static final int SPIN_DELAY = 100;

    public boolean active;
    public boolean touched;
    public int row;
    public int col;
    public int loc;
    public int kind;
    public int delay;
    public int elapsed;
    public String path = "";

    public void reset() {
        active = false;
        touched = false;
        row = 0;
        col = 0;
        loc = 0;
        kind = 0;
        delay = 0;
        elapsed = 0;
        path = "";
    }

    public void initialize(int row, int col, int loc, int kind, String path) {
        this.row = row;
        this.col = col;
        this.loc = loc;
        this.kind = kind;
        this.path = path;
        this.touched = false;
        this.elapsed = 0;
        this.delay = SPIN_DELAY;
    }

    public void markTouched(int loc) {
        this.loc = loc;
        this.touched = true;
    }
}
