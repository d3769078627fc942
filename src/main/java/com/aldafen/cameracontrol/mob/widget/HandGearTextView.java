/*
 * Text view that works as a spring-loaded gear lever: where the finger sits vertically picks a
 * signed step size and a repeat rate, and the listener receives steps in that gear. Touch-down
 * measures the view into nine horizontal bands, reports onPress and arms a repeat runnable for 800
 * ms; finger moves re-read the band. A release before the runnable fires sends one onGearStep,
 * while a longer hold sends one step per repeatDelay until release, followed by onRelease. The
 * touch handler and the runnable share state through released, longPressed, currentGear and
 * repeatDelay.
 */
package com.aldafen.cameracontrol.mob.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class HandGearTextView extends AppCompatTextView implements View.OnTouchListener {

    private int height;
    private Rect bounds;

    private int throttle;
    private HandGearListener callback;

    private boolean released;
    private boolean longPressed;

    private int repeatDelay;

    private int currentGear;

    private int zoneMin;
    private int zoneLow;
    private int zoneHalf;
    private int zoneSlow;
    private int zoneMedium;
    private int zoneFast;
    private int zoneBottom;

    public HandGearTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HandGearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HandGearTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setCallback(HandGearListener callback) {
        this.callback = callback;
    }

    public void setThrottle(int throttle) {
        this.throttle = throttle;
    }

    /**
     * Bound to the looper of the thread that constructs the view; repeatRunnable is posted to it.
     */
    Handler handler = new Handler();
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the first run buzzes and sets longPressed, which tells the release handler not
            // to send its own single step.
            if (!longPressed) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            longPressed = true;
            // Reposts itself every repeatDelay ms until release.
            if (!released) {
                callback.onGearStep(currentGear, true);
                // repeatDelay is read again on every repost, so sliding to another band changes
                // the rate of the next step.
                handler.postDelayed(this, repeatDelay);
            }
        }
    };

    Context context;

    private void init() {
        setOnTouchListener(this);
        throttle = 200;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps a scrolling parent from taking the gesture over once the finger starts moving.
        v.getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                released = false;
                longPressed = false;
                int h = v.getHeight();
                bounds = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                height = h;
                // Band edges are fractions of the height, splitting each half into thirds around a
                // narrow dead band from 47% to 53% that gives gear 0.
                zoneMin = (int)(h * 0.15666667f);
                zoneLow = (int)(h * 0.31333333f);
                zoneHalf = (int)(h * 0.47f);
                zoneSlow = (int)(h * 0.53f);
                zoneMedium = (int)(h * 0.68666667f);
                zoneFast = (int)(h * 0.8433333f);
                zoneBottom = (int)(h * 1.0);
                this.setSelected(true);

                // Sets the starting gear without a haptic tick; later moves tick on each gear
                // change.
                updateGear(event, false);

                // start repeat timer after long press
                handler.postDelayed(repeatRunnable, 800);
                if (callback != null) {
                    callback.onPress();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // released stops any further reposting, and removeCallbacks drops the run still
                // pending.
                released = true;
                handler.removeCallbacks(repeatRunnable);
                if (!longPressed) {
                    // trigger on up after a short click
                    callback.onGearStep(currentGear, longPressed);
                }
                this.setSelected(false);
                if (callback != null) {
                    callback.onRelease();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                updateGear(event, true);
                break;
        }
        return true;
    }

    private void updateGear(MotionEvent event, boolean tickOnGearChange) {
        // y is relative to this view, so it falls below 0 or past the height when the finger
        // slides outside; those cases take the gears of plus or minus 10.
        int y = (int)event.getY();
        int gear = currentGear;

        // Upper half gives positive gears, lower half negative; farther from the centre means
        // larger steps and shorter delays, e.g. y=220 of 300 gives -5 every 80 ms.
        if (y > zoneBottom) {
            repeatDelay = 5;
            gear = -10;
        }
        else if (y > zoneFast) {
            repeatDelay = 15;
            gear = -8;
        }
        else if (y > zoneMedium) {
            repeatDelay = 80;
            gear = -5;
        }
        else if (y > zoneSlow) {
            repeatDelay = 200;
            gear = -1;
        }
        else if (y > zoneHalf) {
            repeatDelay = 200;
            gear = 0;
        }
        else if (y > zoneLow) {
            repeatDelay = 200;
            gear = 1;
        }
        else if (y > zoneMin) {
            repeatDelay = 80;
            gear = 5;
        }
        else if (y > 0) {
            repeatDelay = 15;
            gear = 8;
        }
        else {
            repeatDelay = 5;
            gear = 10;
        }

        if (gear != currentGear) {
            if (tickOnGearChange) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }

        // Stored even when unchanged; the repeat runnable reads it on its next run.
        currentGear = gear;
    }

    public interface HandGearListener {
        public void onPress();
        public void onRelease();
        public void onGearStep(int value, boolean longPress);
    }
}
