/*
 * Draws a set of Graphic objects on top of a camera preview. onDraw walks the set under a lock and
 * lets each graphic paint itself onto the canvas.
 */
package com.global.livevideocall.facedetection.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    /**
     * A HashSet, so the order in which graphics draw, and so which one lands on top, is not fixed.
     */
    private Set<Graphic> graphics = new HashSet<>();

    public static abstract class Graphic {
        public abstract void draw(Canvas canvas);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Holding the lock for the whole loop keeps the set from changing mid-draw, as long as
        // every other access also takes it.
        synchronized (lock) {
            if ((previewWidth != 0) && (previewHeight != 0)) {
                float widthScaleFactor = (float) canvas.getWidth();
                float heightScaleFactor = (float) canvas.getHeight();
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
