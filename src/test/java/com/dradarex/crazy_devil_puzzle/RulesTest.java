/*
 * Checks board rules on the game of a started MainActivity without calling the surface callbacks,
 * so every call runs on the test thread. setUp gives the game a 1080 by 1770 screen, picks mode 1
 * and loads level 1, which sets the boardLeft, boardTop and cellSize that the pixel-based tests
 * use. Cells are built with cell(row, col, kind) using Cell's direction codes. Board indices
 * follow Helpers.toIndex with level 1's width of 9, so (5,1) is (5 - 1) * 9 + 1 = 37.
 */
package com.dradarex.crazy_devil_puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on, run on the game of a started MainActivity with no render thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private MainActivity activity;
    private PuzzleGame2 game;
    private PuzzleGame board;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = activity.gameView.game;
        board = game.board;
        game.setSize(1080, 1770);
        board.mode = 1;
        game.selectLevel(1);
    }

    private static Cell cell(int row, int col, int kind) {
        Cell cell = new Cell();
        cell.row = row;
        cell.col = col;
        cell.kind = kind;
        return cell;
    }

    /**
     * Reads the piece value at each index of a path, in path order.
     */
    private int[] values(int[] path) {
        int[] values = new int[path.length];
        for (int i = 0; i < path.length; i++) {
            values[i] = board.valueAt(path[i]);
        }
        return values;
    }

    @Test
    public void aStepRotatesTheLineThroughWrapsHolesAndLinks() {
        // Row 5 wraps at the board's edge.
        assertEquals(",37,38,39,40,41,42,43,44,45,", board.buildPath(cell(5, 1, 4)));
        // Leaving (4,1) upward bends through the corner links and comes back along row 5.
        String bend = ",28,4,5,6,36,45,54,78,77,76,46,37,";
        assertEquals(bend, board.buildPath(cell(4, 1, 1)));
        int[] path = new Helpers().parseList(bend, ",");
        int[] before = values(path);
        // A step down on the loop built going up moves each value one place forward along the
        // path: after[i] is before[i - 1], and after[0] is the old last value.
        board.step(cell(4, 1, 2), false);
        int[] after = values(path);
        for (int i = 0; i < path.length; i++) {
            assertEquals(before[(i + path.length - 1) % path.length], after[i]);
        }
        // On level 2, row 10 skips the holes (10,1)-(10,3) and (10,7)-(10,9).
        board.levelIndex = 2;
        // Reloads the board with level 2's layout, which still has a width of 9.
        board.restart();
        // From index 85, which is (10,4), going left wraps past both holes to 87 and 86.
        assertEquals(",85,87,86,", board.buildPath(cell(10, 4, 3)));
    }

    @Test
    public void theHistoryFoldsCountsAndPopsBackToTheEarlierMove() {
        for (int i = 0; i < 3; i++) {
            // Three steps on one loop fold into a single pending record with a count of 3.
            board.step(cell(5, 1, 4), true);
        }
        HistoryRecord pending = board.state.template;
        // Start row 5, start column 1, direction 4 right, net count 3.
        assertArrayEquals(new int[] {5, 1, 4, 3}, new int[] {pending.active, pending.found, pending.values, pending.row});
        // Undoing takes 3 steps the opposite way, left, which is direction 3.
        assertEquals(3, board.hintDistance());
        assertEquals(3, board.hintDirection());
        for (int i = 0; i < 3; i++) {
            board.step(cell(5, 1, 4), true);
        }
        // Six of nine steps right are undone faster by three more.
        assertEquals(3, board.hintDistance());
        // After 6 steps on a 9-cell loop, 9 - 6 = 3 more steps right are shorter than 6 left, so
        // the hint turns to direction 4 with distance 3.
        assertEquals(4, board.hintDirection());
        // The same loop walked the other way from another of its cells counts down.
        board.step(cell(5, 7, 4), false);
        assertEquals(5, board.state.template.row);
        int selected = board.state.selected;
        board.step(cell(1, 5, 2), true);
        // A step on another line, column 5 going down, pushes a new record with direction 2.
        assertEquals(selected + 1, board.state.selected);
        assertEquals(2, board.state.template.values);
        board.step(cell(1, 5, 2), false);
        // Stepping that line back pops the record and brings back the row 5 loop with its count of
        // 5.
        assertEquals(selected, board.state.selected);
        assertEquals(",37,38,39,40,41,42,43,44,45,", board.state.template.type);
        assertEquals(5, board.state.template.row);
        for (int i = 0; i < 4; i++) {
            board.step(cell(5, 1, 4), true);
        }
        // 5 + 4 = 9 steps make a full turn of the 9-cell loop, which folds to zero, so there is no
        // hint.
        assertEquals(0, board.hintDistance());
        assertEquals(0, board.hintDirection());
    }

    @Test
    public void checkSolvedRaisesTheWinSoundOnlyOnTheChangeToSolved() {
        assertTrue(board.checkSolved());
        // A board that is already solved raises no win sound request; only the change from
        // unsolved to solved raises one.
        assertEquals(0, game.winSoundRequest);
        board.step(cell(5, 5, 4), true);
        assertFalse(board.checkSolved());
        assertEquals(0, game.winSoundRequest);
        board.step(cell(5, 5, 4), false);
        assertTrue(board.checkSolved());
        assertEquals(1, game.winSoundRequest);
        // Clearing the request shows that a repeated check of a solved board does not raise it
        // again.
        game.winSoundRequest = 0;
        assertTrue(board.checkSolved());
        assertEquals(0, game.winSoundRequest);
    }

    @Test
    public void theSaveFilesRoundTripAndABrokenOneGivesAFreshBoard() throws Exception {
        board.step(cell(5, 5, 4), true);
        String[] moved = board.state.labels.clone();
        game.saveData();
        // A second GameView reads the files written by saveData, so its board comes back moved
        // with the one recorded step.
        PuzzleGame2 again = new GameView(activity, activity).game;
        again.board.mode = 1;
        again.selectLevel(1);
        assertArrayEquals(moved, again.board.state.labels);
        assertEquals(1, again.board.state.template.row);
        assertFalse(again.board.solved);

        for (String name : new String[] {"Data_1_1.dat", "Data_Cum.dat"}) {
            // Overwrites both files with bytes that are not a serialized object. A new game then
            // falls back to the solved layout, an empty history and zero solve counts.
            try (OutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE)) {
                out.write("broken".getBytes());
            }
        }
        PuzzleGame2 fresh = new GameView(activity, activity).game;
        fresh.board.mode = 1;
        fresh.selectLevel(1);
        assertTrue(fresh.board.checkSolved());
        assertEquals(-1, fresh.board.state.selected);
        assertEquals(0, fresh.getSolveCount(1));
    }

    @Test
    public void aDragRoundsToTheNearestWholeCell() {
        board.step(cell(1, 4, 2), true);
        // Brings the flag up to date after the direct step, so that onDrag sees a shuffled board.
        board.solved = board.checkSolved();
        int value = board.valueAt(5, 5);
        Placement start = new Placement();
        start.x = game.boardLeft + 4 * game.cellSize + game.cellSize / 2;
        start.y = game.boardTop + 4 * game.cellSize + game.cellSize / 2;
        // Drags in tenths of a cell, each measured from column 5's centre: 6 tenths round to one
        // cell and land at 6, 4 tenths round to zero and stay at 5, and the negative drags mirror
        // this.
        int[] drags = {6, 4, -4, -6};
        int[] landing = {6, 5, 5, 4};
        for (int i = 0; i < drags.length; i++) {
            Placement end = new Placement();
            end.x = start.x + drags[i] * game.cellSize / 10;
            end.y = start.y;
            game.onDrag(start, end);
            assertEquals(value, board.valueAt(5, landing[i]));
        }
    }

    @Test
    public void eachLinkIsDrawnFromItsStartCellToItsEndCell() throws Exception {
        List<float[]> lines = new ArrayList<>();
        // Records each line in place of drawing it, so the link geometry can be compared.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[] {startX, startY, stopX, stopY});
            }
        };
        Field field = GameView.class.getDeclaredField("canvas");
        field.setAccessible(true);
        // Puts the recording canvas into GameView's private field so that drawLinks draws onto it.
        field.set(activity.gameView, canvas);
        Method drawLinks = GameView.class.getDeclaredMethod("drawLinks");
        drawLinks.setAccessible(true);
        drawLinks.invoke(activity.gameView);
        // Link 1 of level 1 runs from (4,1) past the holes (3,1) and (1,3) into (1,4).
        Offset[] points = {game.getStartA(1), game.getStartB(1), game.getEndB(1), game.getEndA(1)};
        for (int i = 0; i < 3; i++) {
            // The first three lines are the link's legs in order, start A to start B to end B to
            // end A, compared with a tolerance of 0.
            assertArrayEquals(new float[] {points[i].dx, points[i].dy, points[i + 1].dx, points[i + 1].dy}, lines.get(i), 0);
        }
    }
}
