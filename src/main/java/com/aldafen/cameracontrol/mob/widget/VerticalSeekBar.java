/*
 * SeekBar drawn and driven vertically, with progress 0 at the bottom and max at the top. Measuring
 * and size changes hand the base class swapped width and height, and drawing rotates the canvas,
 * so the horizontal base implementation lays out along the view's height. Touch handling computes
 * progress from y itself and calls the stored listener directly, since the listener is never
 * passed to the base class.
 */
package com.aldafen.cameracontrol.mob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Custom vertical SeekBar component.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    private SeekBar.OnSeekBarChangeListener changeListener;
    
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base class sizes its track to the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures the base as if rotated, then swaps the measured size back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected final void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height maps the horizontal track onto the view,
        // running from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Kept here instead of passed to super, so only this class's own calls notify it.
        changeListener = l;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Progress from y, e.g. max 100, height 400 and y 100 give 100 - 25 = 75; y 0
                // gives max and y at the bottom gives 0.
                setProgressInternal(getMax() - (int)(getMax() * event.getY() / getHeight()), true);
                if (changeListener != null)
                    changeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(getMax() - (int)(getMax() * event.getY() / getHeight()), true);
                break;
            case MotionEvent.ACTION_UP:
                setProgressInternal(getMax() - (int)(getMax() * event.getY() / getHeight()), true);
                if (changeListener != null)
                    changeListener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null)
                    changeListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
    
    public final void setProgressInternal(int progress, boolean fromUser) {
        // A touch above the top or below the bottom counts as the end it is past.
        progress = Math.max(0, Math.min(progress, getMax()));
        // The listener hears only real changes.
        if (progress != getProgress()) {
            super.setProgress(progress);
            if (changeListener != null) {
                changeListener.onProgressChanged(this, progress, fromUser);
            }
        }
        // Re-runs onSizeChanged with the current size after every set, whether or not the progress
        // changed.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public final void setProgress(int progress) {
        // Programmatic sets go through the same clamp and report fromUser as false.
        setProgressInternal(progress, false);
    }
}
