package com.dradarex.crazy_devil_puzzle;

import java.util.Random;

/**
 * Index, string and number helpers. Positions are 1-based, and a cell index is
 * (row - 1) * stride + col with the board's row length as stride.
 */
public class Helpers {
    private final Random random = new Random();

    public int toIndex(int row, int col, int stride) {
        return (row - 1) * stride + col;
    }

    /**
     * The row of index a: a divided by b, rounded up.
     */
    public int ceilDiv(int a, int b) {
        return -Math.floorDiv(-a, b);
    }

    /**
     * The column of index a: 1 to b.
     */
    public int modulo(int a, int b) {
        return Math.floorMod(a - 1, b) + 1;
    }

    public String charAtPos(String s, int pos) {
        return mid(s, pos, 1);
    }

    public String mid(String s, int start, int len) {
        return s.substring(start - 1, start - 1 + len);
    }

    public int countOccurrences(String s, String sub) {
        int count = 0;
        for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }

    /**
     * Returns s with the symbol at pos replaced by symbol.
     */
    public String insertAt(String s, int pos, String symbol) {
        return s.substring(0, pos - 1) + symbol + s.substring(pos);
    }

    /**
     * The numbers of a list such as ",5,6,7,"; empty items are skipped.
     */
    public int[] parseList(String s, String separator) {
        String[] parts = s.split(java.util.regex.Pattern.quote(separator));
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            if (part.trim().length() > 0) {
                values[count++] = Integer.parseInt(part.trim());
            }
        }
        return java.util.Arrays.copyOf(values, count);
    }

    /**
     * Compares two closed paths such as ",5,6,7,": 1 when b walks the same loop as a in the same
     * way, from any of its cells; -1 when it walks it the other way; 0 otherwise.
     */
    public int compareRotation(String a, String b) {
        int[] first = parseList(a, ",");
        int[] second = parseList(b, ",");
        int n = first.length;
        if (n == 0 || n != second.length) {
            return 0;
        }
        for (int way = 1; way >= -1; way -= 2) {
            for (int shift = 0; shift < n; shift++) {
                boolean same = true;
                for (int k = 0; k < n && same; k++) {
                    same = second[k] == first[Math.floorMod(shift + way * k, n)];
                }
                if (same) {
                    return way;
                }
            }
        }
        return 0;
    }

    public int min(int a, int b) {
        return Math.min(a, b);
    }

    public int max(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * Uniform in 1..n.
     */
    public int randomInt(int n) {
        return 1 + random.nextInt(n);
    }
}
