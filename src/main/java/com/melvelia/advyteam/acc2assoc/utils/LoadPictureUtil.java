/*
 * Loads images with Glide and adds an Authorization header and a cookie header to every request.
 * The constructor fills the static lazyHeaders builder from DataManager's tokens. The static load
 * methods read that shared builder, so they load nothing until a LoadPictureUtil has been built at
 * least once. Each load wraps the URL and the current headers in a GlideUrl, then applies a
 * placeholder and one transform.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

public class LoadPictureUtil {

    /**
     * Taken from the AppController singleton when the instance is created; the constructor reads
     * its tokens right away.
     */
    private DataManager dataManager = AppController.getInstance().getDataManager();

    /**
     * Static and shared by every caller: each new LoadPictureUtil replaces it, so requests carry
     * the tokens read by the most recent constructor.
     */
    public static LazyHeaders.Builder lazyHeaders;

    public LoadPictureUtil() {
        lazyHeaders = new LazyHeaders.Builder();

        lazyHeaders.addHeader("Authorization", "Bearer "+dataManager.getToken());

        if(dataManager.getDocumentToken() != null) {
            lazyHeaders.addHeader("cookie", dataManager.getDocumentToken());
        } else  {
            lazyHeaders.addHeader("cookie", dataManager.getDocumentToken());
        }
    }

    public void loadCircleCropPicture(Context context, String url, int placedefault, ImageView imageView) {
        // When no instance has been created yet, the method returns and imageView keeps whatever
        // it already showed.
        if(lazyHeaders!=null){
            GlideUrl glideUrl = new GlideUrl(url, lazyHeaders.build());

            Glide.with(context)
                    .load(glideUrl)
                    .apply(new RequestOptions()
                            .placeholder(placedefault)
                            .circleCrop())
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    /**
     * Static version that center-crops: the image fills the view and any overflow is cut off.
     */
    public static void loadPicture(Context context, String url, int placedefault, ImageView imageView) {
        if(lazyHeaders!=null){
            GlideUrl glideUrl = new GlideUrl(url, lazyHeaders.build());

            Glide.with(context)
                    .load(glideUrl)
                    .apply(new RequestOptions()
                            .placeholder(placedefault)
                            .centerCrop())
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);
        }
    }

    /**
     * Uses fitCenter, so the whole image is scaled to fit inside the view without cropping.
     */
    public static void loadCenterInsidePicture(Context context, String url, int placedefault, ImageView imageView) {
        if(lazyHeaders!=null){
            GlideUrl glideUrl = new GlideUrl(url, lazyHeaders.build());

            Glide.with(context)
                    .load(glideUrl)
                    .apply(new RequestOptions()
                            .placeholder(placedefault)
                            .fitCenter())
                    .apply(RequestOptions.fitCenterTransform())
                    .into(imageView);
        }
    }


}
