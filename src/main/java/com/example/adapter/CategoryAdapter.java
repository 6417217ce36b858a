/*
 * Binds a list of ContactRecord items to rows of one inflated layout, showing each record's name,
 * its wallpaper count wrapped in parentheses and an image that Picasso loads from the record's
 * URL. The RecyclerView creates holders through onCreateViewHolder, which caches the row's views,
 * and onBindViewHolder then fills them by position. Every position reports the same view type, and
 * each item id is its position.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.example.model.ContactRecord;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter

{
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * live and see whatever it currently holds.
     */
    public ArrayList<ContactRecord> categories;
    private Context context;
    /**
     * Returned for every position, so all rows share one holder pool.
     */
    private final int viewType = 1;

    public CategoryAdapter(Context context, ArrayList<ContactRecord> items) {
        this.categories = items;
        this.context = context;
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the record if the list is
     * reordered.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allphotos_lsv_item, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CategoryViewHolder instances are filled; any other holder is left untouched.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).title.setText(categories.get(position).name);
            ((CategoryViewHolder) holder).count.setText("(" + categories.get(position).wallpaperCount + ")");
            // Only spaces are percent-encoded, for example "a b.jpg" becomes "a%20b.jpg"; other
            // characters pass through as they are, and no callback is given.
            Picasso.with(context).load(categories.get(position).imageUrl.replace(" ", "%20")).noFade().into(((CategoryViewHolder) holder).image, null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Looks up the three child views once per inflated row so binding does not repeat
     * findViewById.
     */
    private final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title, count;

        private CategoryViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image_category);
            title = (TextView) v.findViewById(R.id.txt_allphotos_categty);
            count = (TextView) v.findViewById(R.id.textView_totwall);
        }

    }
}
