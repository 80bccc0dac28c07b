package com.dradarex.crazy_devil_puzzle;

/**
 * A 1-based board cell. A row or column of 0 (or past the board) lies off the board.
 */
public class Point {
    public int row = 0;
    public int col = 0;
}
