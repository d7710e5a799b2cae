/*
 * Created in the dialog's onCreate, so it runs on that thread's Looper and applies updates posted
 * by CustomProgressDialog and AnimationThread. In horizontal style, message 0 rewrites the number
 * and percent views from the bar's current progress and max. Message 1 rebuilds the six dots with
 * the current frame highlighted.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressUpdateHandler extends Handler{
    private final CustomProgressDialog owner;

    ProgressUpdateHandler(CustomProgressDialog owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.style == CustomProgressDialog.STYLE_HORIZONTAL
                && msg.what == 0) {
            int progress = owner.progressBar.getProgress();

            int max = owner.progressBar.getMax();

            // For example, progress 30 and max 120 give 0.25, shown as 25%.
            double fraction = (double) progress / (double) max;
            if (owner.displayMode == CustomProgressDialog.DISPLAY_FILE_SIZE) {

                // Progress 1536 and max 2048000 show as 1.5KB/1.95MB.
                String value = FileSizeFormatter.format(progress);
                value += "/";
                value += FileSizeFormatter.format(max);
                owner.numberView.setText(value);
            }

            else {
                String format = owner.progressPattern;
                owner.numberView.setText(String.format(format, progress, max));
            }

            SpannableString tmp = new SpannableString(owner.percentFormat
                    .format(fraction));
            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            owner.percentView.setText(tmp);
        }
        if (msg.what == 1) {
            // The old dots are removed first; otherwise each frame would append six more.
            owner.dotsContainer.removeAllViews();
            owner.addDots(owner.dotsContainer, 6, owner.animFrame);
        }
    }
}
