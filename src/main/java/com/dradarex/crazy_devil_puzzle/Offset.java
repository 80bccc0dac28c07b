package com.dradarex.crazy_devil_puzzle;

/**
 * A screen position or shift in pixels.
 */
public class Offset {
    public int dx = 0;
    public int dy = 0;
}
