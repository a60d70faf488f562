/*
 * Lists images for AlbumDetailsViewShare, decoding each image file into the background of a row's
 * image view, and removes an image from the list when its remove icon is tapped. The list is the
 * one the activity passed in, so getImages returns it with the removals applied, which the
 * activity forwards to the next screen.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

class FeedAlbumPicturesListAdapter extends BaseAdapter {

    private AlbumDetailsViewShare activity;
    private LayoutInflater inflater;
    private List<Image> images;

    protected FeedAlbumPicturesListAdapter(AlbumDetailsViewShare activity, List<Image> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int location) {
        return images.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.album_picture_feed_item, null);

        Image image = images.get(position);

        setUpFeedAlbumImage(convertView, image);

        ImageView removeImageV = convertView.findViewById(R.id.iv_remove_image);
        // Removes by object rather than position, so the captured image stays correct after
        // earlier removals shift indices; notifyDataSetChanged then rebinds the rows.
        removeImageV.setOnClickListener(v -> {
            images.remove(image);
            this.notifyDataSetChanged();
        });
        return convertView;
    }

    private void setUpFeedAlbumImage(View convertView, Image image) {
        NetworkImageView feedImage = convertView.findViewById(R.id.feed_image);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Default options decode the file at full size; decodeFile returns null when the file
        // cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(image.path, options);
        feedImage.setBackground(new BitmapDrawable(AppController.getInstance().getApplicationContext().getResources(), bitmap));
    }

    public List<Image> getImages() {
        return images;
    }
}
