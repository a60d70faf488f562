/*
 * Draws a LinearLayout on a solid rounded rectangle built as a GradientDrawable. Each constructor
 * applies the default progress color with no rounding. setCornerRadius and setBaseColor each store
 * their value and rebuild the whole drawable from both stored fields.
 */
package com.melvelia.advyteam.acc2assoc.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;

class BackgroundLayout extends LinearLayout {

        /**
         * Held in pixels after conversion from dp in setCornerRadius; 0 until then.
         */
        private float mCornerRadius;
        private int mBackgroundColor;

        public BackgroundLayout(Context context) {
            super(context);
            init();
        }

        public BackgroundLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        /**
         * Marks this constructor as needing API 11, where LinearLayout gained the three-argument
         * form.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // mCornerRadius is still 0 here, so the first background has square corners.
            initBackground(ContextCompat.getColor(getContext(), R.color.progress_default_color), mCornerRadius);
        }

        private void initBackground(int backgroundColor, float cornerRadius) {

            // A new drawable is built on each call, so no earlier shape state carries over.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(cornerRadius);

            setBackground(gradientDrawable);
        }

        public void setCornerRadius(float cornerRadius) {
            // The argument is in dp and is converted through Helper.dpToPixel before it is stored.
            mCornerRadius = Helper.dpToPixel(cornerRadius, getContext());
            initBackground(mBackgroundColor, mCornerRadius);
        }

        public void setBaseColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            initBackground(mBackgroundColor, mCornerRadius);
        }

    }
