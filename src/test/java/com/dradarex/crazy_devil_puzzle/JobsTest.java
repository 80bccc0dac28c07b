/*
 * Runs end-to-end tests under Robolectric: each test starts MainActivity through Launch with a
 * live render thread and waits for the menu. It drives the game by sending MotionEvents to
 * GameView.onTouchEvent and reads private GameView fields by reflection. Touches are handled apart
 * from the frames, so most checks that depend on the render thread are preceded by await, which
 * polls until a condition holds or fails after its time limit. Board cells are turned into pixels
 * from boardLeft, boardTop and cellSize, so taps land on cell centres.
 */
package com.dradarex.crazy_devil_puzzle;

import static com.dradarex.crazy_devil_puzzle.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The jobs as a player meets them: MainActivity started with its render thread, touches sent to
 * the GameView where it lays out its buttons and the board.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private MainActivity activity;
    private PuzzleGame2 game;

    @Before
    public void setUp() {
        activity = Launch.start();
        game = activity.gameView.game;
        // The render thread reaches the menu on its own schedule, so no test touches anything
        // before then.
        await(() -> game.screen == game.SCREEN_MENU);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the surface and joins the render thread, so the next test does not run while
        // this one's thread is still alive.
        Launch.stop(activity);
    }

    /**
     * A wrong field name throws a RuntimeException that wraps the reflective error, which fails
     * the test.
     */
    private Object field(String name) {
        try {
            Field field = GameView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity.gameView);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void touch(int action, int x, int y) {
        // Every event is stamped with down time and event time 0 and no meta state.
        activity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Taps a sprite and waits until the render thread has run its action.
     */
    private void press(ImageButton button) {
        // Taps the sprite's centre, which lies well inside updatePressed's half-open bounds.
        int x = button.x + button.getWidth() / 2;
        int y = button.y + button.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // A pendingAction of 0 is taken as the sign that the render thread has run the tapped
        // action.
        await(() -> (int) field("pendingAction") == 0);
    }

    private void press(String sprite) {
        press((ImageButton) field(sprite));
    }

    private void openLevel(String modeButton, int level) {
        press(modeButton);
        // ballSprites is 0-based, so level 1 is index 0.
        press(((ImageButton[]) field("ballSprites"))[level - 1]);
    }

    private void shuffle() {
        press("startButton");
        // Waits for the scramble to finish, so the test starts on a fully shuffled board.
        await(() -> !game.progress.active);
    }

    private int x(int col) {
        // Centre pixel of column col: with boardLeft 40, cellSize 100 and col 3, 40 + 200 + 50 =
        // 290.
        return game.boardLeft + (col - 1) * game.cellSize + game.cellSize / 2;
    }

    private int y(int row) {
        return game.boardTop + (row - 1) * game.cellSize + game.cellSize / 2;
    }

    /**
     * Moves a finger from the centre of (row, col) by (dx, dy) pixels in 20 pixel moves, slowly
     * enough to be no swipe.
     */
    private void move(int row, int col, int dx, int dy) {
        // One move per 20 pixels plus one: dx 140 and dy 0 give 140 / 20 + 1 = 8 moves.
        int moves = Math.max(Math.abs(dx), Math.abs(dy)) / 20 + 1;
        for (int i = 1; i <= moves; i++) {
            // Integer division truncates the early points (140 * 1 / 8 = 17), but the last move, i
            // = moves, lands exactly on dx and dy.
            touch(MotionEvent.ACTION_MOVE, x(col) + dx * i / moves, y(row) + dy * i / moves);
        }
    }

    private void drag(int row, int col, int dx, int dy) {
        // Starts only once the game reports that it accepts input.
        await(() -> game.canInteract());
        touch(MotionEvent.ACTION_DOWN, x(col), y(row));
        move(row, col, dx, dy);
        touch(MotionEvent.ACTION_UP, x(col) + dx, y(row) + dy);
    }

    /**
     * Drags from the hint arrow's cell in its direction by its number of cells.
     */
    private void followTheHint() {
        await(() -> game.canInteract());
        int direction = game.getHintDirection();
        int steps = game.getHintDistance() * game.cellSize;
        // Direction codes as in Cell: 3 left and 1 up are negative, 4 right and 2 down positive.
        // Direction 2, distance 3 and cellSize 100 give dx 0 and dy 300.
        int dx = direction == 3 ? -steps : direction == 4 ? steps : 0;
        int dy = direction == 1 ? -steps : direction == 2 ? steps : 0;
        drag(game.board.getPendingRow(), game.board.getPendingCol(), dx, dy);
    }

    private String labels() {
        // A snapshot of the whole layout as one string, for comparing before and after.
        return String.join("|", game.board.state.labels);
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void easyOpensTheLevelsInMode1() {
        press("easyButton");
        assertEquals(game.SCREEN_LEVELS, game.screen);
        assertEquals(1, game.board.mode);
    }

    @Test
    public void geniusOpensTheLevelsInMode2AndShufflesLonger() {
        openLevel("geniusButton", 1);
        assertEquals(2, game.board.mode);
        press("startButton");
        // Genius mode scrambles 20 lines, against 4 in easy mode.
        assertEquals(20, game.progress.maxCount);
    }

    @Test
    public void shareSendsTheInviteAndSwallowsAFailure() {
        press("friendButton");
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getComponent().getPackageName());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The invite text starts with the tofriendtry resource and ends with a details query for
        // this app's package id.
        assertTrue(text.startsWith(string(R.string.tofriendtry)));
        assertTrue(text.endsWith("details?id=com.dradarex.crazy_devil_puzzle"));

        // With checkActivities(true), the shadow application throws when no activity can handle a
        // started intent, so the second share press must absorb that failure for the next press to
        // still open the levels.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        press("friendButton");
        press("easyButton");
        assertEquals(game.SCREEN_LEVELS, game.screen);
    }

    @Test
    public void tipsOpensTheVideo() {
        press("tipsButton");
        Intent video = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getData().getHost().endsWith("youtube.com"));
    }

    @Test
    public void soundButtonMutesTheClicksAndTurnsThemBackOn() {
        // The shadow sound pool records which resources were played.
        ShadowSoundPool sounds = Shadows.shadowOf((SoundPool) field("soundPool"));
        press("soundButton");
        assertFalse((boolean) field("soundEnabled"));
        // Clears earlier plays so that only the next presses count.
        sounds.clearPlayed();
        press("soundButton");
        // The click follows the state before the press: turning sound on from off plays nothing,
        // and turning it off from on plays the click.
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_click));
        assertTrue((boolean) field("soundEnabled"));
        press("soundButton");
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_click));
    }

    @Test
    public void aBallLoadsItsLevel() {
        openLevel("easyButton", 12);
        assertEquals(game.SCREEN_GAME, game.screen);
        assertEquals(12, game.board.levelIndex);
        assertEquals(15, game.board.width);
        assertEquals(9, game.board.height);
        assertEquals(15, game.board.state.labels.length);
        // Level 12 is 15 by 9 with 18 links, and state.labels has as many entries as the board is
        // wide.
        assertEquals(18, game.getLinkCount());
        // A freshly loaded level starts in its solved layout.
        assertTrue(game.board.solved);
    }

    @Test
    public void startShufflesTheBoard() {
        openLevel("easyButton", 1);
        press("startButton");
        assertTrue(game.progress.active);
        assertEquals(4, game.progress.maxCount);
        await(() -> !game.progress.active);
        assertFalse(game.board.solved);
        // Both the stored flag and a fresh check agree that the board is scrambled.
        assertFalse(game.board.checkSolved());
    }

    @Test
    public void resetRestoresTheSolvedLayoutAndClearsTheHistory() {
        openLevel("easyButton", 1);
        shuffle();
        press("resetButton");
        assertTrue(game.board.checkSolved());
        // selected -1 is the empty history that SaveData.reset sets up; with no history there is
        // no hint.
        assertEquals(-1, game.board.state.selected);
        assertEquals(0, game.getHintDirection());
    }

    @Test
    public void draggingRotatesTheLineByWholeCellsAndBack() {
        openLevel("easyButton", 1);
        shuffle();
        await(() -> game.canInteract());
        String before = labels();
        int start = game.board.valueAt(5, 5);
        int cell = game.cellSize;
        touch(MotionEvent.ACTION_DOWN, x(5), y(5));
        // 1.4 cells right rounds to one cell, so the start value already shows at (5,6) while the
        // finger is down.
        move(5, 5, cell * 14 / 10, 0);
        assertEquals(start, game.board.valueAt(5, 6));
        assertTrue(game.getSegmentCount() > 0);
        // Segment 1 is the piece wrapped off the right end of row 5, shown just left of column 1:
        // (5,9) is the row's last cell on level 1, whose row 5 path runs from index 37 to 45.
        assertEquals(game.board.valueAt(5, 9), game.getSegment(1).getPiece());
        assertEquals(x(1) - cell / 2, game.getSegment(1).getX());
        // Returning to the start point before lifting brings the offset back to zero, so the
        // labels end unchanged.
        touch(MotionEvent.ACTION_MOVE, x(5), y(5));
        touch(MotionEvent.ACTION_UP, x(5), y(5));
        assertEquals(before, labels());
    }

    @Test
    public void aFlickSpinsTheLineUntilATapStopsIt() throws InterruptedException {
        openLevel("easyButton", 1);
        shuffle();
        await(() -> game.canInteract());
        touch(MotionEvent.ACTION_DOWN, x(5), y(5));
        // Two quick 40-pixel moves upward count as a flick, so the line spins with kind 1, up.
        touch(MotionEvent.ACTION_MOVE, x(5), y(5) - 40);
        touch(MotionEvent.ACTION_MOVE, x(5), y(5) - 80);
        touch(MotionEvent.ACTION_UP, x(5), y(5) - 80);
        assertTrue(game.animation.active);
        assertEquals(1, game.animation.kind);
        // Lets the spin run for a few frames before the tap.
        Thread.sleep(100);
        touch(MotionEvent.ACTION_DOWN, x(5), y(5));
        touch(MotionEvent.ACTION_UP, x(5), y(5));
        // The next frame cancels the spin that the tap marked.
        assertTrue(game.animation.touched || !game.animation.active);
        await(() -> !game.animation.active);
    }

    @Test
    public void solvingCountsSavesCelebratesAndPlaysTheWinSound() {
        openLevel("easyButton", 1);
        shuffle();
        // The easy hints undo the shuffle move by move.
        for (int moves = 0; moves < 40 && !game.board.solved; moves++) {
            // The cap of 40 hint moves keeps a failing run from looping forever.
            followTheHint();
        }
        assertTrue(game.board.solved);
        assertEquals(1, game.getSolveCount());
        assertTrue(Arrays.asList(activity.fileList()).contains("Data_Cum.dat"));
        // Waits until the celebration has run past 20 frames before checking the win sound.
        await(() -> game.celebrateTimer > 20);
        await(() -> ((MediaPlayer) field("winSound")).isPlaying());
        activity.onBackPressed();
        assertEquals(1, game.getSolveCount(1));
        // A new GameView loads the count from the files, which shows that it was saved.
        assertEquals(1, new GameView(activity, activity).game.getSolveCount(1));
    }

    @Test
    public void theEasyHintUndoesTheLastRecordedMove() {
        openLevel("easyButton", 1);
        shuffle();
        await(() -> game.canInteract());
        assertTrue(game.isEasyMode() && game.getHintX() > 0 && game.getHintY() > 0 && game.isRecording());
        int selected = game.board.state.selected;
        followTheHint();
        // One hint move undoes one record, so the history shrinks by one.
        assertEquals(selected - 1, game.board.state.selected);
    }

    @Test
    public void aFullHistoryWarnsAndStopsRecording() {
        openLevel("easyButton", 1);
        shuffle();
        boolean warned = false;
        // The history holds 20 records, and SaveData clears musicOn when it is full. Drags
        // alternate between row 5 and column 5 so that consecutive moves never fold into one
        // record.
        for (int moves = 0; moves < 25 && game.board.state.musicOn; moves++) {
            drag(5, 5, moves % 2 == 0 ? game.cellSize : 0, moves % 2 == 0 ? 0 : game.cellSize);
            // The near-full warning must appear at some point before the history fills.
            warned |= game.message.equals(string(R.string.history_going_over));
        }
        assertTrue(warned);
        assertEquals(string(R.string.history_already_over), game.message);
        int selected = game.board.state.selected;
        int start = game.board.valueAt(5, 5);
        // Once the history is full a drag still moves the pieces, but it adds no record.
        drag(5, 5, game.cellSize, 0);
        assertEquals(start, game.board.valueAt(5, 6));
        assertEquals(selected, game.board.state.selected);
        assertFalse(game.isRecording());
    }

    @Test
    public void backSavesTheBoardWhichComesBackWithItsLevel() {
        openLevel("easyButton", 1);
        shuffle();
        String shuffled = labels();
        activity.onBackPressed();
        assertEquals(game.SCREEN_LEVELS, game.screen);
        // Back writes Data_1_1.dat, and reopening the first ball reads it back.
        assertTrue(Arrays.asList(activity.fileList()).contains("Data_1_1.dat"));
        press(((ImageButton[]) field("ballSprites"))[0]);
        assertEquals(shuffled, labels());
        assertFalse(game.board.solved);
        activity.onBackPressed();
        // The first back leaves the game for the levels, the second leaves the levels for the
        // menu.
        activity.onBackPressed();
        assertEquals(game.SCREEN_MENU, game.screen);
    }

    @Test
    public void draggingBeforeStartAsksForStart() {
        openLevel("easyButton", 1);
        String solved = labels();
        // Before Start a drag is refused: the board stays solved and a timed press_start message
        // shows.
        drag(5, 5, game.cellSize, 0);
        assertEquals(string(R.string.press_start), game.message);
        assertEquals(solved, labels());
        assertNotEquals(0, game.messageTimer);
    }
}
