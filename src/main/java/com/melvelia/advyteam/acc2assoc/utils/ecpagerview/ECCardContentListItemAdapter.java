package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvelia.advyteam.acc2assoc.entities.Comment;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of the comment list shown under a card's head; subclasses build the rows.
 */
public abstract class ECCardContentListItemAdapter extends ArrayAdapter<Comment> {

    public ECCardContentListItemAdapter(@NonNull Context context, int resource, @NonNull List<Comment> objects) {
        super(context, resource, objects);
    }
}
