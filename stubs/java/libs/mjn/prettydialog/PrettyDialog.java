// Stand-in for the PrettyDialog library, written for this project.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Plain dialog built in code: a vertical list with a title text and the added buttons. */
public class PrettyDialog extends Dialog {

    private final LinearLayout content;
    private final TextView titleView;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int pad = dp(16);
        content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(ctx);
        titleView.setVisibility(View.GONE);
        content.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }

    public PrettyDialog setTitle(String title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog setAnimationEnabled(boolean enabled) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public PrettyDialog addButton(String text, int textColorResId, int backgroundColorResId,
            final PrettyDialogCallback callback) {
        Resources res = getContext().getResources();
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(res.getColor(textColorResId));
        button.setBackgroundColor(res.getColor(backgroundColorResId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        content.addView(button, lp);
        return this;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
