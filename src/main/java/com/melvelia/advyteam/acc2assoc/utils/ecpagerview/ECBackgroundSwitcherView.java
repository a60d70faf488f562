package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;

/**
 * Background behind an ECPagerView: the cover picture of the card shown.
 */
public class ECBackgroundSwitcherView extends AppCompatImageView {

    private String cover;

    public ECBackgroundSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows the picture of the given code, unless it is the one already shown.
     */
    public void showCover(String code) {
        if (code != null && !code.equals(cover)) {
            cover = code;
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                    Api.GET_BASE_64_IMAGE + code, this, AppController.getInstance().getOptions());
        }
    }
}
