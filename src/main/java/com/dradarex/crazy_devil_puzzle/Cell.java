package com.dradarex.crazy_devil_puzzle;

/**
 * A board cell with a direction kind: 1 up, 2 down, 3 left, 4 right. Kinds 1 and 2 move along a
 * column and are vertical; kinds 3 and 4 move along a row and are horizontal.
 */
public class Cell {
    public int row = 0;
    public int col = 0;
    public int kind = 0;

    public boolean isVertical() {
        return kind == 1 || kind == 2;
    }

    public boolean isHorizontal() {
        return kind == 3 || kind == 4;
    }

    public boolean isValid() {
        return row >= 1 && col >= 1 && kind >= 1 && kind <= 4;
    }
}
