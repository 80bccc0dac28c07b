/*
 * Runs a puzzle game on a SurfaceView with its own render thread. The thread draws one of four
 * screens (splash, menu, level select, board) from the state held in PuzzleGame2. Touch callbacks
 * on the UI thread and each render pass both lock surfaceHolder. Touches only record gesture
 * points and queue a pendingAction, which updateFrame runs after game.tick. Setup is lazy and
 * ordered: surfaceCreated loads the splash background and starts the thread, then each frame tries
 * the next build step (sounds, menu, level select, board) until all flags are set. The game asks
 * for sounds by raising counters that tickEffects consumes.
 */
package com.dradarex.crazy_devil_puzzle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Acts as its own SurfaceHolder callback and its own Runnable, so the surface callbacks start and
 * stop the thread that runs this object's loop.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Used to load resources, drawables and sounds, and to start the share intent.
     */
    private Context  context;
    /**
     * Supplies adHeight and adView, which offset every layout below the ad, and starts the video
     * intent.
     */
    MainActivity activity;

    /**
     * Holds the current screen, the board, the timers and the sound request counters that this
     * view reads each frame; it is built with a reference back to this view.
     */
    PuzzleGame2 game;

    private ImageButton backgroundSprite;
    private ImageButton menuSprite;
    private ImageButton easyButton;
    private ImageButton geniusButton;
    private ImageButton friendButton;
    private ImageButton tipsButton;
    private ImageButton soundButton;
    private ImageButton soundIcon;
    /**
     * Number of level balls on the level-select screen; the layout places them three to a row.
     */
    private int levelCount=12;
    private ImageButton levelLabel;
    /**
     * Entry index-1 is the ball for level index; frame 0 shows the number and frame 1 the tick
     * used once the level has been solved.
     */
    private ImageButton[] ballSprites;

    private ImageButton gameNameBanner;
    private ImageButton resetButton;
    private ImageButton startButton;
    private ImageButton successLabel;
    private ImageButton successCountLabel;
    /**
     * Sixteen piece images; a board value v is drawn with entry v-1. They are first made at 50x50
     * and are resized to game.cellSize by rebuildSprites.
     */
    private ImageButton[] chessSprites;
    private ImageButton arrowUpSprite;
    private ImageButton arrowDownSprite;
    private ImageButton arrowLeftSprite;
    private ImageButton arrowRightSprite;
    private ImageButton gameMessageSprite;
    private ImageButton youWinSprite;
    private ImageButton blankRow1;
    private ImageButton blankRow2;
    private ImageButton blankRow3;
    private ImageButton blankRow4;

    /**
     * Non-null only while drawFrame holds a locked canvas; every draw method writes through this
     * field rather than taking a parameter.
     */
    private Canvas canvas;
    private SurfaceHolder surfaceHolder;
    /**
     * Written on the UI thread in surfaceCreated and surfaceDestroyed and read by the render loop;
     * volatile makes the loop see the stop flag.
     */
    private volatile boolean running;

    private Paint whitePaint;
    private Paint blackTextPaint;
    private Paint redPaint;
    private Paint magentaPaint;
    private Paint grayLinePaint;
    private Paint grayTextPaint;
    private Paint redLinePaint;

    /**
     * Played once at startup; its completion listener releases it and clears this field.
     */
    private MediaPlayer splashSound;
    private MediaPlayer backgroundMusic;
    private MediaPlayer winSound;

    /**
     * Short effects are played through this pool; the ids below are set when loadSounds runs.
     */
    private SoundPool soundPool;
    private int clickSoundId;
    private int tuneSoundId;
    private int swapSoundId;
    private int msgSoundId;

    private Thread gameThread;

    private int screenWidth;
    private int screenHeight;
    /**
     * Each flag marks a one-time build step; updateFrame tries them in order and a step is not
     * retried once its flag is true.
     */
    private boolean backgroundLoaded=false;
    private boolean soundsLoaded=false;
    private boolean menuBuilt=false;
    private boolean levelSelectBuilt=false;
    private boolean gameBuilt=false;

    /**
     * 0 means nothing queued; otherwise one of the action codes below, set by onPressButton on the
     * UI thread and run once by dispatchAction on the render thread.
     */
    private int pendingAction=0;
    private int actionEasy=1;
    private int actionGenius=2;
    private int actionFriend=3;
    private int actionTips=4;
    private int actionSound=5;
    private int actionLevel=6;
    private int actionReset=7;
    private int actionStart=8;
    private int actionDrag=9;
    private int actionFlick=10;
    /**
     * 1-based level of the ball pressed last, handed to applyLevel when actionLevel runs.
     */
    private int selectedLevel=0;

    private int touchX=0;
    private int touchY=0;
    /**
     * True while a button, not the board, owns the touch; every touch handler ends by setting it
     * back to true.
     */
    private boolean touchHandled=true;
    /**
     * downPoint is where the gesture started; movePoint is the latest position.
     */
    private Placement downPoint=new Placement();
    private Placement movePoint=new Placement();
    /**
     * Set by onDrag when the latest move event passed the swipe threshold; onRelease commits a
     * flick only while it is true.
     */
    private boolean swipePending=false;

    /**
     * Gates only the SoundPool effects; the win sound and the looping background music play
     * regardless.
     */
    private boolean soundEnabled=true;
    /**
     * Supplies min, modulo and ceilDiv for the layout arithmetic.
     */
    private Helpers mathHelper=new Helpers();


    /**
     * Creates the game with a back reference to this view and registers for surface callbacks;
     * nothing is drawn until surfaceCreated starts the thread. Being focusable lets the view
     * receive key events.
     */
    public GameView(Context context, MainActivity activityActual){
        super(context);
        this.context=context;
        activity=activityActual;
        game=new PuzzleGame2(this.context,this);
        surfaceHolder=getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
    }

    /**
     * The game signals sounds through counters. tuneSoundRequests and swapSoundRequests are
     * counted down by one per frame, so a count of 3 plays three sounds on three successive
     * frames. messageSoundRequest and winSoundRequest are reset to 0, so they give a single sound
     * however large they were.
     */
    private void tickEffects(){
        if(game.tuneSoundRequests>0){
            playTune();
            game.tuneSoundRequests=game.tuneSoundRequests-1;
        }
        if(game.swapSoundRequests>0){
            playSwap();
            game.swapSoundRequests=game.swapSoundRequests-1;
        }
        if(game.messageSoundRequest>0){
            playMsg();
            game.messageSoundRequest=0;
        }
        if(game.winSoundRequest>0){
            playWinSound();
            game.winSoundRequest=0;
        }
    }


    /**
     * Arguments are left and right volume, priority 0, loop 0 (play once) and rate 1.0. The tune
     * is played at volume 1 and the other effects at 2.
     */
    private void playClick(){
        if(soundEnabled){
            soundPool.play(clickSoundId, 2, 2, 0, 0, 1.0F);
        }
    }


    private void playTune(){
        if(soundEnabled){
            soundPool.play(tuneSoundId, 1, 1, 0, 0, 1.0F);
        }
    }

    private void playSwap(){
        if(soundEnabled){
            soundPool.play(swapSoundId, 2, 2, 0, 0, 1.0F);
        }
    }

    private void playMsg(){
        if(soundEnabled){
            soundPool.play(msgSoundId, 2, 2, 0, 0, 1.0F);
        }
    }


    /**
     * Uses the MediaPlayer from loadSounds and does not check soundEnabled.
     */
    private void playWinSound(){
        winSound.start();
    }


    /**
     * Builds an intent aimed at a fixed component of a messaging app's contact picker, carrying
     * the localized invite text followed by the app's store page address. Any exception, such as
     * the target app not being installed, is swallowed, so the button then does nothing.
     */
    private void shareViaWhatsApp(){
        try{
            ComponentName componentName=new ComponentName("com.whatsapp","com.whatsapp.ContactPicker");
            Intent shareIntent=new Intent();
            shareIntent.setComponent(componentName);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,this.getResources().getString(R.string.tofriendtry)+"     https://play.google.com/store/apps/details?id=com.dradarex.crazy_devil_puzzle");
            context.startActivity(shareIntent);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Opens a fixed video address with whatever app handles ACTION_VIEW; unlike the share action
     * it has no try block around it.
     */
    private void openVideo(){
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=A3sGY_dj0So")));
    }

    /**
     * Called once per render pass after drawFrame, inside the surfaceHolder lock.
     */
    private void updateFrame(){
        // activity.adHeight serves the whole of this view. It is taken once,
        // the first frame the ad view has a measured height. After that it is non-zero and this
        // block never runs again. Only the chess and arrow sprites are resized here. The menu and
        // level-select layouts keep the offset they were built with.
        if((activity.adHeight==0)&&(activity.adView.getHeight()>0)){
            activity.adHeight=activity.adView.getHeight();
            rebuildSprites();
        }

        // Each build method returns at once when its flag is set. After warm-up a frame therefore
        // costs only game.tick and any queued action. If loadSounds throws, its flag stays false
        // and nothing after it is built, so the splash screen stays up and loading is attempted
        // again on the next frame.
        loadSounds();
        if(soundsLoaded){
            buildMenu();
            if(menuBuilt){
                buildLevelSelect();
                if(levelSelectBuilt){
                    buildGame();
                    if(gameBuilt){
                        game.tick();
                        // Queued actions run only after the board is built, and the queue is
                        // cleared after dispatch, so one release triggers exactly one action.
                        if(pendingAction!=0){
                            dispatchAction();
                            pendingAction=0;
                        }
                    }
                }
            }
        }
    }


    /**
     * Changing level can change game.cellSize, so the piece and arrow sprites are rebuilt right
     * after the level is selected.
     */
    private void applyLevel(int level){
        game.selectLevel(level);
        rebuildSprites();
    }


    /**
     * Starts a gesture. If the finger lands on a button, any board move in progress is cancelled
     * and both points are cleared. Otherwise the down and move points both start at the touch, and
     * the tap is forwarded to the game when its animation is running.
     */
    private void onPress(int pointX,int pointY){
        touchHandled=false;
        hitTest(pointX,pointY);
        if(touchHandled){
            game.resetMove();
            game.clearOverlays();
            downPoint=new Placement();
            movePoint=new Placement();
            swipePending=false;
            touchHandled=true;
        }
        else{
            downPoint.x=pointX;
            downPoint.y=pointY;
            movePoint.x=pointX;
            movePoint.y=pointY;
            swipePending=false;
            passTapToSpin();
            touchHandled=true;
        }
    }


    /**
     * pieceIndex is the 1-based board value; callers skip 0, which marks an empty cell.
     */
    private void drawChess(int pieceIndex,int posX,int posY,int sizeX,int sizeY){
        chessSprites[pieceIndex-1].drawScaled(canvas,0, posX, posY, sizeX, sizeY);
    }


    /**
     * Runs on the render thread inside the lock; each code maps to one handler and an unknown code
     * does nothing.
     */
    private void dispatchAction(){
        if(pendingAction==actionEasy){
            runEasy();
        }
        else if(pendingAction==actionGenius){
            runGenius();
        }
        else if(pendingAction==actionFriend){
            shareApp();
        }
        else if(pendingAction==actionTips){
            playVideo();
        }
        else if(pendingAction==actionSound){
            toggleSound();
        }
        else if(pendingAction==actionLevel){
            applyLevel(selectedLevel);
        }
        else if(pendingAction==actionReset){
            runReset();
        }
        else if(pendingAction==actionStart){
            runStart();
        }
        else if(pendingAction==actionDrag){
            runDrag();
        }
        else if(pendingAction==actionFlick){
            runFlick();
        }
    }


    /**
     * Handles a move event. Sliding onto a button cancels the board move. Otherwise the drag is
     * passed to the game on every event, and a swipe direction is recorded when this move is far
     * enough from the previous one.
     */
    private void onDrag(int pointX,int pointY){
        hitTest(pointX,pointY);
        if(touchHandled){
            game.resetMove();
            game.clearOverlays();
            downPoint=new Placement();
            movePoint=new Placement();
            swipePending=false;
            touchHandled=true;
        }
        else{
            // The down point is filled in here when the gesture began on a button and then slid
            // off it.
            if(!downPoint.isPlaced()){
                downPoint.x=pointX;
                downPoint.y=pointY;
            }
            swipePending=false;
            // A move of more than 30 pixels counts as a swipe: 1 up, 2 down, 3 left, 4 right
            if(movePoint.isPlaced() && Math.abs(pointY-movePoint.y)>30){
                if(movePoint.y>pointY){
                    downPoint.orientation=1;
                }
                else{
                    downPoint.orientation=2;
                }
                swipePending=true;
            }
            else if(movePoint.isPlaced() && Math.abs(pointX-movePoint.x)>30){
                if(movePoint.x>pointX){
                    downPoint.orientation=3;
                }
                else{
                    downPoint.orientation=4;
                }
                swipePending=true;
            }
            // The move point is advanced only after the comparison above, so the next event is
            // measured from this one.
            movePoint.x=pointX;
            movePoint.y=pointY;
            runDrag();
            touchHandled=true;
        }
    }


    private void runEasy(){
        game.selectEasy();
    }


    /**
     * On release, onPressButton queues the action of any button still pressed. The hit test at
     * (-1,-1) uses a point above and left of the screen, and touchHandled follows its result. A
     * board move is committed through runFlick only when the last move event was a swipe.
     */
    private void onRelease(int pointX,int pointY){
        // onPressButton checks which button is still under the finger at release and queues its
        // action; the click sound plays at once, but the action runs on the next render pass.
        onPressButton(pointX,pointY);
        hitTest(-1,-1);
        if(touchHandled){
            downPoint=new Placement();
            movePoint=new Placement();
            swipePending=false;
            game.resetMove();
            game.clearOverlays();
            touchHandled=true;
        }
        else if(swipePending){
            swipePending=false;
            runFlick();
            downPoint=new Placement();
            movePoint=new Placement();
            game.resetMove();
            game.clearOverlays();
            touchHandled=true;
        }
        else if(touchHandled){
            downPoint=new Placement();
            movePoint=new Placement();
            swipePending=false;
            touchHandled=true;
        }
        else{
            swipePending=false;
            downPoint=new Placement();
            movePoint=new Placement();
            game.resetMove();
            game.clearOverlays();
            touchHandled=true;
        }
    }


    private void runGenius(){
        game.selectHard();
    }


    // Updates the pressed state of the current screen's buttons; touchHandled stays true if one is pressed
    private void hitTest(int pointX,int pointY){
        touchHandled=true;
        if(game.screen==game.SCREEN_MENU){
            easyButton.updatePressed(pointX,pointY);
            geniusButton.updatePressed(pointX,pointY);
            friendButton.updatePressed(pointX,pointY);
            tipsButton.updatePressed(pointX,pointY);
            soundButton.updatePressed(pointX,pointY);
            if(easyButton.isPressed() | geniusButton.isPressed() | friendButton.isPressed() | tipsButton.isPressed() | soundButton.isPressed()){
                return;
            }
        }
        else if(game.screen==game.SCREEN_LEVELS){
            for(int index=1;index<=levelCount;index++){
                ballSprites[index-1].updatePressed(pointX,pointY);
                if(ballSprites[index-1].isPressed()){
                    return;
                }
            }
        }
        else if(game.screen==game.SCREEN_GAME){
            resetButton.updatePressed(pointX,pointY);
            startButton.updatePressed(pointX,pointY);
            if(resetButton.isPressed() | startButton.isPressed()){
                return;
            }
        }
        touchHandled=false;
    }


    private void shareApp(){
        shareViaWhatsApp();
    }


    /**
     * Re-runs the hit test at the release point, so a button fires only if the finger is still on
     * it. The checks run in order and the first pressed button wins. Its click sound plays
     * immediately and its action is queued for the render thread.
     */
    private void onPressButton(int pointX,int pointY){
        hitTest(pointX,pointY);
        touchHandled=true;
        if(game.screen==game.SCREEN_MENU){
            if(easyButton.isPressed()){
                playClick();
                pendingAction=actionEasy;
                return;
            }
            else if(geniusButton.isPressed()){
                playClick();
                pendingAction=actionGenius;
                return;
            }
            else if(friendButton.isPressed()){
                playClick();
                pendingAction=actionFriend;
                return;
            }
            else if(tipsButton.isPressed()){
                playClick();
                pendingAction=actionTips;
                return;
            }
            else if(soundButton.isPressed()){
                playClick();
                pendingAction=actionSound;
                return;
            }
        }
        else if(game.screen==game.SCREEN_LEVELS){
            for(int index=1;index<=levelCount;index++){
                if(ballSprites[index-1].isPressed()){
                    playClick();
                    pendingAction=actionLevel;
                    selectedLevel=index;
                    return;
                }
            }
        }
        else if(game.screen==game.SCREEN_GAME){
            if(resetButton.isPressed()){
                playClick();
                pendingAction=actionReset;
                return;
            }
            else if(startButton.isPressed()){
                playClick();
                pendingAction=actionStart;
                return;
            }
        }
        // Reached when no button fired; onRelease then overwrites this value with its own hit
        // test.
        touchHandled=false;
    }


    private void playVideo() {
        openVideo();
    }


    /**
     * drawMenu reads the flag every frame to choose the sound icon frame, so the icon follows the
     * toggle on the next draw.
     */
    private void toggleSound(){
        soundEnabled=!soundEnabled;
    }


    private void runReset(){
        game.onReset();
    }


    private void runStart(){
        game.onStart();
    }


    /**
     * Passes the live Placement objects; gesture handlers later replace these fields with fresh
     * objects rather than clearing the old ones.
     */
    private void runDrag(){
        game.onDrag(downPoint,movePoint);
    }


    private void runFlick(){
        game.onFlick(downPoint, movePoint);
    }


    /**
     * A tap reaches the game only while its animation is active; otherwise the down point just
     * starts a possible drag.
     */
    private void passTapToSpin(){
        if(game.animation.active){
            game.onTouch(downPoint);
        }
    }


    /**
     * Runs on the UI thread from surfaceCreated, before the render thread exists, so the splash
     * screen has an image to draw on the first frame; loadSounds later swaps in the normal
     * background.
     */
    private void loadBackground(){
        if(!backgroundLoaded){
            backgroundSprite=new ImageButton(context, R.drawable.background_splash,screenWidth,screenHeight);
            backgroundSprite.setPosition(0,0);
            game.setScreen(game.SCREEN_SPLASH);
            backgroundLoaded=true;
        }
    }


    /**
     * A new looping player is created on each surfaceCreated; surfaceDestroyed stops and releases
     * it, so each surface lifetime owns exactly one.
     */
    private void playBackgroundMusic(){
        backgroundMusic = MediaPlayer.create(context, R.raw.background_blank);
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
    }


    /**
     * Loads the media players, the effect pool, the paints and the normal background in one step.
     * soundsLoaded is set only at the end, so a failure anywhere leaves it false and the whole
     * step runs again on the next frame.
     */
    private void loadSounds(){
        if(!soundsLoaded){
            try{
                splashSound=MediaPlayer.create(context, R.raw.sound_background);
                splashSound.setLooping(false);
                splashSound.start();
                // Releasing and clearing the reference when the splash sound ends makes
                // surfaceDestroyed skip it.
                splashSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp){
                        mp.release();
                        splashSound=null;
                    }
                });

                winSound=MediaPlayer.create(context, R.raw.sound_youwin);
                winSound.setLooping(false);
                // Allows up to four effects at once on the music stream. load returns an id
                // straight away while decoding continues in the background.
                soundPool =new SoundPool(4, AudioManager.STREAM_MUSIC,100);
                clickSoundId = soundPool.load(context, R.raw.sound_click, 1);
                tuneSoundId = soundPool.load(context, R.raw.sound_tune, 1);
                swapSoundId = soundPool.load(context, R.raw.sound_swap, 1);
                msgSoundId = soundPool.load(context, R.raw.sound_msg, 1);

                whitePaint=new Paint();
                whitePaint.setColor(Color.WHITE);
                blackTextPaint=new Paint();
                blackTextPaint.setColor(Color.BLACK);
                blackTextPaint.setTextSize(30);
                blackTextPaint.setAntiAlias(true);
                redPaint=new Paint();
                redPaint.setColor(Color.RED);
                magentaPaint=new Paint();
                magentaPaint.setColor(Color.MAGENTA);
                grayLinePaint=new Paint();
                grayLinePaint.setColor(Color.DKGRAY);
                grayLinePaint.setTextSize(30);
                grayLinePaint.setAntiAlias(true);
                grayLinePaint.setStrokeWidth(3);
                grayTextPaint=new Paint();
                grayTextPaint.setColor(Color.DKGRAY);
                grayTextPaint.setTextSize(30);
                grayTextPaint.setAntiAlias(true);
                grayTextPaint.setStrokeWidth(3);
                redLinePaint=new Paint();
                redLinePaint.setColor(Color.RED);
                redLinePaint.setTextSize(30);
                redLinePaint.setAntiAlias(true);
                redLinePaint.setStrokeWidth(5);

                // Replacing the splash background here means the splash screen shows the normal
                // background from this frame on.
                backgroundSprite=new ImageButton(context, R.drawable.background_normal,screenWidth,screenHeight);
                backgroundSprite.setPosition(0,0);

                soundsLoaded=true;
            }
            catch (Exception ignored) {
            }
        }
    }


    /**
     * Lays the menu out in six equal rows below the ad, with a margin of 1/30 of the free height
     * above and below. Example: height 1920 and adHeight 150 give marginY 59, areaHeight 1652 and
     * slotHeight 275. Row k then starts at 209+275k and is 261 high.
     */
    private void buildMenu(){
        if(!menuBuilt){
            int adHeight=activity.adHeight;
            int marginY=(screenHeight-adHeight)/30;
            int areaHeight=screenHeight-adHeight-marginY*2;
            int slotHeight=areaHeight/6;
            // Each sprite is made only while its field is null, so the layout is fixed by the
            // first call.
            if(menuSprite==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*0;
                int width=(int) (screenWidth*0.9);
                int height=(int) (slotHeight*0.95);
                menuSprite=new ImageButton(context, R.drawable.menu,width,height);
                menuSprite.setPosition(x,y);
            }

            if(easyButton==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*1;
                int width=(int) (screenWidth*0.9);
                int height=(int) (slotHeight*0.95);
                easyButton=new ImageButton(context, R.drawable.button,width,height);
                easyButton.setPosition(x,y);
                easyButton.setTextSize(height/2);
                easyButton.setLabel(""+this.getResources().getString(R.string.easy));
            }

            if(geniusButton==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*2;
                int width=(int) (screenWidth*0.9);
                int height=(int) (slotHeight*0.95);
                geniusButton=new ImageButton(context, R.drawable.button,width,height);
                geniusButton.setPosition(x,y);
                geniusButton.setTextSize(height/2);
                geniusButton.setLabel(""+this.getResources().getString(R.string.genius));
            }

            if(friendButton==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*3;
                int width=(int) (screenWidth*0.9);
                int height=(int) (slotHeight*0.95);
                friendButton =new ImageButton(context, R.drawable.button,width,height);
                friendButton.setPosition(x,y);
                friendButton.setTextSize(height/2);
                friendButton.setLabel(""+this.getResources().getString(R.string.tofriend));
            }

            if(tipsButton==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*4;
                int width=(int) (screenWidth*0.9);
                int height=(int) (slotHeight*0.95);
                tipsButton=new ImageButton(context, R.drawable.button,width,height);
                tipsButton.setPosition(x,y);
                tipsButton.setTextSize(height/2);
                tipsButton.setLabel(""+this.getResources().getString(R.string.tips));
            }

            // The icon is a square 0.6 of a row high, centred in row 5. With slotHeight 275 it is
            // 165 px and sits 55 px below the row top; the sound button starts right of it and is
            // narrower by the same 165 px.
            if(soundIcon==null){
                int x=(int) (screenWidth*0.05);
                int y=adHeight+marginY+slotHeight*5+(int) (slotHeight-(slotHeight*0.6))/2;
                soundIcon=new ImageButton(context, R.drawable.button_sound_yes   ,(int) (slotHeight*0.6),(int) (slotHeight*0.6));
                soundIcon.setFrameBitmap(1, R.drawable.button_sound_no);
                soundIcon.setPosition(x,y);
            }

            if(soundButton==null){
                int x=(int) (screenWidth*0.05)+(int) (slotHeight*0.6);
                int y=marginY+adHeight+slotHeight*5;
                int width=(int) (screenWidth*0.9)-(int) (slotHeight*0.6);
                int height=(int) (slotHeight*0.95);
                soundButton=new ImageButton(context, R.drawable.button,width,height);
                soundButton.setPosition(x,y);
                soundButton.setTextSize(height/2);
                soundButton.setLabel(""+this.getResources().getString(R.string.sound));
            }
            menuBuilt=true;
            // Switching to SCREEN_MENU shows the menu from the next frame.
            game.setScreen(game.SCREEN_MENU);
        }
    }


    /**
     * Uses five rows below the ad: row 0 holds the caption and rows 1 and up hold the balls.
     * Example: 1080x1920 with adHeight 150 gives slotHeight 354 and slotWidth 353. Since 0.9*354
     * truncates to 318, each ball is 318 px square and the group of three is centred with a 63 px
     * left edge.
     */
    private void buildLevelSelect(){
        if(!levelSelectBuilt){
            int adHeight=activity.adHeight;
            int slotHeight=(screenHeight-adHeight)/5;
            int slotWidth=(screenWidth-20)/3;
            int buttonSize=mathHelper.min(slotWidth,(int) (slotHeight*0.9));
            if(levelLabel==null){
                int y=(int) (adHeight+slotHeight*0.1);
                int width=(screenWidth-20);
                int height=slotHeight;
                levelLabel=new ImageButton(context, R.drawable.nothing,width,height);
                levelLabel.setPosition(10,y);
                levelLabel.setTextSize(height/2);
                levelLabel.setLabel("" + this.getResources().getString(R.string.level));
            }

            // The ball array is recreated here but, because of the flag, only once.
            ballSprites =new ImageButton[levelCount];
            for(int index=1;index<=levelCount;index++){
                // Column comes from modulo(index,3) and row from ceilDiv(index,3); the group is
                // centred horizontally.
                int x=(screenWidth-buttonSize*3)/2+(mathHelper.modulo(index,3)-1)*buttonSize;
                int y=adHeight+slotHeight*1+(mathHelper.ceilDiv(index,3)-1)*slotHeight;
                int size=buttonSize;
                ballSprites[index-1]=new ImageButton(context, R.drawable.ball_red,size,size);
                ballSprites[index-1].setFrameBitmap(1, R.drawable.ball_tick);
                ballSprites[index-1].setPosition(x,y);
                ballSprites[index-1].setTextSize(size/2);
                ballSprites[index-1].setLabel(""+index);
            }
            levelSelectBuilt=true;
        }
    }




/**
 * Builds the board screen once. The bottom bar is 1/13 of the height below the ad, and the game is
 * sized to the rest of the screen. Sizes here depend on game.margin and screen size, so setSize
 * must run first.
 */
private void buildGame(){
    if(!gameBuilt){
        int adHeight=activity.adHeight;
        int titleHeight=(screenHeight-adHeight)/13;
        game.setSize(screenWidth,screenHeight-titleHeight);
        // The bottom bar width, less 17 px on each side, is split 40/40/20. Example: width 1080
        // gives resetLabelWidth 418, two 376 px buttons at x 17 and 435, and the success caption
        // and count stacked in half-height rows at x 853, 209 px wide.
        int resetLabelWidth=(int) (((screenWidth-34)*0.40));
        int contentWidth=screenWidth;
        int contentHeight=game.margin;
        int contentX=0;
        int contentY=adHeight+0;
        gameNameBanner=new ImageButton(context, R.drawable.banner_gamename,contentWidth,contentHeight);
        gameNameBanner.setPosition(contentX,contentY);
        int resetY=screenHeight-titleHeight;
        resetButton =new ImageButton(context, R.drawable.button,(int) (resetLabelWidth*0.9),titleHeight);
        resetButton.setPosition(17,resetY);
        resetButton.setTextSize(titleHeight/2);
        resetButton.setLabel(""+this.getResources().getString(R.string.reset));
        int startY=screenHeight-titleHeight;
        startButton=new ImageButton(context, R.drawable.button,(int) (resetLabelWidth*0.9),titleHeight);
        startButton.setPosition(17+resetLabelWidth,startY);
        startButton.setTextSize(titleHeight/2);
        startButton.setLabel(""+this.getResources().getString(R.string.start));
        int scoreWidth=(int) (((screenWidth-34)*0.20));
        int scoreHeight=titleHeight/2;
        int scoreY=screenHeight-titleHeight;
        int scoreX=(resetLabelWidth*2)+17;
        int successWidth=(int) (((screenWidth-34)*0.20));
        int successHeight=titleHeight/2;
        int successY=screenHeight-titleHeight/2;
        int successX=(resetLabelWidth*2)+17;
        // The caption uses the upper half-row (scoreX, scoreY) and the count, rewritten every
        // frame by drawGame, uses the lower half-row.
        successLabel=new ImageButton(context, R.drawable.nothing,successWidth,successHeight);
        successLabel.setPosition(scoreX,scoreY);
        successLabel.setTextSize(successHeight);
        successLabel.setLabel(""+this.getResources().getString(R.string.success));
        successCountLabel=new ImageButton(context, R.drawable.nothing,scoreWidth,scoreHeight);
        successCountLabel.setPosition(successX,successY);
        successCountLabel.setTextSize(scoreHeight);
        successCountLabel.setLabel("SuccessCum");
        // The message box is fixed at 80 px high and 4/5 of the width; drawGame recomputes its
        // position each time it is shown.
        int messageWidth=screenWidth*4/5;
        int messageMargin=(screenWidth-messageWidth)/2;
        int messageTop=(screenHeight-80)/2;
        gameMessageSprite=new ImageButton(context, R.drawable.game_message, messageWidth,80);
        gameMessageSprite.setPosition(messageMargin,messageTop);
        gameMessageSprite.setTextSize(30);
        int winWidth=(screenWidth*4/5);
        // The win image is 4/5 of the width, and its height is the smaller of a 3:4 portrait ratio
        // and 4/5 of the space below the ad and banner.
        int winHeight=mathHelper.min(winWidth*4/3,(screenHeight-adHeight-game.margin)*4/5);
        int winX=(screenWidth-winWidth)/2;
        int winY=(screenHeight-winHeight)/2;
        youWinSprite=new ImageButton(context, R.drawable.you_win, winWidth,winHeight);
        youWinSprite.setPosition(winX,winY);
        // The 50x50 size is a starting size only; rebuildSprites recreates these at game.cellSize.
        chessSprites =new ImageButton[16];
        chessSprites[0]=new ImageButton(context, R.drawable.chess_01,50,50);
        chessSprites[1]=new ImageButton(context, R.drawable.chess_02,50,50);
        chessSprites[2]=new ImageButton(context, R.drawable.chess_03,50,50);
        chessSprites[3]=new ImageButton(context, R.drawable.chess_04,50,50);
        chessSprites[4] =new ImageButton(context, R.drawable.chess_05,50,50);
        chessSprites[5]=new ImageButton(context, R.drawable.chess_06,50,50);
        chessSprites[6]=new ImageButton(context, R.drawable.chess_07,50,50);
        chessSprites[7]=new ImageButton(context, R.drawable.chess_08,50,50);
        chessSprites[8]=new ImageButton(context, R.drawable.chess_09,50,50);
        chessSprites[9]=new ImageButton(context, R.drawable.chess_10,50,50);
        chessSprites[10]=new ImageButton(context, R.drawable.chess_11,50,50);
        chessSprites[11]=new ImageButton(context, R.drawable.chess_12,50,50);
        chessSprites[12]=new ImageButton(context, R.drawable.chess_13,50,50);
        chessSprites[13]=new ImageButton(context, R.drawable.chess_14,50,50);
        chessSprites[14]=new ImageButton(context, R.drawable.chess_15,50,50);
        chessSprites[15]=new ImageButton(context, R.drawable.chess_16,50,50);
        arrowUpSprite=new ImageButton(context, R.drawable.arrow_up,50,50);
        arrowUpSprite.setTextSize(arrowUpSprite.getHeight());
        arrowDownSprite=new ImageButton(context, R.drawable.arrow_down,50,50);
        arrowDownSprite.setTextSize(arrowDownSprite.getHeight());
        arrowLeftSprite=new ImageButton(context, R.drawable.arrow_left,50,50);
        arrowLeftSprite.setTextSize(arrowLeftSprite.getHeight());
        arrowRightSprite=new ImageButton(context, R.drawable.arrow_right,50,50);
        arrowRightSprite.setTextSize(arrowRightSprite.getHeight());
        // These bands use fixed pixel positions, 150 to 300 in steps of 50, and are drawn over the
        // board whenever game.debug is set.
        blankRow1=new ImageButton(context, R.drawable.nothing,screenWidth,45);
        blankRow1.setPosition(0,150);
        blankRow2=new ImageButton(context, R.drawable.nothing,screenWidth,45);
        blankRow2.setPosition(0,200);
        blankRow3=new ImageButton(context, R.drawable.nothing,screenWidth,45);
        blankRow3.setPosition(0,250);
        blankRow4=new ImageButton(context, R.drawable.nothing,screenWidth,45);
        blankRow4.setPosition(0,300);
        gameBuilt=true;
    }

}


    /**
     * Recomputes the play area from the current adHeight, sizes the game again and recreates every
     * piece and arrow sprite at game.cellSize. Any exception is swallowed and leaves the sprites
     * as they were.
     */
    private void rebuildSprites(){
        try{
            int adHeight=activity.adHeight;
            int titleHeight=(screenHeight-adHeight)/13;
            game.setSize(screenWidth,screenHeight-titleHeight);
            int cell=game.cellSize;
            chessSprites[0]=new ImageButton(context, R.drawable.chess_01, cell, cell);
            chessSprites[1]=new ImageButton(context, R.drawable.chess_02, cell, cell);
            chessSprites[2]=new ImageButton(context, R.drawable.chess_03, cell, cell);
            chessSprites[3]=new ImageButton(context, R.drawable.chess_04, cell, cell);
            chessSprites[4]=new ImageButton(context, R.drawable.chess_05, cell, cell);
            chessSprites[5]=new ImageButton(context, R.drawable.chess_06, cell, cell);
            chessSprites[6]=new ImageButton(context, R.drawable.chess_07, cell, cell);
            chessSprites[7]=new ImageButton(context, R.drawable.chess_08, cell, cell);
            chessSprites[8]=new ImageButton(context, R.drawable.chess_09, cell, cell);
            chessSprites[9]=new ImageButton(context, R.drawable.chess_10, cell, cell);
            chessSprites[10]=new ImageButton(context, R.drawable.chess_11, cell, cell);
            chessSprites[11]=new ImageButton(context, R.drawable.chess_12, cell, cell);
            chessSprites[12]=new ImageButton(context, R.drawable.chess_13, cell, cell);
            chessSprites[13]=new ImageButton(context, R.drawable.chess_14, cell, cell);
            chessSprites[14]=new ImageButton(context, R.drawable.chess_15, cell, cell);
            chessSprites[15]=new ImageButton(context, R.drawable.chess_16, cell, cell);
            arrowUpSprite=new ImageButton(context, R.drawable.arrow_up, cell, cell);
            arrowUpSprite.setTextSize(arrowUpSprite.getHeight());
            arrowDownSprite=new ImageButton(context, R.drawable.arrow_down, cell, cell);
            arrowDownSprite.setTextSize(arrowDownSprite.getHeight());
            arrowLeftSprite=new ImageButton(context, R.drawable.arrow_left, cell, cell);
            arrowLeftSprite.setTextSize(arrowLeftSprite.getHeight());
            arrowRightSprite=new ImageButton(context, R.drawable.arrow_right, cell, cell);
            arrowRightSprite.setTextSize(arrowRightSprite.getHeight());
        }
        catch (Exception ignored){
        }
    }

    /**
     * lockCanvas may return null while the surface is not ready; the frame is then skipped. The
     * finally block posts only a canvas that was actually locked, even when drawing throws.
     */
    private void drawFrame(){
        try{
            canvas=surfaceHolder.lockCanvas();
            if(canvas!=null){
                drawCurrentScreen();
            }
        }
        catch (Exception ignored){
        }
        finally {
            if(canvas!=null){
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     * The screen is picked by comparing game.screen with SCREEN_SPLASH, SCREEN_MENU, SCREEN_LEVELS
     * and SCREEN_GAME.
     */
    private void drawCurrentScreen(){
        if(game.screen==game.SCREEN_SPLASH){
            drawSplash();
        }
        else if(game.screen==game.SCREEN_MENU){
            drawMenu();
        }
        else if(game.screen==game.SCREEN_LEVELS){
            drawLevelSelect();
        }
        else if(game.screen==game.SCREEN_GAME){
            drawGame();
        }
    }


    /**
     * Reached before loadSounds runs and while it keeps failing.
     */
    private void drawSplash(){
        if(backgroundLoaded){
            backgroundSprite.draw(canvas,0);
        }
    }


    /**
     * The sound icon is drawn in frame 0 while sound is on and frame 1 (the muted image) while it
     * is off.
     */
    private void drawMenu(){
        backgroundSprite.draw(canvas,0);
        menuSprite.draw(canvas,0);
        easyButton.draw(canvas,0);
        geniusButton.draw(canvas,0);
        friendButton.draw(canvas,0);
        tipsButton.draw(canvas,0);
        if(soundEnabled){
            soundIcon.draw(canvas,0);
        }
        else{
            soundIcon.draw(canvas,1);
        }
        soundButton.draw(canvas,0);
    }


    /**
     * Labels are refreshed every frame from the game's solve count. A solved level shows the tick
     * frame with no number, and an unsolved one the numbered ball.
     */
    private void drawLevelSelect(){
        backgroundSprite.draw(canvas,0);
        levelLabel.draw(canvas,0);
        for(int index=1;index<=levelCount;index++){
            if(game.getSolveCount(index)==0){
                ballSprites[index-1].setLabel(""+index);
                ballSprites[index-1].draw(canvas,0);
            }
            else{
                ballSprites[index-1].setLabel("");
                ballSprites[index-1].draw(canvas,1);
            }
        }
    }


    /**
     * Later draws cover earlier ones. The order is background, banner, bottom bar, links, debug
     * grid, board pieces, segments, piece outlines, hint arrow, debug gesture line, message, win
     * image and debug bands.
     */
    private void drawGame(){
        Offset startPoint=new Offset();
        Offset lineStart=new Offset();
        Offset lineEnd=new Offset();
        Offset rowStart;
        Offset rowEnd;
        Offset colStart;
        Offset colEnd;
        backgroundSprite.draw(canvas,0);
        gameNameBanner.draw(canvas,0);
        resetButton.draw(canvas,0);
        startButton.draw(canvas,0);
        successLabel.draw(canvas,0);
        successCountLabel.setLabel(""+game.getSolveCount());
        successCountLabel.draw(canvas,0);
        drawLinks();
        if(game.debug){
            for(int index=1;index<=game.board.width+1;index++){
                rowStart=game.getRowLineStart(index-1);
                rowEnd=game.getRowLineEnd(index-1);
                canvas.drawLine(rowStart.dx,rowStart.dy,rowEnd.dx,rowEnd.dy,magentaPaint);
                for(int index2=1;index2<=game.board.height+1;index2++){
                    colStart=game.getColumnLineStart(index2-1);
                    colEnd=game.getColumnLineEnd(index2-1);
                    canvas.drawLine(colStart.dx, colStart.dy, colEnd.dx, colEnd.dy, magentaPaint);
                }
            }
        }
        // Board coordinates are 1-based and a value of 0 leaves the cell empty.
        for(int index1=1;index1<=game.board.width;index1++){
            for(int index2=1;index2<=game.board.height;index2++){
                int chessIndex=game.board.valueAt(index1,index2);
                if(chessIndex>0){
                    startPoint=game.getCellPosition(index1,index2);
                    int chessWidth=game.getCellWidth(index1,index2);
                    int chessHeight=game.getCellHeight(index1,index2);
                    this.drawChess(chessIndex,startPoint.dx,startPoint.dy,chessWidth,chessHeight);
                }
            }
        }
        // Segments carry their own piece number and rectangle, so they are drawn at the positions
        // the game supplies, over the board.
        for(int index=1;index<=game.getSegmentCount();index++){
            GameStats segment=game.getSegment(index);
            this.drawChess(segment.getPiece(),segment.getX(),segment.getY(),segment.getWidth(),segment.getHeight());
        }
        // Each outline is four lines, each shifted one pixel outward from the piece: the top edge
        // up, the right edge right, the bottom edge down and the left edge left.
        for(int index=1;index<=game.getPieceCount();index++){
            rowStart=game.getPieceTopLeft(index);
            rowEnd=game.getPieceTopRight(index);
            Offset colStartCell=game.getPieceBottomRight(index);
            Offset colEndCell=game.getPieceBottomLeft(index);
            lineStart.dx=rowStart.dx;
            lineStart.dy=rowStart.dy-1;
            lineEnd.dx=rowEnd.dx;
            lineEnd.dy=rowEnd.dy-1;
            canvas.drawLine(lineStart.dx, lineStart.dy, lineEnd.dx, lineEnd.dy, grayLinePaint);
            lineStart.dx=rowEnd.dx+1;
            lineStart.dy=rowEnd.dy;
            lineEnd.dx=colStartCell.dx+1;
            lineEnd.dy=colStartCell.dy;
            canvas.drawLine(lineStart.dx, lineStart.dy, lineEnd.dx, lineEnd.dy, grayLinePaint);
            lineStart.dx=colStartCell.dx;
            lineStart.dy=colStartCell.dy+1;
            lineEnd.dx=colEndCell.dx;
            lineEnd.dy=colEndCell.dy+1;
            canvas.drawLine(lineStart.dx, lineStart.dy, lineEnd.dx, lineEnd.dy, grayLinePaint);
            lineStart.dx=colEndCell.dx-1;
            lineStart.dy=colEndCell.dy;
            lineEnd.dx=rowStart.dx-1;
            lineEnd.dy=rowStart.dy;
            canvas.drawLine(lineStart.dx, lineStart.dy, lineEnd.dx, lineEnd.dy, grayLinePaint);
        }

        // The hint arrow uses the same direction codes as a swipe: 1 up, 2 down, 3 left, 4 right.
        // Its label is the absolute value of getHintDistance().
        if(game.isEasyMode()&&game.getHintX()>0&&game.getHintY()>0&&game.isRecording()){
            int x=game.getHintX();
            int y=game.getHintY();
            int width=game.cellSize;
            int height=game.cellSize;
            if(game.getHintDirection()==1){
                arrowUpSprite.setLabel(""+Math.abs(game.getHintDistance()));
                arrowUpSprite.setTextSize(height/2);
                arrowUpSprite.setPosition(x,y);
                arrowUpSprite.draw(canvas,0);
            }
            else if(game.getHintDirection()==2){
                arrowDownSprite.setLabel(""+Math.abs(game.getHintDistance()));
                arrowDownSprite.setTextSize(height/2);
                arrowDownSprite.setPosition(x,y);
                arrowDownSprite.draw(canvas,0);
            }
            else if(game.getHintDirection()==3){
                arrowLeftSprite.setLabel(""+Math.abs(game.getHintDistance()));
                arrowLeftSprite.setTextSize(height/2);
                arrowLeftSprite.setPosition(x,y);
                arrowLeftSprite.draw(canvas,0);
            }
            else if(game.getHintDirection()==4){
                arrowRightSprite.setLabel(""+Math.abs(game.getHintDistance()));
                arrowRightSprite.setTextSize(height/2);
                arrowRightSprite.setPosition(x,y);
                arrowRightSprite.draw(canvas,0);
            }
        }

        if(game.debug && downPoint.isPlaced() &&movePoint.isPlaced()){
            canvas.drawLine(downPoint.x,downPoint.y,movePoint.x,movePoint.y,redLinePaint);
        }

        // A message is drawn only while its timer runs and its text is non-empty. Its top is
        // min(centre, messageTimer*50). Example: height 1920 with an 80 px box gives centre 920,
        // so timer 10 puts it at 500, and any timer of 19 or more keeps it centred.
        if((game.messageTimer>0)&&(game.message.length()>0)){
            int msgWidth=gameMessageSprite.getWidth();
            int msgHeight=gameMessageSprite.getHeight();
            int msgX=(screenWidth-msgWidth)/2;
            int msgY=mathHelper.min((screenHeight-msgHeight)/2,game.messageTimer*50);
            gameMessageSprite.setLabel(game.message);
            gameMessageSprite.setPosition(msgX,msgY);
            gameMessageSprite.draw(canvas,0);
        }

        // The win image appears only while celebrateTimer is above 20.
        if(game.celebrateTimer>20){
            youWinSprite.draw(canvas,0);
        }

        if(game.debug){
            blankRow1.draw(canvas,0);
            blankRow2.draw(canvas,0);
            blankRow3.draw(canvas,0);
            blankRow4.draw(canvas,0);
        }

    }


    // Draws each connecting path; segments outside the board are pushed to a staggered offset
    private void drawLinks(){
        for(int index=1;index<=game.getLinkCount();index++){
            Offset start=game.getStartA(index);
            Offset corner=game.getStartB(index);
            Offset end=game.getEndB(index);
            Offset stop=game.getEndA(index);
            if(((corner.dy<game.boardTop)|(end.dy<game.boardTop))){
                corner.dy=game.boardTop-(3-Math.abs((index-1)-((index-1)/3)*3))*5;
                end.dy=corner.dy;
            }
            else if(((corner.dy>(game.boardTop+game.board.width*game.cellSize))|(end.dy>(game.boardTop+game.board.width*game.cellSize)))){
                corner.dy=game.boardTop+game.board.width*game.cellSize+(3-Math.abs((index-1)-((index-1)/3)*3))*5+2;
                end.dy=corner.dy;
            }
            else if(((corner.dx<game.boardLeft)|(end.dx<game.boardLeft))){
                corner.dx=game.boardLeft-(3-Math.abs((index-1)-((index-1)/3)*3))*5;
                end.dx=corner.dx;
            }
            else if(((corner.dx>(game.boardLeft+game.board.height*game.cellSize))|(end.dx>(game.boardLeft+game.board.height*game.cellSize)))){
                corner.dx=game.boardLeft+game.board.height*game.cellSize+(3-Math.abs((index-1)-((index-1)/3)*3))*5+2;
                end.dx=corner.dx;
            }
            else if((corner.dx==end.dx)&&(corner.dy!=end.dy)){
                if(corner.dx>start.dx){
                    corner.dx= corner.dx+(3-Math.abs((index-1)-((index-1)/3)*3))*5+2;
                    end.dx=corner.dx;
                }
                else{
                    corner.dx= corner.dx-(3-Math.abs((index-1)-((index-1)/3)*3))*5+2;
                    end.dx=corner.dx;
                }
            }
            canvas.drawLine(start.dx, start.dy, corner.dx,corner.dy, grayLinePaint);
            canvas.drawLine(corner.dx,corner.dy,end.dx,end.dy, grayLinePaint);
            canvas.drawLine(end.dx,end.dy,stop.dx,stop.dy, grayLinePaint);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The render thread holds the same lock for each pass, so a touch never changes the game
        // or pendingAction while a frame is drawn or updated.
        synchronized(surfaceHolder){
            touchX=(int) event.getX();
            touchY=(int) event.getY();
            if(event.getAction()==MotionEvent.ACTION_MOVE){
                onDrag(touchX,touchY);
            }
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                onPress(touchX,touchY);
            }
            if(event.getAction()==MotionEvent.ACTION_UP){
                onRelease(touchX,touchY);
            }
        }
        return true;
    }


    @Override
    public void run(){
        while(running){
            long start=System.currentTimeMillis();
            synchronized(surfaceHolder){
                // The effects use players created in loadSounds, which has always succeeded by the
                // time the board is built.
                if(gameBuilt){
                    tickEffects();
                }
                drawFrame();
                updateFrame();
            }
            long end=System.currentTimeMillis();
            // Passes shorter than 20 ms sleep out the rest, capping the loop near 50 passes per
            // second; slower passes run back to back. The sleep is outside the lock, so touches
            // can get in between frames.
            if(end-start<20){
                try{
                    Thread.sleep(20-(end-start));
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
    }

    /**
     * The screen size is read only here, and each creation starts a new render thread; the one
     * before it has ended in surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder){
        screenWidth=this.getWidth();
        screenHeight=this.getHeight();
        running=true;
        loadBackground();
        playBackgroundMusic();
        gameThread=new Thread(this);
        gameThread.start();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder arg0){
        // Clearing running lets the loop finish its current pass; join waits for it, so no frame
        // touches the surface or the players released below.
        running=false;
        try{
            gameThread.join();
        }
        catch (InterruptedException e){
            e.printStackTrace();
        }
        // The splash sound may already have been released and cleared by its completion listener,
        // hence the null check. The win sound and sound pool are kept here and released in
        // onDetachedFromWindow.
        if(splashSound!=null){
            splashSound.stop();
            splashSound.release();
            splashSound=null;
        }
        if(backgroundMusic!=null){
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic=null;
        }
    }


    /**
     * The sound pool and the win sound live as long as the view, so they are released when it
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if(soundPool!=null){
            soundPool.release();
        }
        if(winSound!=null){
            winSound.release();
        }
    }
}
