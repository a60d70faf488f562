package me.crosswall.lib.coverflow;

import androidx.core.view.LinkagePager;

/**
 * Stand-in for the Android-Coverflow library's (crosswall) cover-flow effect, which no registry
 * serves: the pages beside the current one are drawn smaller and closer.
 */
public class CoverFlow {

    private CoverFlow(Builder builder) {
        LinkagePager pager = builder.pager;
        pager.setPageMargin((int) builder.pagerMargin);
        pager.setPageTransformer(false, (page, position) -> {
            float shift = Math.min(1f, Math.abs(position));
            page.setScaleX(1f - builder.scale * shift);
            page.setScaleY(1f - builder.scale * shift);
            page.setTranslationX(-position * builder.spaceSize);
        });
    }

    /** Sets the effect up on a pager. */
    public static class Builder {

        private LinkagePager pager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;

        public Builder withLinkage(LinkagePager pager) {
            this.pager = pager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
