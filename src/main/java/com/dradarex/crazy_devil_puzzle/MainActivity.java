package com.dradarex.crazy_devil_puzzle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The start. adView is a stand-in for the ad banner, which is not rebuilt: a plain View of banner
 * height at the top of the screen, over the GameView.
 */
public class MainActivity extends Activity {
    /**
     * Stand-in ad banner; GameView takes its measured height into adHeight.
     */
    public View adView;
    public int adHeight = 0;
    /**
     * The banner's height in pixels.
     */
    public int barHeight;
    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        adView = new View(this);
        adView.setBackgroundColor(Color.LTGRAY);
        gameView = new GameView(this, this);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(gameView);
        layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        setContentView(layout);
    }

    /**
     * Back leaves the game screen for the levels (the board is saved) and the levels for the
     * menu; elsewhere it closes the app.
     */
    @Override
    public void onBackPressed() {
        PuzzleGame2 game = gameView.game;
        // The render thread's lock, as for a touch: the board is not saved halfway through a frame.
        synchronized (gameView.getHolder()) {
            if (game.screen == game.SCREEN_GAME) {
                game.setScreen(game.SCREEN_LEVELS);
            } else if (game.screen == game.SCREEN_LEVELS) {
                game.setScreen(game.SCREEN_MENU);
            } else {
                super.onBackPressed();
            }
        }
    }
}
