/*
 * AlertDialog with its own vertical layout of a large title, a message line and a horizontal
 * progress bar on a 0–100 scale. The constructor builds the layout, and setTitle and setMessage
 * are overridden to write into these views instead of the dialog's built-in ones.
 */
package pelbero.scanner;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressAlertDialog extends AlertDialog {

    ProgressBar progressBar;
    TextView title, message;

    public ProgressAlertDialog(Context context) {
        super(context);
        buildLayout(context);
    }

    public void buildLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        title = new TextView(context);
        title.setTextAppearance(context, android.R.style.TextAppearance_Large);
        message = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        // Hidden until setProgressValue receives a non-negative value.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setMax(100);

        layout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(message, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(progressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        setView(layout);
    }

    public void setProgressValue(int progress) {
        // Any negative value, such as -1, hides the bar; 40 shows it at 40 of 100.
        if (progress < 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    @Override
    public void setTitle(CharSequence text) {
        // The appended line break adds spacing below the title text.
        title.setText(text + "\r\n");
    }


}
