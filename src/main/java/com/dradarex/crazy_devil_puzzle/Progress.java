package com.dradarex.crazy_devil_puzzle;

/**
 * The Start scramble: the cell and direction kind of the current line, the frame of the current
 * step, the steps left on the line, and the lines done out of maxCount.
 */
public class Progress {
    public boolean active;
    public int row;
    public int col;
    public int kind;
    public int frame;
    public int remaining;
    public int count;
    public int maxCount;

    public void reset() {
        active = false;
        row = 0;
        col = 0;
        kind = 0;
        frame = 0;
        remaining = 0;
        count = 0;
        maxCount = 0;
    }
}
