/*
 * Keeps the board and rules of a grid puzzle in which one move shifts every value one place along
 * a loop of cells traced from the chosen cell. The board is a set of square pieces placed by
 * offsetX and offsetY, and each piece is stored in state.labels as a string with one symbol per
 * cell; valueAt and setValue translate between grid cells and those symbols. A move runs step,
 * then buildPath, then rotatePath, then applyMove. buildPath walks nextCursor, which follows
 * per-level links through findTransition, wraps at board edges and skips gaps through
 * findFilledCell. applyMove keeps a net-step record in state.template, with older records stacked
 * in state.items for the hint methods. loadCurrentLevel or restart must run first, because they
 * create the piece, offset and link arrays that every other method reads.
 */
package com.dradarex.crazy_devil_puzzle;

public class PuzzleGame {
    /**
     * Receives winSoundRequest and swapSoundRequests updates and supplies the Android context for
     * resource strings.
     */
    private PuzzleGame2 host;
    /**
     * Supplies the index arithmetic and string handling that the board methods rely on, such as
     * ceilDiv, modulo, toIndex, mid, insertAt, parseList, countOccurrences and compareRotation.
     */
    private Helpers helpers = new Helpers();

    /**
     * Only stores the host. offsetX, offsetY and the link arrays stay null until loadCurrentLevel
     * or restart fills them, so no board method may run before one of those.
     */
    public PuzzleGame(PuzzleGame2 host) {
        this.host = host;
    }

    /**
     * Holds the last result of checkSolved. It starts true and loadCurrentLevel sets it to true
     * again, so a freshly loaded board, which is uniform, never raises the win request by itself.
     */
    public Boolean solved = true;
    /**
     * Only mode 1 records moves. With any other value, pushHistory, popHistory and applyMove do
     * nothing, and the hint methods and pending getters return 0.
     */
    public int mode = 1;

    /**
     * Selects the layout that loadCurrentLevel builds. Values 1 to 12 each have a loader; any
     * other value matches no case.
     */
    public int levelIndex = 1;
    /**
     * Counts rows, not columns: nextCursor treats rows 1 to width as on the board, and each loader
     * sets width to its number of rows.
     */
    public int width = 9;
    /**
     * Counts columns, and also serves as the row length when a row and column are packed into one
     * cell index and unpacked again (toIndex, ceilDiv, modulo).
     */
    public int height = 9;
    /**
     * Gives the side length of every square piece. Each label therefore holds pieceSize *
     * pieceSize symbols, nine for 3.
     */
    public int pieceSize = 3;
    /**
     * Holds the labels and the move record. template is the pending record, items[0..selected] are
     * the saved older records, size is the capacity, and musicOn must be true for step to record
     * moves.
     */
    public SaveData state = new SaveData();
    public Counters solveCounts = new Counters();
    /**
     * Gives the top row of each piece, indexed in parallel with state.labels; offsetY gives the
     * left column. A piece covers rows offsetX to offsetX + pieceSize - 1 and the matching
     * columns.
     */
    public int[] offsetX;
    public int[] offsetY;
    /**
     * Link table made of four arrays indexed together. A step from startA[i] toward startB[i]
     * continues at endA[i], and a step from endA[i] toward endB[i] continues at startA[i]. The B
     * cells are gaps or cells just off the board.
     */
    public Point[] startA;
    public Point[] startB;
    public Point[] endB;
    public Point[] endA;


    /**
     * Splits one cell index into row and column, using height as the row length. This reverses the
     * toIndex(row, col, height) numbering that buildPath writes into path strings.
     */
    public int valueAt(int index) {
        int row = helpers.ceilDiv(index, height);
        int col = helpers.modulo(index, height);
        return valueAt(row, col);
    }

    /**
     * Returns the number shown in a cell, or 0 when no piece covers it. nextCursor treats that 0
     * as a gap.
     */
    public int valueAt(int row, int col) {
        int result = 0;
        // Pieces are checked in array order and the first covering piece wins, so if layouts
        // overlapped, the later piece could never be read there.
        for (int i = 1; i <= state.labels.length; i++) {

            // Both bounds are inclusive. With pieceSize 3 and offsets (4,4), the piece covers rows
            // 4 to 6 and columns 4 to 6.
            if ((row >= offsetX[i - 1]) && (row <= offsetX[i - 1] + (pieceSize - 1)) && (col >= offsetY[i - 1]) && (col <= offsetY[i - 1] + (pieceSize - 1))) {
                // Local coordinates are 1-based. Cell (5,5) in the piece at (4,4) gives localRow 2
                // and localCol 2, and toIndex turns those into the position read from the label.
                int localRow = row - offsetX[i - 1] + 1;
                int localCol = col - offsetY[i - 1] + 1;
                int pos1 = helpers.toIndex(localRow, localCol, pieceSize);
                // Every label keeps one character per cell, because the loaders and setValue write
                // single-character symbols. The symbol at pos1 therefore belongs to exactly this
                // cell.
                String sv = helpers.charAtPos(state.labels[i - 1], pos1);
                // Letters A to O stand for 10 to 24, so every value fits in one character. Any
                // other symbol goes to Integer.parseInt, which throws NumberFormatException if the
                // symbol is not a number.
                if (sv.equals("A")) result = 10;
                else if (sv.equals("B")) result = 11;
                else if (sv.equals("C")) result = 12;
                else if (sv.equals("D")) result = 13;
                else if (sv.equals("E")) result = 14;
                else if (sv.equals("F")) result = 15;
                else if (sv.equals("G")) result = 16;
                else if (sv.equals("H")) result = 17;
                else if (sv.equals("I")) result = 18;
                else if (sv.equals("J")) result = 19;
                else if (sv.equals("K")) result = 20;
                else if (sv.equals("L")) result = 21;
                else if (sv.equals("M")) result = 22;
                else if (sv.equals("N")) result = 23;
                else if (sv.equals("O")) result = 24;
                else result = Integer.parseInt(sv);
                // Stops at the first covering piece, so later pieces are not consulted for this
                // cell.
                break;
            }
        }

        // Stays 0 when no piece covers the cell, and also when labels is empty.
        return result;
    }

    /**
     * Overload for a Cell. Only row and col are read; kind plays no part in the lookup.
     */
    public int valueAt(Cell cell) {
        return valueAt(cell.row, cell.col);
    }

    /**
     * Overload for a Point, used for link endpoints and the cells built in nextCursor.
     */
    public int valueAt(Point cell) {
        return valueAt(cell.row, cell.col);
    }

    // A piece counts as solved when every one of its cells carries the same symbol.
    public Boolean checkSolved() {
        // Holds the first symbol of the label being scanned. It is reset at j == 1 of each label,
        // so symbols are compared only within a piece and never across pieces.
        String first = "";
        // The previous flag is kept so that host.winSoundRequest is raised only on the change
        // from unsolved to solved, not on every check.
        boolean wasSolved = solved;
        // Cleared before the scan so that an early false return leaves solved false. The next
        // fully uniform board then counts as a change and can raise the win request.
        solved = false;
        // An empty labels array skips the loop entirely and counts as solved.
        for (int i = 1; i <= state.labels.length; i++) {
            String label = state.labels[i - 1];
            // helpers.mid is given 1-based positions here, which is why j runs from 1 to the
            // label's length inclusive.
            for (int j = 1; j <= label.length(); j++) {
                if (j == 1) {
                    first = helpers.mid(label, j, 1);
                } else if (!first.equals(helpers.mid(label, j, 1))) {
                    // Returns at the first mismatch, so labels after it are not checked.
                    return false;
                }
            }
        }
        // Reached only when every label is uniform.
        solved = true;
        // host.winSoundRequest moves from 0 to 1 once per change; GameView plays the win sound and
        // sets it back to 0. Any other value it already holds is left alone.
        if (!wasSolved && solved && host.winSoundRequest == 0) {
            host.winSoundRequest = 1;
        }
        return true;
    }

    /**
     * Saves the pending record (template) on top of items and clears template so that a new record
     * can start. applyMove calls it just before it overwrites template.
     */
    private void pushHistory() {
        // When the stack is full, template is neither saved nor cleared. state.name gets the
        // history_already_over text and musicOn is cleared, and because step calls applyMove only
        // while musicOn is true, later moves stop being recorded.
        if (mode == 1) {
            // Two slots at the top of items are never filled. With size 20, a push is allowed
            // while selected is 17 or less, so the highest slot written is 18.
            if (state.selected < state.size - 2) {
                // Once selected reaches size - 5 (15 when size is 20), each further push also puts
                // the history_going_over text from host.context's resources into state.name and
                // clears soundOn.
                if(state.selected>=state.size-5) { state.name = host.context.getResources().getString(R.string.history_going_over) + ""; state.soundOn=false;}
                // The template fields are copied one by one into the new top slot, so template can
                // then be cleared without changing the saved entry.
                state.selected = state.selected + 1;
                state.items[state.selected].active = state.template.active;
                state.items[state.selected].found = state.template.found;
                state.items[state.selected].values = state.template.values;
                state.items[state.selected].type = state.template.type;
                state.items[state.selected].row = state.template.row;
                // The cleared template has an empty type, which applyMove reads as "no pending
                // record" and therefore skips compareRotation.
                state.template.active = 0;
                state.template.found = 0;
                state.template.values = 0;
                state.template.type = "";
                state.template.row = 0;
            } else { state.name = host.context.getResources().getString(R.string.history_already_over) + ""; state.musicOn=false;}

        }

    }
    /**
     * Finds the next covered cell (value above 0) in a direction, wrapping past the board edge if
     * nothing lies ahead. Kinds 1 and 2 scan the same column, and kinds 3 and 4 scan the same row.
     * If nothing is found, or kind is not 1 to 4, the Cell is returned as constructed.
     */
    private Cell findFilledCell(int row, int col, int kind) {
        Cell result = new Cell();
        if (kind == 1) {
            // Kind 1 moves toward row 1. Rows above are scanned nearest first; then the scan
            // restarts at the bottom row and works up to just below the start row.
            for (int i = row - 1; i >= 1; i--) {
                if (valueAt(i, col) > 0) {
                    result.row = i;
                    result.col = col;
                    return result;
                }
            }
            // The wrap part stops at row + 1, so the start row itself is never tested. In
            // nextCursor that row is the gap just stepped into.
            for (int i = width; i >= row + 1; i--) {
                if (valueAt(i, col) > 0) {
                    result.row = i;
                    result.col = col;
                    return result;
                }
            }
            return result;
        } else if (kind == 2) {
            // Kind 2 is the mirror case. It scans downward to the last row, then from row 1 down
            // to just above the start.
            for (int i = row + 1; i <= width; i++) {
                if (valueAt(i, col) > 0) {
                    result.row = i;
                    result.col = col;
                    return result;
                }
            }
            // The wrap for kind 2 ends at row - 1, so again the start row is excluded.
            for (int i = 1; i <= row - 1; i++) {
                if (valueAt(i, col) > 0) {
                    result.row = i;
                    result.col = col;
                    return result;
                }
            }
            return result;
        } else if (kind == 3) {
            // Kind 3 moves toward column 1. In level 2, moving left from (10,4) into the gap
            // (10,3) scans (10,2) and (10,1), then wraps to column 9 and goes down to (10,6), the
            // first covered cell.
            for (int i = col - 1; i >= 1; i--) {
                if (valueAt(row, i) > 0) {
                    result.row = row;
                    result.col = i;
                    return result;
                }
            }
            // The wrap runs from the last column, height, down to col + 1.
            for (int i = height; i >= col + 1; i--) {
                if (valueAt(row, i) > 0) {
                    result.row = row;
                    result.col = i;
                    return result;
                }
            }
            return result;
        } else if (kind == 4) {
            // Kind 4 scans columns to the right, then wraps from column 1 up to col - 1.
            for (int i = col + 1; i <= height; i++) {
                if (valueAt(row, i) > 0) {
                    result.row = row;
                    result.col = i;
                    return result;
                }
            }
            for (int i = 1; i <= col - 1; i++) {
                if (valueAt(row, i) > 0) {
                    result.row = row;
                    result.col = i;
                    return result;
                }
            }
            return result;
        }
        // Reached only for a kind outside 1 to 4.
        return result;
    }

    /**
     * Undoes pushHistory. It moves items[selected] back into template, clears that slot and lowers
     * selected. selected must be 0 or more, because -1 would index items[-1] and throw
     * ArrayIndexOutOfBoundsException; applyMove checks this before calling.
     */
    private void popHistory() {
        if (mode == 1) {
            state.template.active = state.items[state.selected].active;
            state.template.found = state.items[state.selected].found;
            state.template.values = state.items[state.selected].values;
            state.template.type = state.items[state.selected].type;
            state.template.row = state.items[state.selected].row;
            state.items[state.selected].active = 0;
            state.items[state.selected].found = 0;
            state.items[state.selected].values = 0;
            state.items[state.selected].type = "";
            state.items[state.selected].row = 0;
            // After this, the record below becomes the top of the stack again, so a later
            // pushHistory reuses the cleared slot.
            state.selected = state.selected - 1;

        }

    }

    /**
     * Folds a move that was just made into the pending record, so the hints can tell how far the
     * current loop has turned. path comes from buildPath, and template.values holds the direction.
     */
    private void applyMove(Cell cell, String path) {
        if (mode == 1) {
            // The number of cells is the comma count minus one: a path with three cells has four
            // commas, so cnt is 3.
            int cnt = helpers.countOccurrences(path, ",") - 1;
            int compare = 0;
            // An empty type means there is no pending record. compareRotation is skipped, and
            // compare 0 makes this move start a new record.
            if (state.template.type.length() == 0) {
                compare = 0;
            } else {
                // Only the three outcomes matter below. A result of 1 adds a step to the record,
                // -1 takes one off, and any other value starts a new record.
                compare = helpers.compareRotation(state.template.type, path);
            }
            if (compare == 1) {
                state.template.row = state.template.row + 1;
            } else if (compare == -1 ) {
                state.template.row = state.template.row - 1;
            } else {
                // The previous record is saved first, so that if this new record later cancels
                // out, popHistory can restore the previous one.
                pushHistory();
                // The record keeps the starting row and column, the direction (cell.kind, already
                // set by step), the path and a count of 1.
                state.template.active = cell.row;
                state.template.found = cell.col;
                state.template.type = path;
                state.template.values = cell.kind;
                state.template.row = 1;
            }
            // A path with no cells gives cnt 0. The wrapping below is skipped in that case, since
            // it would compare the count against 0.
            if (cnt != 0) {
                // Keeps the count between -cnt and cnt. With a 9-cell loop, a count of 10 becomes
                // 1 and -10 becomes -1.
                if (state.template.row > 0 && state.template.row > cnt) state.template.row = state.template.row - cnt;
                if (state.template.row < 0 && Math.abs(state.template.row) > cnt) state.template.row = state.template.row + cnt;
                // A count of exactly cnt or -cnt means the loop has turned full circle and every
                // value is back in place. With 9 cells, nine steps the same way make the count 9,
                // which is set to 0 here.
                if (state.template.row == cnt) state.template.row = 0;
                if (state.template.row == -cnt) state.template.row = 0;
                // A zero count ends the record, whether it came from a full turn or from steps
                // that cancelled out. The cleared template is then replaced by the previous saved
                // record, if one exists.
                if (state.template.row == 0) {
                    state.template.active = 0;
                    state.template.found = 0;
                    state.template.type = "";
                    state.template.values = 0;
                    state.template.row = 0;
                    if (state.selected >= 0) popHistory();
                }
            }
        }

    }


    /**
     * Looks up the link for a step from point into start, where start is the cell just beyond
     * point. A forward match (startA, startB) returns start = endA and end = endB. A reverse match
     * (endA, endB) returns start = startA and end = startB. With no match the new Swipe comes back
     * unchanged, and callers test isValid().
     */
    public Swipe findTransition(Point point, Point start) {
        Swipe result = new Swipe();
        for (int i = 1; i <= startA.length; i++) {
            // Both cells must match, so the same point leaving in another direction finds a
            // different link or none. In level 4, (4,1) going toward (3,1) uses link 0, while
            // (4,1) going toward (4,0) uses link 12.
            if (point.row == startA[i - 1].row && point.col == startA[i - 1].col && start.row == startB[i - 1].row && start.col == startB[i - 1].col) {
                result.start.row = endA[i - 1].row;
                result.start.col = endA[i - 1].col;
                result.end.row = endB[i - 1].row;
                result.end.col = endB[i - 1].col;
                return result;
            }
        }
        // The reverse search lets every link work both ways. In level 1, a step left from (1,4)
        // into (1,3) matches link 0 backwards and returns to (4,1).
        for (int i = 1; i <= startA.length; i++) {
            if (point.row == endA[i - 1].row && point.col == endA[i - 1].col && start.row == endB[i - 1].row && start.col == endB[i - 1].col) {
                result.start.row = startA[i - 1].row;
                result.start.col = startA[i - 1].col;
                result.end.row = startB[i - 1].row;
                result.end.col = startB[i - 1].col;
                return result;
            }
        }
        // Returned when no link matches, which sends nextCursor to edge wrapping or gap skipping.
        return result;
    }

    /**
     * Shifts every value one place along the path. Each cell takes the value of the cell before
     * it, and the first cell takes the value of the last. All values are read before any is
     * written, because setCell rewrites labels that later valueAt calls would otherwise read.
     */
    private void rotatePath(String source) {
        // source is the comma-wrapped index list from buildPath; step only calls this for paths
        // with at least two cells.
        int[] path = helpers.parseList(source, ",");
        int[] values = new int[path.length];
        // Worked example: cells holding 5, 6, 7 end up holding 7, 5, 6.
        int lastValue = valueAt(path[path.length - 1]);
        // values[i] is the value that moves into path[i]; it is taken from path[i - 1].
        for (int i = 1; i <= path.length - 1; i++) {
            values[i] = valueAt(path[i - 1]);
        }
        // Closes the loop: the last cell's value moves into the first cell.
        values[0] = lastValue;

        // Write phase. setCell maps each index back to a row and column with the same height-based
        // numbering that valueAt used.
        for (int i = 1; i <= path.length; i++) {
            setCell(path[i - 1], values[i - 1]);
        }
    }
    /**
     * Builds a 9-row by 9-column board of five 3x3 pieces in a plus shape: one piece on top, a
     * middle row of three, and one piece below. The four corner squares are gaps. Three links per
     * corner turn a line leaving one arm into the neighbouring arm.
     */
    private void loadLevel1() {

        width = 9;
        height = 9;
        pieceSize = 3;
        // New arrays replace those of any earlier level, so the piece count, offsets and links all
        // come from this level only.
        state.labels = new String[5];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        // Offsets are 1-based top-left corners; piece 0 covers rows 1 to 3 and columns 4 to 6.
        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 4; offsetY[1] = 1;
        offsetX[2] = 4; offsetY[2] = 4;
        offsetX[3] = 4; offsetY[3] = 7;
        offsetX[4] = 7; offsetY[4] = 4;

        // Each piece starts filled with its own 1-based number repeated nine times, so the board
        // starts solved. The piece at index 2 gets '333333333'.
        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                // Numbers 10 and up are written as a letter so that each cell stays one character;
                // a 10th piece would get 'AAAAAAAAA'. Numbers 1 to 9 are appended as their digit.
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        // Every Point is created before its fields are set; the arrays hold 12 links here.
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        // Link 0: a step up from (4,1) into the gap (3,1) continues at (1,4), paired with (1,3). A
        // step left from (1,4) into (1,3) returns to (4,1).
        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        // Both outer cells of link 2 are the corner gap (3,3). Up from (4,3) lands on (3,4), and
        // left from (3,4) lands on (4,3).
        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        // Links 3 to 5 serve the top-right corner. Right from (1,6) into (1,7) continues at (4,9),
        // paired with (3,9), and up from (4,9) into (3,9) returns to (1,6).
        startA[3].row = 1; startA[3].col = 6;
        startB[3].row = 1; startB[3].col = 7;
        endB[3].row = 3; endB[3].col = 9;
        endA[3].row = 4; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 6;
        startB[4].row = 2; startB[4].col = 7;
        endB[4].row = 3; endB[4].col = 8;
        endA[4].row = 4; endA[4].col = 8;

        startA[5].row = 3; startA[5].col = 6;
        startB[5].row = 3; startB[5].col = 7;
        endB[5].row = 3; endB[5].col = 7;
        endA[5].row = 4; endA[5].col = 7;

        // Links 6 to 8 serve the bottom-left corner. Down from (6,1) into (7,1) continues at
        // (9,4), paired with (9,3).
        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        // Links 9 to 11 serve the bottom-right corner. Down from (6,7) into (7,7) continues at
        // (7,6), and right from (7,6) into (7,7) returns to (6,7).
        startA[9].row = 6; startA[9].col = 7;
        startB[9].row = 7; startB[9].col = 7;
        endB[9].row = 7; endB[9].col = 7;
        endA[9].row = 7; endA[9].col = 6;

        startA[10].row = 6; startA[10].col = 8;
        startB[10].row = 7; startB[10].col = 8;
        endB[10].row = 8; endB[10].col = 7;
        endA[10].row = 8; endA[10].col = 6;

        startA[11].row = 6; startA[11].col = 9;
        startB[11].row = 7; startB[11].col = 9;
        endB[11].row = 9; endB[11].col = 7;
        endA[11].row = 9; endA[11].col = 6;


    }
    /**
     * Builds level 1's plus shape with a sixth piece under the bottom arm at rows 10 to 12,
     * columns 4 to 6, making the board 12 rows by 9 columns. The twelve corner links match level
     * 1. The extra piece has none of its own, so lines through it wrap at board edges or skip gaps
     * through findFilledCell.
     */
    private void loadLevel2() {

        width = 12;
        height = 9;
        pieceSize = 3;
        state.labels = new String[6];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 4; offsetY[1] = 1;
        offsetX[2] = 4; offsetY[2] = 4;
        offsetX[3] = 4; offsetY[3] = 7;
        offsetX[4] = 7; offsetY[4] = 4;
        // Places the added piece directly below the bottom arm.
        offsetX[5] = 10; offsetY[5] = 4;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        // These twelve links are the same as level 1's; none reaches rows 10 to 12.
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 6;
        startB[3].row = 1; startB[3].col = 7;
        endB[3].row = 3; endB[3].col = 9;
        endA[3].row = 4; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 6;
        startB[4].row = 2; startB[4].col = 7;
        endB[4].row = 3; endB[4].col = 8;
        endA[4].row = 4; endA[4].col = 8;

        startA[5].row = 3; startA[5].col = 6;
        startB[5].row = 3; startB[5].col = 7;
        endB[5].row = 3; endB[5].col = 7;
        endA[5].row = 4; endA[5].col = 7;

        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        startA[9].row = 6; startA[9].col = 7;
        startB[9].row = 7; startB[9].col = 7;
        endB[9].row = 7; endB[9].col = 7;
        endA[9].row = 7; endA[9].col = 6;

        startA[10].row = 6; startA[10].col = 8;
        startB[10].row = 7; startB[10].col = 8;
        endB[10].row = 8; endB[10].col = 7;
        endA[10].row = 8; endA[10].col = 6;

        startA[11].row = 6; startA[11].col = 9;
        startB[11].row = 7; startB[11].col = 9;
        endB[11].row = 9; endB[11].col = 7;
        endA[11].row = 9; endA[11].col = 6;


    }

    /**
     * Builds a 12-row by 9-column board of eight pieces: one on top, two full middle rows of three
     * (rows 4 to 9), and one at the bottom (rows 10 to 12). The top corners use level 1's links,
     * and the bottom corners link rows 7 to 9 with the bottom piece.
     */
    private void loadLevel3() {

        width = 12;
        height = 9;
        pieceSize = 3;
        state.labels = new String[8];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 4; offsetY[1] = 1;
        offsetX[2] = 4; offsetY[2] = 4;
        offsetX[3] = 4; offsetY[3] = 7;
        offsetX[4] = 7; offsetY[4] = 1;
        offsetX[5] = 7; offsetY[5] = 4;
        offsetX[6] = 7; offsetY[6] = 7;
        offsetX[7] = 10; offsetY[7] = 4;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 6;
        startB[3].row = 1; startB[3].col = 7;
        endB[3].row = 3; endB[3].col = 9;
        endA[3].row = 4; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 6;
        startB[4].row = 2; startB[4].col = 7;
        endB[4].row = 3; endB[4].col = 8;
        endA[4].row = 4; endA[4].col = 8;

        startA[5].row = 3; startA[5].col = 6;
        startB[5].row = 3; startB[5].col = 7;
        endB[5].row = 3; endB[5].col = 7;
        endA[5].row = 4; endA[5].col = 7;

        // Links 6 to 8 join the lower-left corner. Down from (9,1) into (10,1) continues at
        // (12,4), paired with (12,3).
        startA[6].row = 9; startA[6].col = 1;
        startB[6].row = 10; startB[6].col = 1;
        endB[6].row = 12; endB[6].col = 3;
        endA[6].row = 12; endA[6].col = 4;

        startA[7].row = 9; startA[7].col = 2;
        startB[7].row = 10; startB[7].col = 2;
        endB[7].row = 11; endB[7].col = 3;
        endA[7].row = 11; endA[7].col = 4;

        startA[8].row = 9; startA[8].col = 3;
        startB[8].row = 10; startB[8].col = 3;
        endB[8].row = 10; endB[8].col = 3;
        endA[8].row = 10; endA[8].col = 4;

        // Links 9 to 11 join the lower-right corner. Down from (9,7) into (10,7) continues at
        // (10,6), and right from (10,6) into (10,7) returns to (9,7).
        startA[9].row = 9; startA[9].col = 7;
        startB[9].row = 10; startB[9].col = 7;
        endB[9].row = 10; endB[9].col = 7;
        endA[9].row = 10; endA[9].col = 6;

        startA[10].row = 9; startA[10].col = 8;
        startB[10].row = 10; startB[10].col = 8;
        endB[10].row = 11; endB[10].col = 7;
        endA[10].row = 11; endA[10].col = 6;

        startA[11].row = 9; startA[11].col = 9;
        startB[11].row = 10; startB[11].col = 9;
        endB[11].row = 12; endB[11].col = 7;
        endA[11].row = 12; endA[11].col = 6;


    }
    /**
     * Builds level 3's eight-piece board with 18 links. The extra six join the left and right
     * board edges of the two middle rows of pieces back onto themselves.
     */
    private void loadLevel4() {

        width = 12;
        height = 9;
        pieceSize = 3;
        state.labels = new String[8];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 4; offsetY[1] = 1;
        offsetX[2] = 4; offsetY[2] = 4;
        offsetX[3] = 4; offsetY[3] = 7;
        offsetX[4] = 7; offsetY[4] = 1;
        offsetX[5] = 7; offsetY[5] = 4;
        offsetX[6] = 7; offsetY[6] = 7;
        offsetX[7] = 10; offsetY[7] = 4;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        // Six more links than level 3, for the board edges.
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 6;
        startB[3].row = 1; startB[3].col = 7;
        endB[3].row = 3; endB[3].col = 9;
        endA[3].row = 4; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 6;
        startB[4].row = 2; startB[4].col = 7;
        endB[4].row = 3; endB[4].col = 8;
        endA[4].row = 4; endA[4].col = 8;

        startA[5].row = 3; startA[5].col = 6;
        startB[5].row = 3; startB[5].col = 7;
        endB[5].row = 3; endB[5].col = 7;
        endA[5].row = 4; endA[5].col = 7;

        startA[6].row = 9; startA[6].col = 1;
        startB[6].row = 10; startB[6].col = 1;
        endB[6].row = 12; endB[6].col = 3;
        endA[6].row = 12; endA[6].col = 4;

        startA[7].row = 9; startA[7].col = 2;
        startB[7].row = 10; startB[7].col = 2;
        endB[7].row = 11; endB[7].col = 3;
        endA[7].row = 11; endA[7].col = 4;

        startA[8].row = 9; startA[8].col = 3;
        startB[8].row = 10; startB[8].col = 3;
        endB[8].row = 10; endB[8].col = 3;
        endA[8].row = 10; endA[8].col = 4;

        startA[9].row = 9; startA[9].col = 7;
        startB[9].row = 10; startB[9].col = 7;
        endB[9].row = 10; endB[9].col = 7;
        endA[9].row = 10; endA[9].col = 6;

        startA[10].row = 9; startA[10].col = 8;
        startB[10].row = 10; startB[10].col = 8;
        endB[10].row = 11; endB[10].col = 7;
        endA[10].row = 11; endA[10].col = 6;

        startA[11].row = 9; startA[11].col = 9;
        startB[11].row = 10; startB[11].col = 9;
        endB[11].row = 12; endB[11].col = 7;
        endA[11].row = 12; endA[11].col = 6;

        // Links 12 to 14 pair rows 4 to 9 across the left edge in reverse order. Left from (4,1)
        // off the board into (4,0) continues at (9,1), paired with (9,0). Rows 5 and 8, and rows 6
        // and 7, are paired the same way.
        startA[12].row = 4; startA[12].col = 1;
        startB[12].row = 4; startB[12].col = 0;
        endB[12].row = 9; endB[12].col = 0;
        endA[12].row = 9; endA[12].col = 1;

        startA[13].row = 5; startA[13].col = 1;
        startB[13].row = 5; startB[13].col = 0;
        endB[13].row = 8; endB[13].col = 0;
        endA[13].row = 8; endA[13].col = 1;

        startA[14].row = 6; startA[14].col = 1;
        startB[14].row = 6; startB[14].col = 0;
        endB[14].row = 7; endB[14].col = 0;
        endA[14].row = 7; endA[14].col = 1;

        // Links 15 to 17 do the same on the right. Column 10 is one past height 9, so right from
        // (4,9) continues at (9,9).
        startA[15].row = 4; startA[15].col = 9;
        startB[15].row = 4; startB[15].col = 10;
        endB[15].row = 9; endB[15].col = 10;
        endA[15].row = 9; endA[15].col = 9;

        startA[16].row = 5; startA[16].col = 9;
        startB[16].row = 5; startB[16].col = 10;
        endB[16].row = 8; endB[16].col = 10;
        endA[16].row = 8; endA[16].col = 9;

        startA[17].row = 6; startA[17].col = 9;
        startB[17].row = 6; startB[17].col = 10;
        endB[17].row = 7; endB[17].col = 10;
        endA[17].row = 7; endA[17].col = 9;


    }
    /**
     * Builds a 12 by 12 board of ten pieces: a plus whose arms are two pieces wide, with gaps at
     * all four corners. Twelve links turn lines around those corners.
     */
    private void loadLevel5() {

        width = 12;
        height = 12;
        pieceSize = 3;
        state.labels = new String[10];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        // Two pieces on top, four across rows 4 to 6, two on rows 7 to 9 and two at the bottom.
        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 4;
        offsetX[7] = 7; offsetY[7] = 7;
        offsetX[8] = 10; offsetY[8] = 4;
        offsetX[9] = 10; offsetY[9] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        // Twelve corner links; none crosses the board edge.
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        // Links 3 to 5 serve the wider top-right corner. Right from (1,9) into (1,10) continues at
        // (4,12), paired with (3,12).
        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        // Links 6 to 8 serve the bottom-left corner. Down from (6,1) into (7,1) continues at
        // (9,4).
        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        // Links 9 to 11 serve the bottom-right corner. Down from (6,10) into (7,10) continues at
        // (7,9), and right from (7,9) into (7,10) returns to (6,10).
        startA[9].row = 6; startA[9].col = 10;
        startB[9].row = 7; startB[9].col = 10;
        endB[9].row = 7; endB[9].col = 10;
        endA[9].row = 7; endA[9].col = 9;

        startA[10].row = 6; startA[10].col = 11;
        startB[10].row = 7; startB[10].col = 11;
        endB[10].row = 8; endB[10].col = 10;
        endA[10].row = 8; endA[10].col = 9;

        startA[11].row = 6; startA[11].col = 12;
        startB[11].row = 7; startB[11].col = 12;
        endB[11].row = 9; endB[11].col = 10;
        endA[11].row = 9; endA[11].col = 9;


    }
    /**
     * Builds a 12 by 12 board of twelve pieces, with rows 4 to 9 fully covered and two-piece arms
     * above and below. The four corner gaps are linked as in level 5, but the lower corner links
     * sit at rows 9 and 10.
     */
    private void loadLevel6() {

        width = 12;
        height = 12;
        pieceSize = 3;
        state.labels = new String[12];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 1;
        offsetX[7] = 7; offsetY[7] = 4;
        offsetX[8] = 7; offsetY[8] = 7;
        offsetX[9] = 7; offsetY[9] = 10;
        offsetX[10] = 10; offsetY[10] = 4;
        offsetX[11] = 10; offsetY[11] = 7;
        // Twelve pieces, so the last label is 'CCCCCCCCC'.
        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        // Down from (9,1) into (10,1) continues at (12,4), paired with (12,3).
        startA[6].row = 9; startA[6].col = 1;
        startB[6].row = 10; startB[6].col = 1;
        endB[6].row = 12; endB[6].col = 3;
        endA[6].row = 12; endA[6].col = 4;

        startA[7].row = 9; startA[7].col = 2;
        startB[7].row = 10; startB[7].col = 2;
        endB[7].row = 11; endB[7].col = 3;
        endA[7].row = 11; endA[7].col = 4;

        startA[8].row = 9; startA[8].col = 3;
        startB[8].row = 10; startB[8].col = 3;
        endB[8].row = 10; endB[8].col = 3;
        endA[8].row = 10; endA[8].col = 4;

        // Down from (9,10) into (10,10) continues at (10,9), and right from (10,9) into (10,10)
        // returns to (9,10).
        startA[9].row = 9; startA[9].col = 10;
        startB[9].row = 10; startB[9].col = 10;
        endB[9].row = 10; endB[9].col = 10;
        endA[9].row = 10; endA[9].col = 9;

        startA[10].row = 9; startA[10].col = 11;
        startB[10].row = 10; startB[10].col = 11;
        endB[10].row = 11; endB[10].col = 10;
        endA[10].row = 11; endA[10].col = 9;

        startA[11].row = 9; startA[11].col = 12;
        startB[11].row = 10; startB[11].col = 12;
        endB[11].row = 12; endB[11].col = 10;
        endA[11].row = 12; endA[11].col = 9;


    }

    /**
     * Builds level 2's six-piece board with 18 links. The extra six send lines off the left and
     * right edges of the middle row down into the bottom piece.
     */
    private void loadLevel7() {

        width = 12;
        height = 9;
        pieceSize = 3;
        state.labels = new String[6];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 4; offsetY[1] = 1;
        offsetX[2] = 4; offsetY[2] = 4;
        offsetX[3] = 4; offsetY[3] = 7;
        offsetX[4] = 7; offsetY[4] = 4;
        offsetX[5] = 10; offsetY[5] = 4;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 6;
        startB[3].row = 1; startB[3].col = 7;
        endB[3].row = 3; endB[3].col = 9;
        endA[3].row = 4; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 6;
        startB[4].row = 2; startB[4].col = 7;
        endB[4].row = 3; endB[4].col = 8;
        endA[4].row = 4; endA[4].col = 8;

        startA[5].row = 3; startA[5].col = 6;
        startB[5].row = 3; startB[5].col = 7;
        endB[5].row = 3; endB[5].col = 7;
        endA[5].row = 4; endA[5].col = 7;

        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        startA[9].row = 6; startA[9].col = 7;
        startB[9].row = 7; startB[9].col = 7;
        endB[9].row = 7; endB[9].col = 7;
        endA[9].row = 7; endA[9].col = 6;

        startA[10].row = 6; startA[10].col = 8;
        startB[10].row = 7; startB[10].col = 8;
        endB[10].row = 8; endB[10].col = 7;
        endA[10].row = 8; endA[10].col = 6;

        startA[11].row = 6; startA[11].col = 9;
        startB[11].row = 7; startB[11].col = 9;
        endB[11].row = 9; endB[11].col = 7;
        endA[11].row = 9; endA[11].col = 6;

        // Left from (4,1) off the board into (4,0) continues at (12,4), paired with (12,3). Rows 5
        // and 6 pair with rows 11 and 10, so the order reverses.
        startA[12].row = 4; startA[12].col = 1;
        startB[12].row = 4; startB[12].col = 0;
        endB[12].row = 12; endB[12].col = 3;
        endA[12].row = 12; endA[12].col = 4;

        startA[13].row = 5; startA[13].col = 1;
        startB[13].row = 5; startB[13].col = 0;
        endB[13].row = 11; endB[13].col = 3;
        endA[13].row = 11; endA[13].col = 4;

        startA[14].row = 6; startA[14].col = 1;
        startB[14].row = 6; startB[14].col = 0;
        endB[14].row = 10; endB[14].col = 3;
        endA[14].row = 10; endA[14].col = 4;

        // Right from (4,9) into (4,10), just past the last column, continues at (12,6), paired
        // with (12,7).
        startA[15].row = 4; startA[15].col = 9;
        startB[15].row = 4; startB[15].col = 10;
        endB[15].row = 12; endB[15].col = 7;
        endA[15].row = 12; endA[15].col = 6;

        startA[16].row = 5; startA[16].col = 9;
        startB[16].row = 5; startB[16].col = 10;
        endB[16].row = 11; endB[16].col = 7;
        endA[16].row = 11; endA[16].col = 6;

        startA[17].row = 6; startA[17].col = 9;
        startB[17].row = 6; startB[17].col = 10;
        endB[17].row = 10; endB[17].col = 7;
        endA[17].row = 10; endA[17].col = 6;


    }
    /**
     * Builds level 5's ten-piece board with 18 links. The extra six join the left and right edges
     * of the middle rows of pieces to the bottom pieces.
     */
    private void loadLevel8() {

        width = 12;
        height = 12;
        pieceSize = 3;
        state.labels = new String[10];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 4;
        offsetX[7] = 7; offsetY[7] = 7;
        offsetX[8] = 10; offsetY[8] = 4;
        offsetX[9] = 10; offsetY[9] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        startA[9].row = 6; startA[9].col = 10;
        startB[9].row = 7; startB[9].col = 10;
        endB[9].row = 7; endB[9].col = 10;
        endA[9].row = 7; endA[9].col = 9;

        startA[10].row = 6; startA[10].col = 11;
        startB[10].row = 7; startB[10].col = 11;
        endB[10].row = 8; endB[10].col = 10;
        endA[10].row = 8; endA[10].col = 9;

        startA[11].row = 6; startA[11].col = 12;
        startB[11].row = 7; startB[11].col = 12;
        endB[11].row = 9; endB[11].col = 10;
        endA[11].row = 9; endA[11].col = 9;

        // Left from (4,1) off the board continues at (12,4), paired with (12,3). Rows 4, 5 and 6
        // map to 12, 11 and 10.
        startA[12].row = 4; startA[12].col = 1;
        startB[12].row = 4; startB[12].col = 0;
        endB[12].row = 12; endB[12].col = 3;
        endA[12].row = 12; endA[12].col = 4;

        startA[13].row = 5; startA[13].col = 1;
        startB[13].row = 5; startB[13].col = 0;
        endB[13].row = 11; endB[13].col = 3;
        endA[13].row = 11; endA[13].col = 4;

        startA[14].row = 6; startA[14].col = 1;
        startB[14].row = 6; startB[14].col = 0;
        endB[14].row = 10; endB[14].col = 3;
        endA[14].row = 10; endA[14].col = 4;

        // Column 13 is one past height 12, so right from (4,12) continues at (12,9), paired with
        // (12,10).
        startA[15].row = 4; startA[15].col = 12;
        startB[15].row = 4; startB[15].col = 13;
        endB[15].row = 12; endB[15].col = 10;
        endA[15].row = 12; endA[15].col = 9;

        startA[16].row = 5; startA[16].col = 12;
        startB[16].row = 5; startB[16].col = 13;
        endB[16].row = 11; endB[16].col = 10;
        endA[16].row = 11; endA[16].col = 9;

        startA[17].row = 6; startA[17].col = 12;
        startB[17].row = 6; startB[17].col = 13;
        endB[17].row = 10; endB[17].col = 10;
        endA[17].row = 10; endA[17].col = 9;


    }

    /**
     * Builds a 15-row by 12-column board of twelve pieces: level 5's shape with the lower arm
     * extended to rows 13 to 15. Links 12 to 17 join the gaps beside rows 10 to 12 with rows 15 to
     * 13 on the same side.
     */
    private void loadLevel9() {

        width = 15;
        height = 12;
        pieceSize = 3;
        state.labels = new String[12];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];


        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 4;
        offsetX[7] = 7; offsetY[7] = 7;
        offsetX[8] = 10; offsetY[8] = 4;
        offsetX[9] = 10; offsetY[9] = 7;
        // The last two pieces extend the lower arm down to row 15.
        offsetX[10] = 13; offsetY[10] = 4;
        offsetX[11] = 13; offsetY[11] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        startA[6].row = 6; startA[6].col = 1;
        startB[6].row = 7; startB[6].col = 1;
        endB[6].row = 9; endB[6].col = 3;
        endA[6].row = 9; endA[6].col = 4;

        startA[7].row = 6; startA[7].col = 2;
        startB[7].row = 7; startB[7].col = 2;
        endB[7].row = 8; endB[7].col = 3;
        endA[7].row = 8; endA[7].col = 4;

        startA[8].row = 6; startA[8].col = 3;
        startB[8].row = 7; startB[8].col = 3;
        endB[8].row = 7; endB[8].col = 3;
        endA[8].row = 7; endA[8].col = 4;

        startA[9].row = 6; startA[9].col = 10;
        startB[9].row = 7; startB[9].col = 10;
        endB[9].row = 7; endB[9].col = 10;
        endA[9].row = 7; endA[9].col = 9;

        startA[10].row = 6; startA[10].col = 11;
        startB[10].row = 7; startB[10].col = 11;
        endB[10].row = 8; endB[10].col = 10;
        endA[10].row = 8; endA[10].col = 9;

        startA[11].row = 6; startA[11].col = 12;
        startB[11].row = 7; startB[11].col = 12;
        endB[11].row = 9; endB[11].col = 10;
        endA[11].row = 9; endA[11].col = 9;

        // Left from (10,4) into the gap (10,3) continues at (15,4), paired with (15,3). Rows 11
        // and 14, and rows 12 and 13, are paired the same way.
        startA[12].row = 10; startA[12].col = 4;
        startB[12].row = 10; startB[12].col = 3;
        endB[12].row = 15; endB[12].col = 3;
        endA[12].row = 15; endA[12].col = 4;

        startA[13].row = 11; startA[13].col = 4;
        startB[13].row = 11; startB[13].col = 3;
        endB[13].row = 14; endB[13].col = 3;
        endA[13].row = 14; endA[13].col = 4;

        startA[14].row = 12; startA[14].col = 4;
        startB[14].row = 12; startB[14].col = 3;
        endB[14].row = 13; endB[14].col = 3;
        endA[14].row = 13; endA[14].col = 4;

        // Right from (10,9) into the gap (10,10) continues at (15,9), paired with (15,10).
        startA[15].row = 10; startA[15].col = 9;
        startB[15].row = 10; startB[15].col = 10;
        endB[15].row = 15; endB[15].col = 10;
        endA[15].row = 15; endA[15].col = 9;

        startA[16].row = 11; startA[16].col = 9;
        startB[16].row = 11; startB[16].col = 10;
        endB[16].row = 14; endB[16].col = 10;
        endA[16].row = 14; endA[16].col = 9;

        startA[17].row = 12; startA[17].col = 9;
        startB[17].row = 12; startB[17].col = 10;
        endB[17].row = 13; endB[17].col = 10;
        endA[17].row = 13; endA[17].col = 9;


    }
    
    /**
     * Builds a 15-row by 12-column board of fourteen pieces: level 6's shape with the lower arm
     * extended to row 15. Links 12 to 17 join the left and right board edges of rows 7 to 9 with
     * rows 15 to 13.
     */
    private void loadLevel10() {
        width = 15;
        height = 12;
        pieceSize = 3;
        state.labels = new String[14];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 1;
        offsetX[7] = 7; offsetY[7] = 4;
        offsetX[8] = 7; offsetY[8] = 7;
        offsetX[9] = 7; offsetY[9] = 10;
        offsetX[10] = 10; offsetY[10] = 4;
        offsetX[11] = 10; offsetY[11] = 7;
        offsetX[12] = 13; offsetY[12] = 4;
        offsetX[13] = 13; offsetY[13] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        startA[6].row = 9; startA[6].col = 1;
        startB[6].row = 10; startB[6].col = 1;
        endB[6].row = 12; endB[6].col = 3;
        endA[6].row = 12; endA[6].col = 4;

        startA[7].row = 9; startA[7].col = 2;
        startB[7].row = 10; startB[7].col = 2;
        endB[7].row = 11; endB[7].col = 3;
        endA[7].row = 11; endA[7].col = 4;

        startA[8].row = 9; startA[8].col = 3;
        startB[8].row = 10; startB[8].col = 3;
        endB[8].row = 10; endB[8].col = 3;
        endA[8].row = 10; endA[8].col = 4;

        startA[9].row = 9; startA[9].col = 10;
        startB[9].row = 10; startB[9].col = 10;
        endB[9].row = 10; endB[9].col = 10;
        endA[9].row = 10; endA[9].col = 9;

        startA[10].row = 9; startA[10].col = 11;
        startB[10].row = 10; startB[10].col = 11;
        endB[10].row = 11; endB[10].col = 10;
        endA[10].row = 11; endA[10].col = 9;

        startA[11].row = 9; startA[11].col = 12;
        startB[11].row = 10; startB[11].col = 12;
        endB[11].row = 12; endB[11].col = 10;
        endA[11].row = 12; endA[11].col = 9;

        // Left from (7,1) off the board continues at (15,4), paired with (15,3). Rows 8 and 9 map
        // to 14 and 13.
        startA[12].row = 7; startA[12].col = 1;
        startB[12].row = 7; startB[12].col = 0;
        endB[12].row = 15; endB[12].col = 3;
        endA[12].row = 15; endA[12].col = 4;

        startA[13].row = 8; startA[13].col = 1;
        startB[13].row = 8; startB[13].col = 0;
        endB[13].row = 14; endB[13].col = 3;
        endA[13].row = 14; endA[13].col = 4;

        startA[14].row = 9; startA[14].col = 1;
        startB[14].row = 9; startB[14].col = 0;
        endB[14].row = 13; endB[14].col = 3;
        endA[14].row = 13; endA[14].col = 4;

        // Right from (7,12) into (7,13), just past the last column, continues at (15,9), paired
        // with (15,10).
        startA[15].row = 7; startA[15].col = 12;
        startB[15].row = 7; startB[15].col = 13;
        endB[15].row = 15; endB[15].col = 10;
        endA[15].row = 15; endA[15].col = 9;

        startA[16].row = 8; startA[16].col = 12;
        startB[16].row = 8; startB[16].col = 13;
        endB[16].row = 14; endB[16].col = 10;
        endA[16].row = 14; endA[16].col = 9;

        startA[17].row = 9; startA[17].col = 12;
        startB[17].row = 9; startB[17].col = 13;
        endB[17].row = 13; endB[17].col = 10;
        endA[17].row = 13; endA[17].col = 9;

    }

    /**
     * Builds a 15-row by 12-column board of sixteen pieces, with rows 4 to 12 fully covered and
     * two-piece arms above and below. Only the four corners are linked.
     */
    private void loadLevel11() {

        width = 15;
        height = 12;
        pieceSize = 3;
        state.labels = new String[16];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];

        offsetX[0] = 1; offsetY[0] = 4;
        offsetX[1] = 1; offsetY[1] = 7;
        offsetX[2] = 4; offsetY[2] = 1;
        offsetX[3] = 4; offsetY[3] = 4;
        offsetX[4] = 4; offsetY[4] = 7;
        offsetX[5] = 4; offsetY[5] = 10;
        offsetX[6] = 7; offsetY[6] = 1;
        offsetX[7] = 7; offsetY[7] = 4;
        offsetX[8] = 7; offsetY[8] = 7;
        offsetX[9] = 7; offsetY[9] = 10;
        offsetX[10] = 10; offsetY[10] = 1;
        offsetX[11] = 10; offsetY[11] = 4;
        offsetX[12] = 10; offsetY[12] = 7;
        offsetX[13] = 10; offsetY[13] = 10;
        offsetX[14] = 13; offsetY[14] = 4;
        // Sixteen pieces, so the last label is 'GGGGGGGGG'.
        offsetX[15] = 13; offsetY[15] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        startA = new Point[12]; startB = new Point[12]; endB = new Point[12]; endA = new Point[12];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        startA[0].row = 4; startA[0].col = 1;
        startB[0].row = 3; startB[0].col = 1;
        endB[0].row = 1; endB[0].col = 3;
        endA[0].row = 1; endA[0].col = 4;

        startA[1].row = 4; startA[1].col = 2;
        startB[1].row = 3; startB[1].col = 2;
        endB[1].row = 2; endB[1].col = 3;
        endA[1].row = 2; endA[1].col = 4;

        startA[2].row = 4; startA[2].col = 3;
        startB[2].row = 3; startB[2].col = 3;
        endB[2].row = 3; endB[2].col = 3;
        endA[2].row = 3; endA[2].col = 4;

        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 3; endB[3].col = 12;
        endA[3].row = 4; endA[3].col = 12;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 3; endB[4].col = 11;
        endA[4].row = 4; endA[4].col = 11;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 3; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 10;

        // The lower corner links sit at rows 12 and 13. Down from (12,1) into (13,1) continues at
        // (15,4), paired with (15,3).
        startA[6].row = 12; startA[6].col = 1;
        startB[6].row = 13; startB[6].col = 1;
        endB[6].row = 15; endB[6].col = 3;
        endA[6].row = 15; endA[6].col = 4;

        startA[7].row = 12; startA[7].col = 2;
        startB[7].row = 13; startB[7].col = 2;
        endB[7].row = 14; endB[7].col = 3;
        endA[7].row = 14; endA[7].col = 4;

        startA[8].row = 12; startA[8].col = 3;
        startB[8].row = 13; startB[8].col = 3;
        endB[8].row = 13; endB[8].col = 3;
        endA[8].row = 13; endA[8].col = 4;

        // Down from (12,10) into (13,10) continues at (13,9), and right from (13,9) into (13,10)
        // returns to (12,10).
        startA[9].row = 12; startA[9].col = 10;
        startB[9].row = 13; startB[9].col = 10;
        endB[9].row = 13; endB[9].col = 10;
        endA[9].row = 13; endA[9].col = 9;

        startA[10].row = 12; startA[10].col = 11;
        startB[10].row = 13; startB[10].col = 11;
        endB[10].row = 14; endB[10].col = 10;
        endA[10].row = 14; endA[10].col = 9;

        startA[11].row = 12; startA[11].col = 12;
        startB[11].row = 13; startB[11].col = 12;
        endB[11].row = 15; endB[11].col = 10;
        endA[11].row = 15; endA[11].col = 9;


    }

    /**
     * Builds a 15-row by 9-column board completely covered by fifteen pieces. The 18 links only
     * bend lines that leave the board near its corners.
     */
    private void loadLevel12() {

        width = 15;
        height = 9;
        pieceSize = 3;
        state.labels = new String[15];
        offsetX = new int[state.labels.length];
        offsetY = new int[state.labels.length];


        // A full grid means findFilledCell is never reached. Steps off the board without a matching
        // link simply wrap to the opposite edge.
        offsetX[0] = 1; offsetY[0] = 1;
        // Five rows of three pieces fill every cell from (1,1) to (15,9).
        offsetX[1] = 1; offsetY[1] = 4;
        offsetX[2] = 1; offsetY[2] = 7;
        offsetX[3] = 4; offsetY[3] = 1;
        offsetX[4] = 4; offsetY[4] = 4;
        offsetX[5] = 4; offsetY[5] = 7;
        offsetX[6] = 7; offsetY[6] = 1;
        offsetX[7] = 7; offsetY[7] = 4;
        offsetX[8] = 7; offsetY[8] = 7;
        offsetX[9] = 10; offsetY[9] = 1;
        offsetX[10] = 10; offsetY[10] = 4;
        offsetX[11] = 10; offsetY[11] = 7;
        offsetX[12] = 13; offsetY[12] = 1;
        offsetX[13] = 13; offsetY[13] = 4;
        offsetX[14] = 13; offsetY[14] = 7;

        for (int i = 1; i <= (state.labels.length); i++) {
            state.labels[i - 1] = "";
            for (int j = 1; j <= (pieceSize * pieceSize); j++) {
                if (i == 10) state.labels[i - 1] += "A";
                else if (i == 11) state.labels[i - 1] += "B";
                else if (i == 12) state.labels[i - 1] += "C";
                else if (i == 13) state.labels[i - 1] += "D";
                else if (i == 14) state.labels[i - 1] += "E";
                else if (i == 15) state.labels[i - 1] += "F";
                else if (i == 16) state.labels[i - 1] += "G";
                else if (i == 17) state.labels[i - 1] += "H";
                else if (i == 18) state.labels[i - 1] += "I";
                else if (i == 19) state.labels[i - 1] += "J";
                else if (i == 20) state.labels[i - 1] += "K";
                else if (i == 21) state.labels[i - 1] += "L";
                else if (i == 22) state.labels[i - 1] += "M";
                else if (i == 23) state.labels[i - 1] += "N";
                else if (i == 24) state.labels[i - 1] += "O";
                else state.labels[i - 1] += i ;
            }
        }
        // 18 links, all with their outer cells just off the board.
        startA = new Point[18]; startB = new Point[18]; endB = new Point[18]; endA = new Point[18];
        for (int i = 1; i <= startA.length; i++) {
            startA[i - 1] = new Point(); startB[i - 1] = new Point(); endB[i - 1] = new Point(); endA[i - 1] = new Point();
        }

        // Rows 1 to 3 pair with rows 6 to 4 across the left edge. Left from (1,1) into (1,0)
        // continues at (6,1), paired with (6,0).
        startA[0].row = 1; startA[0].col = 1;
        startB[0].row = 1; startB[0].col = 0;
        endB[0].row = 6; endB[0].col = 0;
        endA[0].row = 6; endA[0].col = 1;

        startA[1].row = 2; startA[1].col = 1;
        startB[1].row = 2; startB[1].col = 0;
        endB[1].row = 5; endB[1].col = 0;
        endA[1].row = 5; endA[1].col = 1;

        startA[2].row = 3; startA[2].col = 1;
        startB[2].row = 3; startB[2].col = 0;
        endB[2].row = 4; endB[2].col = 0;
        endA[2].row = 4; endA[2].col = 1;

        // The same pairing across the right edge: right from (1,9) into (1,10) continues at (6,9).
        startA[3].row = 1; startA[3].col = 9;
        startB[3].row = 1; startB[3].col = 10;
        endB[3].row = 6; endB[3].col = 10;
        endA[3].row = 6; endA[3].col = 9;

        startA[4].row = 2; startA[4].col = 9;
        startB[4].row = 2; startB[4].col = 10;
        endB[4].row = 5; endB[4].col = 10;
        endA[4].row = 5; endA[4].col = 9;

        startA[5].row = 3; startA[5].col = 9;
        startB[5].row = 3; startB[5].col = 10;
        endB[5].row = 4; endB[5].col = 10;
        endA[5].row = 4; endA[5].col = 9;

        // Rows 10 to 12 pair with rows 15 to 13 on the left. Left from (10,1) continues at (15,1).
        startA[6].row = 10; startA[6].col = 1;
        startB[6].row = 10; startB[6].col = 0;
        endB[6].row = 15; endB[6].col = 0;
        endA[6].row = 15; endA[6].col = 1;

        startA[7].row = 11; startA[7].col = 1;
        startB[7].row = 11; startB[7].col = 0;
        endB[7].row = 14; endB[7].col = 0;
        endA[7].row = 14; endA[7].col = 1;

        startA[8].row = 12; startA[8].col = 1;
        startB[8].row = 12; startB[8].col = 0;
        endB[8].row = 13; endB[8].col = 0;
        endA[8].row = 13; endA[8].col = 1;

        startA[9].row = 10; startA[9].col = 9;
        startB[9].row = 10; startB[9].col = 10;
        endB[9].row = 15; endB[9].col = 10;
        endA[9].row = 15; endA[9].col = 9;

        startA[10].row = 11; startA[10].col = 9;
        startB[10].row = 11; startB[10].col = 10;
        endB[10].row = 14; endB[10].col = 10;
        endA[10].row = 14; endA[10].col = 9;

        startA[11].row = 12; startA[11].col = 9;
        startB[11].row = 12; startB[11].col = 10;
        endB[11].row = 13; endB[11].col = 10;
        endA[11].row = 13; endA[11].col = 9;

        // Columns 1 to 3 pair with columns 9 to 7 across the top edge. Up from (1,1) into (0,1)
        // continues at (1,9), paired with (0,9).
        startA[12].row = 1; startA[12].col = 1;
        startB[12].row = 0; startB[12].col = 1;
        endB[12].row = 0; endB[12].col = 9;
        endA[12].row = 1; endA[12].col = 9;

        startA[13].row = 1; startA[13].col = 2;
        startB[13].row = 0; startB[13].col = 2;
        endB[13].row = 0; endB[13].col = 8;
        endA[13].row = 1; endA[13].col = 8;

        startA[14].row = 1; startA[14].col = 3;
        startB[14].row = 0; startB[14].col = 3;
        endB[14].row = 0; endB[14].col = 7;
        endA[14].row = 1; endA[14].col = 7;

        // The same pairing across the bottom edge, using row 16, one past width 15. Down from
        // (15,1) continues at (15,9).
        startA[15].row = 15; startA[15].col = 1;
        startB[15].row = 16; startB[15].col = 1;
        endB[15].row = 16; endB[15].col = 9;
        endA[15].row = 15; endA[15].col = 9;

        startA[16].row = 15; startA[16].col = 2;
        startB[16].row = 16; startB[16].col = 2;
        endB[16].row = 16; endB[16].col = 8;
        endA[16].row = 15; endA[16].col = 8;

        startA[17].row = 15; startA[17].col = 3;
        startB[17].row = 16; startB[17].col = 3;
        endB[17].row = 16; endB[17].col = 7;
        endA[17].row = 15; endA[17].col = 7;

    }

    /**
     * Writes val into the cell at (row, col) by rewriting one symbol of the covering piece's
     * label. A cell that no piece covers is left unchanged.
     */
    public void setValue(int row, int col, int val) {
        for (int i = 1; i <= state.labels.length; i++) {

            // Uses the same first-match piece search as valueAt, so reads and writes always
            // address the same label position.
            if ((row >= offsetX[i - 1]) && (row <= offsetX[i - 1] + (pieceSize - 1)) && (col >= offsetY[i - 1]) && (col <= offsetY[i - 1] + (pieceSize - 1))) {
                int localRow = row - offsetX[i - 1] + 1;
                int localCol = col - offsetY[i - 1] + 1;
                // Same 1-based local position as valueAt computes: pieceSize is the row length
                // inside a piece.
                int pos1 = helpers.toIndex(localRow, localCol, pieceSize);
                String oldLabel = state.labels[i - 1];
                String symbol;
                // Mirrors valueAt's decoding. 10 to 24 become A to O, and 1 to 9 become one digit,
                // so each of these values fits in one character and reads back as itself.
                if(val==10) symbol="A";
                else if(val==11) symbol="B";
                else if(val==12) symbol="C";
                else if(val==13) symbol="D";
                else if(val==14) symbol="E";
                else if(val==15) symbol="F";
                else if(val==16) symbol="G";
                else if(val==17) symbol="H";
                else if(val==18) symbol="I";
                else if(val==19) symbol="J";
                else if(val==20) symbol="K";
                else if(val==21) symbol="L";
                else if(val==22) symbol="M";
                else if(val==23) symbol="N";
                else if(val==24) symbol="O";
                else symbol=""+val;
                // The label is a String, so helpers.insertAt builds a new one from the old label,
                // pos1 and the symbol, and the array slot is reassigned.
                state.labels[i - 1] = helpers.insertAt(oldLabel, pos1, symbol);
                break;
            }
        }
    }

    /**
     * Performs one player move. It fixes the direction from shiftMode, traces the loop through
     * cell, shifts the loop's values one place and, when musicOn is true, updates the move record.
     */
    public void step(Cell cell, Boolean shiftMode) {
        // Only the axis of cell.kind is kept. Kinds 1 and 2 become 1, or 2 when shiftMode is true;
        // kinds 3 and 4 become 3 or 4 the same way. shiftMode is a Boolean, so a null value throws
        // NullPointerException when unboxed.
        if (cell.kind == 1 | cell.kind == 2) {
            if (!shiftMode) cell.kind = 1;
            else cell.kind = 2;
        } else if (cell.kind == 3 | cell.kind == 4) {
            if (!shiftMode) cell.kind = 3;
            else cell.kind = 4;
        }
        // buildPath works on its own Cell copies, so cell keeps its position. Its kind, set above,
        // is what applyMove records as the direction.
        String path = buildPath(cell).trim();
        // More than two commas means at least two cells. A one-cell path such as ',a,' would
        // rotate onto itself, so it makes no change, no sound request and no record.
        if (path.length()!=0 && !path.equals(",") && helpers.countOccurrences(path, ",") > 2) {
            rotatePath(path);
            // Updates host's counter through helpers.max, using the counter plus one and 5.
            host.swapSoundRequests = helpers.max(host.swapSoundRequests + 1, 5);
            // The board has already changed. When musicOn is false only the record is skipped, and
            // the hints then describe the older record.
            if (state.musicOn) applyMove(cell, path);
        }
    }

    /**
     * Returns how many single steps undo the pending record by the shorter way round the loop. It
     * returns 0 when there is nothing to undo or mode is not 1.
     */
    public int hintDistance() {

        int result = 0;
        if (mode != 1) {
            result = 0;
        } else {
            // dir is the recorded direction and cnt the net step count, which may be negative.
            int dir = state.template.values;
            int cnt = state.template.row;
            // size is the loop length: the comma count minus one. An empty type gives -1.
            int size = helpers.countOccurrences(state.template.type, ",") - 1;
            // A negative count is moved into 0 to size by adding size, so with a 9-cell loop, -3
            // becomes 6. The distance computed below is the same for all four directions.
            if (cnt < 0) {
                if (dir == 1) {
                    cnt = cnt + size;
                    dir = 2;
                } else if (dir == 2) {
                    cnt = cnt + size;
                    dir = 1;
                } else if (dir == 3) {
                    cnt = cnt + size;
                    dir = 4;
                } else if (dir == 4) {
                    cnt = cnt + size;
                    dir = 3;
                }
            }
            // Beyond half the loop it is shorter to go the other way. With size 9 the limit is (9
            // + 1) / 2 = 5, so 6 becomes 3 and 7 becomes 2, while exactly 5 stays 5. With size 8
            // the limit is 4.
            if (cnt > (size + 1) / 2) {
                if (dir == 1) {
                    cnt = size - cnt;
                } else if (dir == 2) {
                    cnt = size - cnt;
                } else if (dir == 3) {
                    cnt = size - cnt;
                } else if (dir == 4) {
                    cnt = size - cnt;
                }
            }
            // A count of 0 means no step is needed.
            if (cnt == 0) {
                result = 0;

            } else {
                result = cnt;
            }
        }
        return result;
    }

    /**
     * Returns the direction (1 to 4, with the same meaning as in nextCursor) to step in so that
     * the record is undone by the shorter way. It matches hintDistance's count, and returns 0 when
     * no step is needed or mode is not 1.
     */
    public int hintDirection() {

        int result = 0;
        if (mode != 1) {
            result = 0;
        } else {
            int dir = state.template.values;
            int cnt = state.template.row;
            // Loop length, computed exactly as in hintDistance.
            int size = helpers.countOccurrences(state.template.type, ",") - 1;
            // Adding the loop's length gives the same net shift in the same direction.
            if (cnt < 0) {
                // Worked example: dir 1 with count -3 on a 9-cell loop becomes 6 here. Below it
                // becomes 3 with dir 2, so the hint is 1: three steps of kind 1 undo three steps
                // taken the other way.
                if (dir == 1) {
                    cnt = cnt + size;
                } else if (dir == 2) {
                    cnt = cnt + size;
                } else if (dir == 3) {
                    cnt = cnt + size;
                } else if (dir == 4) {
                    cnt = cnt + size;
                }
            }
            // When the count is past half the loop, completing the full turn is shorter than
            // undoing it. dir is flipped here and flipped back below. With size 9, dir 1 and count
            // 7, the count becomes 2 and the hint is 1: two more steps the same way finish the
            // turn.
            if (cnt > (size + 1) / 2) {
                if (dir == 1) {
                    cnt = size - cnt;
                    dir = 2;
                } else if (dir == 2) {
                    cnt = size - cnt;
                    dir = 1;
                } else if (dir == 3) {
                    cnt = size - cnt;
                    dir = 4;
                } else if (dir == 4) {
                    cnt = size - cnt;
                    dir = 3;
                }
            }
            // Returns 0 when there is nothing to undo, matching hintDistance.
            if (cnt == 0) {
                result = 0;

            } else {
                // The hint points against the recorded direction to undo it.
                if (dir == 1) result = 2;
                else if (dir == 2) result = 1;
                else if (dir == 3) result = 4;
                else if (dir == 4) result = 3;
                else result = 0;
            }
        }
        return result;
    }

    /**
     * Loads the layout for levelIndex and marks the board solved. Each loader replaces labels,
     * offsets and links. A levelIndex outside 1 to 12 matches no case, so the arrays from before
     * stay as they were.
     */
    public void loadCurrentLevel() {
        switch (levelIndex) {
            case 1: {
                loadLevel1();
                break;}

            case 2: {
                loadLevel2();
                break;}
            case 3: {
                loadLevel3();
                break;}

            case 4: {
                loadLevel4();
                break;}

            case 5: {
                loadLevel5();
                break;}

            case 6: {
                loadLevel6();
                break;}
            case 7: {
                loadLevel7();
                break;}

            case 8: {
                loadLevel8();
                break;}

            case 9: {
                loadLevel9();
                break;}
            case 10: {
                loadLevel10();
                break;}
            case 11: {
                loadLevel11();
                break;}
            case 12: {
                loadLevel12();
                break;}

        }
        // Set to true because every loader fills each piece with a single symbol. checkSolved then
        // raises the win request only after the board has been unsolved and then solved again.
        solved = true;
    }
    /**
     * Resets the saved state first and then reloads the current layout, so the fresh labels and
     * arrays are the last thing written.
     */
    public void restart() {
        state.reset();
        loadCurrentLevel();
    }


    /**
     * Returns the cell that follows cell when moving in its kind's direction, together with the
     * kind to use from there. Kind 1 lowers row, 2 raises it, 3 lowers col and 4 raises it. Links
     * are tried first, then edge wrapping, then gap skipping, which lets buildPath follow a line
     * across gaps and around bends.
     */
    public Cell nextCursor(Cell cell) {
        Cell cell2 = new Cell();
        Point point = new Point();
        Point point2 = new Point();
        int kind = cell.kind;
        if (kind == 1) {
            cell2.row = cell.row - 1;
            cell2.col = cell.col;
        } else if (kind == 2) {
            cell2.row = cell.row + 1;
            cell2.col = cell.col;
        } else if (kind == 3) {
            cell2.row = cell.row;
            cell2.col = cell.col - 1;
        } else if (kind == 4) {
            cell2.row = cell.row;
            cell2.col = cell.col + 1;
        }
        // A step needs special handling when it leaves rows 1 to width or columns 1 to height, or
        // lands on a gap (value 0). The bounds are checked first, so only on-board cells reach
        // valueAt.
        Boolean needTransition = false;
        if (cell2.row < 1) {
            needTransition = true;
        } else if (cell2.row > width) {
            needTransition = true;
        } else if (cell2.col < 1) {
            needTransition = true;
        } else if (cell2.col > height) {
            needTransition = true;
        } else if (valueAt(cell2) == 0) {
            needTransition = true;
        }
        Swipe result1 = new Swipe();
        // The link search gets the cell being left and the cell stepped into. A matching link
        // replaces both the cell and the direction, which is how a loop turns a corner: in level
        // 1, moving up from (4,1) gives (1,4) and the kind that direction() returns.
        if (needTransition) {
            point.col = cell.col;
            point.row = cell.row;
            point2.col = cell2.col;
            point2.row = cell2.row;
            result1 = findTransition(point, point2);
            if (result1.isValid()) {
                kind = result1.direction();
                cell2.row = result1.start.row;
                cell2.col = result1.start.col;
            }
        }
        // Without a link, a step off the board wraps to the opposite edge along the same line; in
        // level 1, moving right from (4,9) goes to (4,1). A gap inside the board is skipped
        // instead, by scanning ahead.
        if (needTransition && !result1.isValid()) {
            if (cell2.row < 1) {
                cell2.row = width;
            } else if (cell2.row > width) {
                cell2.row = 1;
            } else if (cell2.col < 1) {
                cell2.col = height;
            } else if (cell2.col > height) {
                cell2.col = 1;
            } else if (kind == 1) {
                // Only the coordinate along the line is taken from findFilledCell; the other
                // coordinate is already correct.
                Cell filled = findFilledCell(cell2.row, cell2.col, kind);
                cell2.row = filled.row;
            } else if (kind == 2) {
                Cell filled = findFilledCell(cell2.row, cell2.col, kind);
                cell2.row = filled.row;
            } else if (kind == 3) {
                // In level 2, moving left from (10,4) into the gap (10,3) has no link, so this
                // scan wraps round row 10 and returns column 6.
                Cell filled = findFilledCell(cell2.row, cell2.col, kind);
                cell2.col = filled.col;
            } else if (kind == 4) {
                Cell filled = findFilledCell(cell2.row, cell2.col, kind);
                cell2.col = filled.col;
            }
        }
        // After a link the returned kind may differ from cell.kind. buildPath passes it on, so the
        // new direction holds for the following steps.
        cell2.kind = kind;
        return cell2;
    }
    /**
     * Index form of setValue, using the same height-based numbering as valueAt(index). rotatePath
     * writes its shifted values back through it.
     */
    public void setCell(int cell, int val) {
        int row = helpers.ceilDiv(cell, height);
        int col = helpers.modulo(cell, height);
        setValue(row, col, val);
    }

    /**
     * Start row of the pending record. It is 0 when mode is not 1 or the record's count is 0, so
     * callers get 0 whenever there is nothing to point at.
     */
    public int getPendingRow() {
        return mode == 1 && state.template.row != 0 ? state.template.active : 0;
    }

    /**
     * Start column of the pending record, with the same 0 cases as getPendingRow.
     */
    public int getPendingCol() {
        return mode == 1 && state.template.row != 0 ? state.template.found : 0;
    }


    /**
     * Traces the loop through cell by calling nextCursor repeatedly and returns the cell indexes
     * as a comma-wrapped list such as ',a,b,c,', with the start cell first. A kind of 0 or less
     * returns just ','.
     */
    public String buildPath(Cell cell) {
        Cell beginCell = new Cell();
        Cell currentCell = new Cell();
        Cell nextCell;
        String result = ",";
        beginCell.kind = cell.kind;
        // For a kind of 0 or less the walk is skipped, and step then sees ',' and makes no move.
        if (beginCell.kind > 0) {
            beginCell.row = cell.row;
            beginCell.col = cell.col;
            currentCell.kind = beginCell.kind;
            currentCell.row = beginCell.row;
            currentCell.col = beginCell.col;
            result = ",";

            // The walk stops as soon as the next cell is the start; a walk that never comes back
            // is cut off at 999 cells.
            for (int i = 1; i <= 999; i++) {
                nextCell = nextCursor(currentCell);
                // Each visited cell is appended before the closing test, using height as the row
                // length, the numbering that valueAt(index) and setCell decode.
                result = result + helpers.toIndex(currentCell.row, currentCell.col, height) + ",";
                // Only row and col are compared, so reaching the start with a different kind still
                // closes the loop.
                if ((nextCell.row == beginCell.row) && (nextCell.col == beginCell.col)) {
                    // Setting i past 999 ends the loop after this pass. The start cell is never
                    // appended a second time.
                    i = 1099;
                }
                // The kind is carried forward, so a bend taken at a link holds for every following
                // step.
                currentCell.kind = nextCell.kind;
                currentCell.col = nextCell.col;
                currentCell.row = nextCell.row;

            }
        }
        return result;
    }

}
