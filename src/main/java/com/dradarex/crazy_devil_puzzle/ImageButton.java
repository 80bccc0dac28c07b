/*
 * Loads drawable resources as bitmaps scaled to one fixed width and height and keeps them by frame
 * number. It draws a chosen frame at the stored position, with an optional label centred on it,
 * and tests touch points against that same rectangle. A frame must be set with setFrameBitmap
 * before draw or drawScaled asks for it; the constructor fills frame 0.
 */
package com.dradarex.crazy_devil_puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

/**
 * A sprite drawn on the game's canvas: frames of one size, a position, and a label centred on it.
 * It also serves as a button through updatePressed and isPressed.
 */
public class ImageButton {
    private final Context context;
    private final SparseArray<Bitmap> frames = new SparseArray<>();
    private final int width;
    private final int height;
    private final Paint textPaint = new Paint();
    /**
     * Left and top edge in canvas pixels, left package-private so code in the package, such as the
     * tests, reads them directly.
     */
    int x = 0;
    int y = 0;
    private String label = "";
    private boolean pressed = false;

    public ImageButton(Context context, int drawableId, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setFrameBitmap(0, drawableId);
    }

    public void setFrameBitmap(int frame, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // Every frame is rescaled to the button's own width and height, so all frames share one
        // hit rectangle whatever size the resource has.
        frames.put(frame, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Canvas canvas, int frame) {
        canvas.drawBitmap(frames.get(frame), x, y, null);
        if (label.length() > 0) {
            // Centres the text vertically: ascent is negative and descent positive, so subtracting
            // their mean from the middle lowers the baseline by half the glyph height. With y 0,
            // height 100, ascent -30 and descent 10, the baseline is 50 + 10 = 60.
            float baseline = y + height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(label, x + width / 2f, baseline, textPaint);
        }
    }

    /**
     * Ignores the stored position and size and stretches the frame into the given rectangle; no
     * label is drawn.
     */
    public void drawScaled(Canvas canvas, int frame, int x, int y, int w, int h) {
        canvas.drawBitmap(frames.get(frame), null, new Rect(x, y, x + w, y + h), null);
    }

    public void updatePressed(int pointX, int pointY) {
        // Half-open bounds: a point at x + width or y + height is outside, so two buttons placed
        // edge to edge never both claim one pixel. The result stays until the next call.
        pressed = pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    public boolean isPressed() {
        return pressed;
    }
}
