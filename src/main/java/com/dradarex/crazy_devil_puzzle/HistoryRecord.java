package com.dradarex.crazy_devil_puzzle;

import java.io.Serializable;

/**
 * One recorded move: start row (active), start column (found), direction (values), the loop's
 * path (type) and the signed net rotation count (row).
 */
public class HistoryRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public int active = 0;
    public int found = 0;
    public int values = 0;
    public String type = "";
    public int row = 0;
}
