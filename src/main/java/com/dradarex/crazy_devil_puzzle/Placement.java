package com.dradarex.crazy_devil_puzzle;

/**
 * A screen point: row holds the x pixel and col the y pixel. A new Placement is not placed.
 * orientation uses the direction codes of Cell.kind, 0 while none is chosen.
 */
public class Placement {
    public int row = -1;
    public int col = -1;
    public int orientation = 0;

    public boolean isPlaced() {
        return row >= 0 && col >= 0;
    }

    public boolean isHorizontal() {
        return orientation == 1 || orientation == 2;
    }

    public boolean isVertical() {
        return orientation == 3 || orientation == 4;
    }
}
