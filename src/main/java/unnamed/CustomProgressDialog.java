/*
 * Progress dialog with two layouts chosen by style: a horizontal bar with count and percent text,
 * or a message above a row of six dots, one highlighted in turn. Setters called before onCreate
 * only store their values; onCreate inflates the layout, creates the ProgressUpdateHandler and
 * replays those values onto the ProgressBar. Later setters write to the bar directly. onStart sets
 * shown and, in the dots layout, starts an AnimationThread; onStop clears shown, which ends that
 * thread's loop.
 */
package unnamed;

import com.belvatro.safe.ddm.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public class CustomProgressDialog extends CustomAlertDialog {
    static final int STYLE_SPINNER = 0;

    static final int STYLE_HORIZONTAL = 1;

    // shows progress and max as file sizes
    static final int DISPLAY_FILE_SIZE = 1;

    Context context;

    ProgressBar progressBar;

    TextView numberView;

    TextView percentView;

    private int progress;

    private int max;

    private int secondaryProgress;

    private Drawable progressDrawable;

    private Drawable indeterminateDrawable;

    private TextView messageView;

    /**
     * Sums of increments made before the bar exists: incrementProgressBy(3) then
     * incrementProgressBy(4) stores 7, which onCreate applies as one increment of 7.
     */
    private int pendingProgress;

    private int pendingSecondaryProgress;

    private CharSequence message;

    private boolean indeterminate;

    /**
     * Read in onCreate, onStart, notifyProgress and the handler, so set it before the dialog is
     * shown; the layout is not rebuilt when it changes.
     */
    int style = STYLE_SPINNER;

    int displayMode;

    Handler handler;

    boolean shown;

    LinearLayout dotsContainer;

    int animFrame;

    public CustomProgressDialog(Context context) {
        this(context, R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Only the horizontal layout has number and percent views, so only it asks the handler to
     * redraw them from the bar's current values.
     */
    private void notifyProgress() {
        if (style == STYLE_HORIZONTAL) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Appends count dots, blue at index animFrame and plain elsewhere: count 6 with animFrame 2
     * gives plain, plain, blue, plain, plain, plain. An animFrame outside 0 to count-1 leaves
     * every dot plain.
     */
    final void addDots(LinearLayout container, int count, int animFrame){
        for (int i = 0; i < count; i++) {
            if(i == animFrame){
                container.addView(createDot(2));
            }
            else {
                container.addView(createDot(1));
            }
        }
    }

    /**
     * Type 1 gives the plain dot and type 2 the blue one; any other type gives an ImageView with
     * no image.
     */
    private ImageView createDot(int type) {
        ImageView dot = new ImageView(context);
        if (type == 1){
            dot.setImageResource(R.drawable.dot);
        }
        else if (type == 2){
            dot.setImageResource(R.drawable.blue_dot);
        }
        dot.setPadding(12, 0, 12, 0);
        return dot;
    }

    /**
     * Sets the current progress.
     * 
     * @see android.widget.ProgressBar#setProgress(int)
     */
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            notifyProgress();
        } else {
            progress = value;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            this.progressDrawable = d;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            // The horizontal layout shows the message through the parent dialog; the dots layout
            // puts it in messageView.
            if (style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            }
            else {
                messageView.setText(message);
            }
        } else {
            this.message = message;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyProgress();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgress();
        } else {
            this.max = max;
        }
    }

    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyProgress();
        } else {
            pendingProgress += diff;
        }
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyProgress();
        } else {
            pendingSecondaryProgress += diff;
        }
    }

    /**
     * Change the style of the dialog. Default is {@link #STYLE_SPINNER}.
     * 
     * @param style
     *            {@link #STYLE_SPINNER} or {@link #STYLE_HORIZONTAL}
     */
    public void setProgressStyle(int style) {
        this.style = style;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    String progressPattern;

    NumberFormat percentFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// Created before anything is replayed, because each replayed setter calls notifyProgress,
    	// which posts to this handler.
    	handler = new ProgressUpdateHandler(this);
        if (style == STYLE_HORIZONTAL) {

            View view = inflater.inflate(R.layout.file_progress, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            numberView = (TextView) view.findViewById(R.id.progress_number);
            progressPattern = "%d/%d";

            percentView = (TextView) view.findViewById(R.id.progress_percent);

            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(0);
            setCustomView(view);
        }
        else {
            View view = inflater.inflate(R.layout.progress_dialog, null);
        	progressBar = (ProgressBar) view.findViewById(R.id.progress);
        	messageView = (TextView) view.findViewById(R.id.message);
        	dotsContainer = (LinearLayout) view.findViewById(R.id.message_container);
            progressBar.setVisibility(View.GONE);
            setCustomView(view);
        }

        // Max is replayed before progress because ProgressBar clamps progress to its current max:
        // with a stored max of 500, a stored progress of 300 and a bar max of 100, setting
        // progress first would keep only 100. Stored values of zero or less are skipped.
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        // Increments are applied after the absolute values, so they add to them; a negative
        // pending sum is dropped.
        if (pendingProgress > 0) {
            incrementProgressBy(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            incrementSecondaryProgressBy(pendingSecondaryProgress);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (message != null) {
            setMessage(message);
        }
        setIndeterminate(indeterminate);
        // One refresh so the text reflects the replayed values even when no setter above ran.
        notifyProgress();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart(){
        super.onStart();
        // Set before the thread starts, since AnimationThread leaves its loop at once while shown
        // is false.
        shown = true;
        if (style != STYLE_HORIZONTAL){
            // Each onStart starts a new thread; onStop stops it by clearing shown, which the
            // thread checks between its 500 ms steps.
            AnimationThread thread = new AnimationThread(this);
            thread.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }
}
