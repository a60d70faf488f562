package com.melvelia.advyteam.acc2assoc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;

/**
 * Modal progress indicator: a spinner on a rounded panel over the dimmed screen, shown while a
 * request runs. Built with create(), configured with the chained setters, then shown.
 */
public class MelveliaProgress {

    /**
     * Kinds of indicator the panel can show.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private int width = 75;
    private int height = 75;
    private float dimAmount = 0;

    private MelveliaProgress(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static MelveliaProgress create(Context context) {
        return new MelveliaProgress(context);
    }

    public MelveliaProgress setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Size of the panel, in dp.
     */
    public MelveliaProgress setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * How much the screen behind is darkened, from 0 (not at all) to 1 (black).
     */
    public MelveliaProgress setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public MelveliaProgress setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public MelveliaProgress show() {
        if (!dialog.isShowing()) {
            BackgroundLayout background = new BackgroundLayout(context);
            background.setBaseColor(ContextCompat.getColor(context, R.color.progress_default_color));
            background.setCornerRadius(10);
            background.setGravity(Gravity.CENTER);
            if (style == Style.SPIN_INDETERMINATE) {
                ProgressBar spinner = new ProgressBar(context);
                spinner.setIndeterminate(true);
                background.addView(spinner);
            }
            dialog.setContentView(background, new LinearLayout.LayoutParams(
                    Helper.dpToPixel(width, context), Helper.dpToPixel(height, context)));
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
