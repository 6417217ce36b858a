/*
 * Shows TagRecord entries as a two-column grid of square GIF thumbnails, each with a view count
 * and a favourite toggle. The constructor works out the cell size from the screen width and stores
 * it in the static AppConfig.imageSize, which onBindViewHolder then applies to every image.
 * Favourite state lives in CacheHelper, keyed by each record's key: it is read on bind to pick the
 * icon and changed on tap. Tapping a thumbnail copies the whole list into AppConfig.gifList and
 * starts SlideImageActivityGIF with the tapped index.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.example.model.TagRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;
import com.solrivan.wallpaper.SlideImageActivityGIF;

import java.util.ArrayList;

public final class GifAdapter extends RecyclerView.Adapter {
    private final int adViewType = 0;
    Context context;
    /**
     * Favourite storage queried by key on every bind and every heart tap.
     */
    CacheHelper favourites;
    /**
     * Held by reference, so getItemCount, binding and the slideshow copy all see the caller's
     * current list.
     */
    public ArrayList<TagRecord> gifs;
    private DeviceUtil screen;
    private final int gifViewType = 1;

    public GifAdapter(Context context, ArrayList<TagRecord> items) {
        this.gifs = items;
        this.context = context;
        favourites = new CacheHelper(context);
        screen = new DeviceUtil(context);
        // Three 3dp gaps are taken off the screen width before it is halved; for example, at
        // 1080px wide and density 3 the gap is 9px, giving (1080 - 27) / 2 = 526.5, which the cast
        // truncates to 526.
        float spacingPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, context.getResources().getDisplayMetrics());
        // Square cell size for the two-column grid
        AppConfig.imageSize = (int) ((screen.getWidth() - (spacingPixels * 3.0F)) / (float) 2);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_gif, parent, false);
        return new GifViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GifViewHolder) {
            ImageView favourite = ((GifViewHolder) holder).favourite;

            // An empty lookup result means the key is not stored, so the plain icon is shown; any
            // stored record shows the active icon.
            if (favourites.getTags(gifs.get(position).key).size() == 0)
                favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
            else
                favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));

            ((GifViewHolder) holder).gifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((GifViewHolder) holder).gifImage.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.imageSize, AppConfig.imageSize));
            ((GifViewHolder) holder).views.setText(gifs.get(position).views);

            // Only spaces are encoded before the image URL is loaded.
            Picasso.with(context).load(gifs.get(position).imageUrl.replace(" ", "%20")).noFade().into(((GifViewHolder) holder).gifImage, null);

            ((GifViewHolder) holder).favourite.setOnClickListener(new View.OnClickListener() {
                // Runs with the position captured at bind time, so the record it toggles is the
                // one at that index when the tap happens.
                public void onClick(View v) {
                    String key = gifs.get(position).key;
                    ArrayList<TagRecord> records = favourites.getTags(key);
                    // No stored record means add; otherwise the record is removed only when the
                    // first stored record's key matches, and when it does not match nothing
                    // changes.
                    if (records.size() == 0) {
                        favourites.addFavourite(gifs.get(position));
                        Toast.makeText(context, context.getResources().getString(R.string.added_fav),
                                Toast.LENGTH_SHORT).show();
                        ((GifViewHolder) holder).favourite.setImageDrawable(context.
                                getResources().getDrawable(R.mipmap.fav_ind_active));
                    } else if (records.get(0).key.equals(key)) {
                        // The icon and toast are updated here directly, since the row is not
                        // rebound after the storage changes.
                        favourites.removeGifFavourite(gifs.get(position).key);
                        Toast.makeText(context, context.getResources().getString(R.string.removed_fav),
                                Toast.LENGTH_SHORT).show();
                        ((GifViewHolder) holder).favourite.setImageDrawable(context.
                                getResources().getDrawable(R.mipmap.fav_ind));
                    }
                }
            });

            ((GifViewHolder) holder).gifImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clearing before addAll makes gifList mirror this adapter's list exactly, so
                    // the index sent under "POSITION_ID" refers to the same record in it.
                    AppConfig.gifList.clear();
                    AppConfig.gifList.addAll(gifs);
                    Intent i = new Intent(context, SlideImageActivityGIF.class);
                    i.putExtra("POSITION_ID", position);
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return gifViewType;
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    /**
     * True only when position equals the list size, the index just after the last item.
     */
    public boolean isLastPosition(int position) {
        return position == gifs.size();
    }

    /**
     * Caches the thumbnail, view-count and favourite views found in layout_gif.
     */
    private final class GifViewHolder extends RecyclerView.ViewHolder {
        private ImageView gifImage, favourite;
        private TextView views;

        private GifViewHolder(View v) {
            super(v);
            gifImage = (ImageView) v.findViewById(R.id.imageView_gifitem);
            views = (TextView) v.findViewById(R.id.textView_totviews);
            favourite = (ImageView) v.findViewById(R.id.imageView_favourite);
        }
    }
}
