package com.dradarex.crazy_devil_puzzle;

/**
 * A screen point in pixels. A new Placement is not placed.
 * orientation uses the direction codes of Cell.kind, 0 while none is chosen.
 */
public class Placement {
    public int x = -1;
    public int y = -1;
    public int orientation = 0;

    public boolean isPlaced() {
        return x >= 0 && y >= 0;
    }

    public boolean isVertical() {
        return orientation == 1 || orientation == 2;
    }

    public boolean isHorizontal() {
        return orientation == 3 || orientation == 4;
    }
}
