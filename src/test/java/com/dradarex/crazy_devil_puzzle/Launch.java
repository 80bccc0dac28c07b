package com.dradarex.crazy_devil_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start in the Robolectric host: builds MainActivity, plays the role of the device for the
 * raw sounds and the surface, and shows the program reaching its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Starts MainActivity and creates the GameView's surface, as Android does when it appears.
     */
    static MainActivity start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (SurfaceHolder.Callback callback : surfaceCallbacks(activity)) {
            callback.surfaceCreated(activity.gameView.getHolder());
        }
        return activity;
    }

    /**
     * Destroys the surface and waits for the render thread to end.
     */
    static void stop(MainActivity activity) throws Exception {
        for (SurfaceHolder.Callback callback : surfaceCallbacks(activity)) {
            callback.surfaceDestroyed(activity.gameView.getHolder());
        }
        Field thread = GameView.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        ((Thread) thread.get(activity.gameView)).join();
    }

    static Iterable<SurfaceHolder.Callback> surfaceCallbacks(MainActivity activity) {
        return Shadows.shadowOf(activity.gameView).getFakeSurfaceHolder().getCallbacks();
    }

    /**
     * Waits up to twenty seconds for the render thread to bring the condition about.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void reachesTheMenu() throws Exception {
        MainActivity activity = start();
        PuzzleGame2 game = activity.gameView.game;
        await(() -> game.screen == game.SCREEN_MENU);
        System.out.println("Menu reached: game.screen == game.SCREEN_MENU (" + game.screen + ")");
        Field music = GameView.class.getDeclaredField("backgroundMusic");
        music.setAccessible(true);
        MediaPlayer player = (MediaPlayer) music.get(activity.gameView);
        assertTrue(player.isLooping() && player.isPlaying());
        // A quick pause and resume: the old render thread has ended and its music is released.
        Field thread = GameView.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        Thread first = (Thread) thread.get(activity.gameView);
        for (SurfaceHolder.Callback callback : surfaceCallbacks(activity)) {
            callback.surfaceDestroyed(activity.gameView.getHolder());
            assertFalse(first.isAlive());
            callback.surfaceCreated(activity.gameView.getHolder());
        }
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
        assertTrue(((MediaPlayer) music.get(activity.gameView)).isPlaying());
        stop(activity);
    }
}
