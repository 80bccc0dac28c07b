package com.dradarex.crazy_devil_puzzle;

/**
 * The result of a link lookup: start is the landing cell and end the cell the move seems to come
 * from, so the move continues in the direction from end to start.
 */
public class Swipe {
    public Point start = new Point();
    public Point end = new Point();

    public boolean isValid() {
        return start.row >= 1 && start.col >= 1;
    }

    /**
     * 1 up, 2 down, 3 left, 4 right.
     */
    public int direction() {
        if (start.row < end.row) return 1;
        if (start.row > end.row) return 2;
        if (start.col < end.col) return 3;
        return 4;
    }
}
