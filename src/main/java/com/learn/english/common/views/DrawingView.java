/*
 * A touch drawing pad. Each finger stroke is built up in a Path and drawn live. When the finger
 * lifts, the stroke is painted into an off-screen bitmap, which onDraw paints first. One Paint
 * serves both the live path and committed strokes, so colour, brush size and erase mode set
 * through the setters apply to the next stroke. The bitmap is recreated at the new size whenever
 * the size changes, so earlier strokes are lost.
 */
package com.learn.english.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.learn.english.grammar.R;

/**
 * The rough-work pad: draws the finger's path onto a bitmap with the chosen colour and brush
 * size, or erases it.
 */
public class DrawingView extends View {

    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private float brushSize, lastBrushSize;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // lastBrushSize keeps the dp value, and setBrushSize turns it into a pixel width.
        lastBrushSize = getResources().getInteger(R.integer.medium_size);
        setBrushSize(lastBrushSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero width or height, so a zero-sized layout keeps the previous
        // bitmap, if there is one.
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        }
        // The stroke in progress is drawn over the committed bitmap. Between strokes the path is
        // empty and draws nothing.
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            // On lift the stroke is committed to the bitmap and the path is cleared. Before the
            // first size change there is no canvas, and the stroke is dropped.
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                if (drawCanvas != null) {
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                drawPath.reset();
                break;
            default:
                // Other actions, such as cancel, are reported as unhandled and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /** The colour as "#RRGGBB" (or any form Color.parseColor takes). */
    public void setColor(String newColor) {
        // parseColor throws IllegalArgumentException on an unknown string, after the redraw has
        // already been requested.
        invalidate();
        drawPaint.setColor(Color.parseColor(newColor));
    }

    /** The size in dp. */
    public void setBrushSize(float newSize) {
        // Converts dp to pixels for this display. For example, 10 dp at density 2.0 gives a
        // 20-pixel stroke.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        drawPaint.setStrokeWidth(brushSize);
    }

    public void setLastBrushSize(float lastSize) {
        // Only stored for callers to read back. The stroke width does not change.
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        // CLEAR makes strokes wipe bitmap pixels to transparent, and null restores normal
        // painting.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** Clears the pad. */
    public void startNew() {
        if (drawCanvas != null) {
            // Colour 0 with CLEAR makes every pixel of the bitmap transparent.
            drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
