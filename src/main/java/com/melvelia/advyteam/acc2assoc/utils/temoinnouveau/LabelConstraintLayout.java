/*
 * Draws a diagonal band in the orange_dark colour, with the nouveau string on it, across the top
 * right corner, over the children, whenever the flag is set.
 */
package com.melvelia.advyteam.acc2assoc.utils.temoinnouveau;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

/**
 * A ConstraintLayout that can draw a "new" ribbon across its top right corner.
 */
public class LabelConstraintLayout extends ConstraintLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean labelVisual;

    public LabelConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLabelVisual(boolean labelVisual) {
        this.labelVisual = labelVisual;
        invalidate();
    }

    public boolean isLabelVisual() {
        return labelVisual;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The band is drawn after super so that it covers the children.
        super.dispatchDraw(canvas);
        if (!labelVisual) {
            return;
        }
        float size = Utils.pxFromDp(getContext(), 56);
        float band = Utils.pxFromDp(getContext(), 18);
        float w = getWidth();
        Path path = new Path();
        // The path is a strip cut at 45 degrees: at density 1 with w = 300, its points are
        // (244,0), (262,0), (300,38) and (300,56), and it is 18 dp wide along each edge.
        path.moveTo(w - size, 0);
        path.lineTo(w - size + band, 0);
        path.lineTo(w, size - band);
        path.lineTo(w, size);
        path.close();
        paint.setColor(getResources().getColor(R.color.orange_dark));
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(band * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The canvas is rotated about the midpoint of the band's centre line, (w - size/2 +
        // band/4, size/2 - band/4), which is (276.5, 23.5) in the example, so centred text runs
        // along the band. The extra 0.2 band lowers the baseline to roughly centre the glyphs.
        canvas.rotate(45, w - size / 2 + band / 4, size / 2 - band / 4);
        canvas.drawText(getContext().getString(R.string.nouveau), w - size / 2 + band / 4, size / 2 - band / 4 + band * 0.2f, paint);
        canvas.restore();
    }
}
