package com.dradarex.crazy_devil_puzzle;

import java.io.Serializable;

/**
 * Solve counts per level 1 to 12: first for mode 1 (easy), second for mode 2 (genius).
 */
public class Counters implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int[] first = new int[13];
    private final int[] second = new int[13];

    public int getEasy(int level) {
        return first[level];
    }

    public int getGenius(int level) {
        return second[level];
    }

    public void incrementEasy(int level) {
        first[level]++;
    }

    public void incrementGenius(int level) {
        second[level]++;
    }
}
