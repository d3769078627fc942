/*
 * Compound number picker: a value label, optional header, up and down buttons and a seek bar,
 * inflated from layout_increment_view into this layout. The value is held as valueIndex, an offset
 * from min, and max holds the span above min, -1 meaning unbounded. Three modes share that index:
 * plain numbers stepped by increment, a steps array where the seek bar moves over step positions,
 * and a string list where the index picks an item. Buttons and seek bar change the index,
 * refreshViews redraws label and bar, and the listener gets the value or item change, then
 * onCommit.
 */
package com.aldafen.cameracontrol.mob.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import java.util.List;

/*
Number picker view with up and down buttons, seekbar
 */
public class IncrementView extends LinearLayout {
    Context context;
    String header;
    String initialText = "";
    int increment = 1;
    /**
     * Span above min rather than an absolute bound; -1 means no upper bound in plain mode.
     */
    int max = -1;
    boolean seekBarHidden = false;
    boolean smallText = false;
    boolean notifyOnChange = false;
    boolean hideButtons = false;

    // View controls
    TextView valueText;
    TextView headerText;
    SeekBar seekBar;
    ImageButton upButton;
    ImageButton downButton;

    private IncrementListener listener;
    /**
     * Offset from min in plain and step modes, item index in list mode.
     */
    private int valueIndex = 0;
    private String format = "%s";
    private int min = 0;
    private int decimalPlaces = 0;

    private boolean useSteps = false;
    /**
     * Position in steps that the seek bar shows; stepValue is the absolute step at that position.
     */
    private int stepIndex = -1;
    private int stepValue = -1;

    /**
     * Absolute values, which must be non-empty and ascending for the binary search in
     * findClosestStep.
     */
    private int steps[];

    private List<String> items;
    private boolean isListMode;

    /**
     * Disabling also hides the buttons; enabling shows them unless hideButtons is set.
     */
    public void setEnabledAllItems( final boolean enabled )
    {
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        if(enabled && !hideButtons) {
            upButton.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
        }else {
            upButton.setVisibility(View.GONE);
            downButton.setVisibility(View.GONE);
        }
    }

    public IncrementView(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public IncrementView(Context context, AttributeSet attrs) {
        super (context, attrs);
        this.context = context;
        initialText = "";

        // Every attribute is read before setupViews, which uses them to configure the child views.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IncrementView, 0, 0);
        try{
            initialText = arr.getString(R.styleable.IncrementView_text);
            header = arr.getString(R.styleable.IncrementView_header);
            increment = arr.getInteger(R.styleable.IncrementView_step, 1);
            valueIndex = arr.getInteger(R.styleable.IncrementView_currentValue, 0);
            // Taken as the span, since min is still 0 at this point.
            max = arr.getInteger(R.styleable.IncrementView_max, -1);
            seekBarHidden = arr.getBoolean(R.styleable.IncrementView_hiddenSeekBar, false);
            smallText = arr.getBoolean(R.styleable.IncrementView_smallText, false);
            notifyOnChange = arr.getBoolean(R.styleable.IncrementView_notifyOnChange, false);
            hideButtons = arr.getBoolean(R.styleable.IncrementView_hideButtons, false);
        }finally {
            arr.recycle();
        }

        setupViews();
    }

    /**
     * Snaps stepIndex to the step nearest the current value, clamping to the first or last step
     * when the value lies outside the array.
     */
    private void findClosestStep() {
        int value = valueIndex + min;
        if (value < steps[0]) {
            stepIndex = 0;
            stepValue = steps[stepIndex];
            return;
        }
        if (value > steps[steps.length-1]) {
            stepIndex = steps.length-1;
            stepValue = steps[stepIndex];
            return;
        }

        int low = 0;
        int high = steps.length-1;

        while (low <= high) {
            // Binary search; when it misses, high ends just below and low just above
            // the value.
            int middle = ((high + low) / 2);
            if (value < steps[middle]) {
                high = middle - 1;
            } else if (value > steps[middle]) {
                low = middle + 1;
            } else {
                stepIndex = middle;
                stepValue = steps[stepIndex];
                return;
            }
        }

        // After a miss low equals high + 1 and both are inside the array because the value is
        // within range; ties go to the lower step, e.g. steps {100, 200, 400, 800} and value 300
        // end with low 2 and high 1 and pick 200.
        stepIndex = (steps[low] - value) < (value - steps[high]) ? low : high;
        stepValue = steps[stepIndex];
    }

    private void setupViews() {
        // Inflating with this as root attaches the layout's views as children of this view.
        View v = inflate(context, R.layout.layout_increment_view, this);
        this.valueText = v.findViewById(R.id.layout_increment_txtValue);
        this.headerText = v.findViewById(R.id.layout_increment_header);
        this.seekBar = v.findViewById(R.id.layout_increment_seekBar);
        this.upButton = v.findViewById(R.id.layout_increment_btnUp);
        this.downButton = v.findViewById(R.id.layout_increment_btnDown);

        if(hideButtons) {
            upButton.setVisibility(View.GONE);
            downButton.setVisibility(View.GONE);
        }

        if (smallText) {
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        if (useSteps) {
            findClosestStep();
        }


        // A null or empty header hides the header row.
        if (header != null && !header.isEmpty()) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(header);
        }
        else {
            headerText.setVisibility(View.GONE);
        }

        if (!seekBarHidden) {
            if (useSteps) {
                // In step mode the progress is a step position, not a value.
                seekBar.setMax(steps.length-1);
                seekBar.incrementProgressBy(1);
                seekBar.setProgress(stepIndex);

            }
            else {
                seekBar.setMax(max);
                seekBar.incrementProgressBy(increment);
                seekBar.setProgress(valueIndex);
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are handled, so setProgress calls from refreshViews don't
                    // loop back here.
                    if (fromUser) {
                        if (useSteps) {
                            stepIndex = seekBar.getProgress();
                            valueIndex = steps[stepIndex] - min;
                        } else {
                            valueIndex = seekBar.getProgress();
                        }
                        refreshViews();
                        // Without notifyOnChange a drag reports its value only once, when the
                        // touch ends.
                        if (notifyOnChange) {
                            notifyListener();
                        }
                        IncrementView.this.invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    notifyListener();
                    notifyCommit();
                }
            });
        }
        else {
            seekBar.setVisibility(View.GONE);
        }

        upButton.setOnClickListener(view -> {
            onUpClicked(view);
        });

        this.downButton.setOnClickListener(view -> {
            onDownClicked(view);
        });

        refreshViews();
    }

    private void onUpClicked(View v) {
        if (useSteps) {
            // Past the last step, up wraps to the first.
            if (stepIndex + 1 <= steps.length-1) {
                stepIndex++;
            }
            else {
                stepIndex = 0;
            }
            valueIndex = (steps[stepIndex] - this.min);
        }
        else {
            // With a bound, going past max wraps to offset 0, which is the minimum.
            if (this.max != -1) {
                if (valueIndex + increment <= this.max) {
                    valueIndex += increment;
                }
                else {
                    valueIndex = 0;
                }
            }
            else {
                valueIndex += increment;
            }
            // Snaps the offset down to a multiple of increment, e.g. increment 5 and offset 7 go
            // up to 12 and then to 10; the grid counts from min, not from zero.
            valueIndex -= valueIndex % increment;
        }

        // Listeners hear the new value before the label refreshes, and onCommit comes last.
        notifyListener();

        refreshViews();

        notifyCommit();

        IncrementView.this.invalidate();
    }

    private void onDownClicked(View v) {
        if (useSteps) {
            // Below the first step, down wraps to the last.
            stepIndex--;
            if (stepIndex < 0) {
                stepIndex = steps.length-1;
            }
            valueIndex = (steps[stepIndex] - this.min);
        }
        else {
            valueIndex -= increment;
            if (valueIndex < 0) {
                // Down below 0 wraps to max; with no upper bound (-1) it stays at the minimum.
                valueIndex = Math.max(this.max, 0);
            }
            // e.g. increment 5 and offset 12 go down to 7, which snaps to 5.
            valueIndex -= valueIndex % increment;
        }
        notifyListener();

        refreshViews();

        notifyCommit();

        IncrementView.this.invalidate();
    }

    private void notifyListener() {
        // The two branches exclude each other: list mode reports the item text, the other modes
        // the absolute value valueIndex + min.
        if (this.listener != null && !isListMode) {
            this.listener.onValueChanged(valueIndex + min);
        }
        if (this.listener != null && isListMode) {
            this.listener.onItemChanged(items.get(valueIndex));
        }
    }

    private void notifyCommit() {
        if (this.listener != null) {
            this.listener.onCommit();
        }
    }

    public String getStringValue() {
        if (decimalPlaces > 0) {
            // The stored integer is scaled down, e.g. min 0, offset 1250 and 2 places pass 12.5 to
            // the format; the format must accept a Double here, and an Integer or String in the
            // other branch.
            return String.format(this.format, isListMode ? items.get(valueIndex) : (double)(valueIndex + min) / Math.pow(10, decimalPlaces));
        }
        else {
            return String.format(this.format, isListMode ? items.get(valueIndex) : (valueIndex + min));
        }
    }

    private void refreshViews() {
        valueText.setText(getStringValue());
        if (!seekBarHidden) {
            if (useSteps) {
                seekBar.setProgress(stepIndex);
            }
            else {
                seekBar.setProgress(valueIndex);
            }
        }

    }

    public int getValue() {
        return valueIndex + min;
    }

    public String getFormat() {
        return this.format;
    }

    public void setValue(int value) {
        // value is absolute; in step mode only stepIndex and stepValue snap to the nearest step,
        // while valueIndex keeps the value given.
        this.valueIndex = value - min;
        if (useSteps) {
            findClosestStep();
        }
        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public void setValueByResource(String value)
    {
        // An item that is not in the list leaves the value where it is.
        if(this.seekBar != null && this.items.contains(value))
        {
            this.valueIndex = this.items.indexOf(value);
            refreshViews();
            IncrementView.this.invalidate(); // queue a draw
        }
    }

    public void setFormat(String format) {
        this.format = format;
        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public void setFormatWithDecimals(String format, int decimalPlaces) {
        this.format = format;
        this.decimalPlaces = decimalPlaces;
        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public void setRange(int min, int max) {
        this.min = min;
        // Stores the span, e.g. setRange(-10, 10) gives min -10, max 20 and a seek bar of 0 to 20;
        // valueIndex is kept, so the shown value shifts by the change in min.
        this.max = max - min;

        if (this.seekBar != null) {
            if (useSteps) {
                seekBar.setMax(steps.length-1);
            }
            else {
                seekBar.setMax(this.max);
            }
        }

        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public void setRangeWithStep(int min, int max, int step, boolean refresh) {
        this.min = min;
        this.max = max - min;
        this.increment = step;
        // Leaves step and list modes and returns to plain numbers.
        this.useSteps = false;
        this.isListMode = false;

        if (this.seekBar != null) {
            seekBar.setMax(this.max);
        }

        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max + this.min;
    }

    public void setStepSize(int min, int max, int step) {
        this.increment = step;
        this.setRange(min, max);
    }

    public void setSteps(int min, int max, int steps[]) {
        // useSteps and steps are set before setRange so that it sizes the seek bar by step count;
        // stepIndex is placed later, when setValue calls findClosestStep.
        this.useSteps = true;
        this.steps = steps;
        this.setRange(min, max);
    }

    public void setList(List<String> list){
        this.isListMode = true;
        this.items = list;
        // The list must be non-empty; the selection resets to its first item.
        this.initialText = list.get(0);
        this.increment = 1;
        this.valueIndex = 0;
        this.max = list.size() - 1;
        if(this.seekBar != null)
        {
           this.seekBar.setMax(this.max);
        }

        refreshViews();
        IncrementView.this.invalidate(); // queue a draw
    }

    public void setListener(IncrementListener listener) {
        this.listener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The offset is saved; restore adds min and setValue subtracts it, so the same offset
        // comes back whatever min is at that time.
        ss.savedValue = this.valueIndex;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        setValue(ss.savedValue + min);
    }


    private static class SavedState extends BaseSavedState
    {
        int savedValue;

        // This is called by the class' onSaveInstanceState() method to
        // create the SavedState object to be passed to onRestoreInstanceState.
        SavedState(Parcelable superState)
        {
            super(superState);
        }

        // This constructor is called by CREATOR to restore a class from a Parcel
        private SavedState(Parcel in) {
            super(in);
            savedValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Own fields go after the parent state, in the order the Parcel constructor reads them
            // back.
            super.writeToParcel(out, flags);
            out.writeInt(savedValue);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>()
                {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * onValueChanged and onItemChanged depend on the mode, never both for one change; onCommit
     * follows each button press and the end of each drag.
     */
    public interface IncrementListener {
        void onValueChanged(int value);
        void onItemChanged(String value);
        void onCommit();
    }
}
