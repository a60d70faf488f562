/*
 * Static helpers that start a Universal Image Loader request and attach a listener that acts on
 * one stage of the load. downloadImage and downloadImageForYoutube put a placeholder drawable into
 * the ImageView when loading starts and let displayImage show the result.
 * setImageBackroundInConstraintLayout also copies the finished bitmap into a layout's background.
 * downloadImagePushNotification loads through the ImageLoader.getInstance() singleton into a 70x70
 * target with no view, and hands the result, or null on failure, to Utils.postNotification.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;

public class DownloadPicture {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DownloadPicture()
    {}

    /**
     * imageurl and imageView are final because the anonymous listener reads them; displayImage
     * itself puts the loaded bitmap into imageView, so only the start of the load needs handling
     * here.
     */
    public static void downloadImage(ImageLoader imageLoader, final String imageurl, final ImageView  imageView, DisplayImageOptions options){

        imageLoader.displayImage(imageurl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While loading, any URL containing "corerh" shows the anonymous avatar and every
                // other URL, or none, shows the generic placeholder.
                if(imageurl != null && imageurl.contains("corerh"))
                {
                    imageView.setImageResource(R.drawable.anonymous);
                }
                else
                {
                    imageView.setImageResource(R.drawable.placeholder);
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }



    /**
     * Besides showing the image in imageView through displayImage, the finished bitmap is reused
     * as the background of constraintLayout.
     */
    public static void setImageBackroundInConstraintLayout(ImageLoader imageLoader, String imageurl, ImageView imageView, final ConstraintLayout constraintLayout, DisplayImageOptions options){
        imageLoader.displayImage(imageurl,imageView,options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                 // view.getResources() supplies the display metrics, so the BitmapDrawable is
                 // scaled for the screen density rather than drawn at raw pixel size.
                 constraintLayout.setBackground(new BitmapDrawable(view.getResources(), loadedImage));

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * Unlike downloadImage, the placeholder here never depends on the URL: every YouTube thumbnail
     * load starts with R.drawable.placeholder.
     */
    public static void downloadImageForYoutube(ImageLoader imageLoader, String imageUrl, final ImageView imageView, DisplayImageOptions options){
        imageLoader.displayImage(imageUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageResource(R.drawable.placeholder);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * The bitmap is not shown in any view; it reaches the notification only through the listener
     * callbacks, and employeeEntity, text and notification are passed on unchanged.
     */
    public static void downloadImagePushNotification(ImageLoader imageLoader, final String imageurl, ImageView  imageView, DisplayImageOptions options,
                                                     final Employee employeeEntity, final String text, final Notification notification){
        // The 70x70 size tells the loader how far it may downsample when decoding, so the
        // notification gets a small bitmap.
        ImageSize imageSize = new ImageSize(70, 70);
        // NonViewAware gives the loader a size and scale type without a view, so nothing on screen
        // is updated; with CROP the image is decoded to cover the whole 70x70 area.
        NonViewAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(imageurl, imageAware, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.i("notif", "started");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.i("notif", "failed");
                // On failure Utils.postNotification still runs, with a null bitmap, so the
                // follow-up happens whether or not the image arrived.
                try {
                    Utils.postNotification(employeeEntity, text, null, notification);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.i("notif", "complete");
                try {
                    // The loaded bitmap goes into the notification; a JSONException thrown by
                    // postNotification is only printed, so the notification may not be posted.
                    Utils.postNotification(employeeEntity, text, loadedImage, notification);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load only logs; Utils.postNotification is not called.
                Log.i("notif", "canceled");
            }
        });
    }

}
