/*
 * Shows AccountRecord wallpapers as a two-column grid of square thumbnails, each with a view count
 * and a favourite toggle stored in CacheHelper under the "fav" tag. The constructor requests an
 * interstitial ad and writes the shared cell size to AppConfig.imageSize, which onBindViewHolder
 * applies to every thumbnail. A thumbnail tap bumps the static AppConfig.clickCount. Every
 * adInterval-th tap shows the loaded ad and opens the slideshow after it closes; otherwise the
 * slideshow opens at once. openSlideshow copies the list into AppConfig.imageList and starts
 * SlideImageActivity with the tapped index.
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
import com.example.model.AccountRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prabhas.wallpaper.R;
import com.solrivan.wallpaper.SlideImageActivity;

import java.util.ArrayList;

public final class WallpaperAdapter extends RecyclerView.Adapter {
    private final int adViewType = 0;
    Context context;
    CacheHelper favourites;
    /**
     * Held by reference, so counts, binding and the slideshow copy all read the caller's current
     * list.
     */
    public ArrayList<AccountRecord> items;
    /**
     * Replaced by a new instance each time loadInterstitial runs, including after an ad is closed.
     */
    InterstitialAd interstitialAd;
    private DeviceUtil screen;
    private final int gridViewType = 1;

    public WallpaperAdapter(Context context, ArrayList<AccountRecord> items) {
        this.items = items;
        this.context = context;
        favourites = new CacheHelper(context);
        // Must come after the context field is set, because loadInterstitial builds the ad from
        // it.
        loadInterstitial();
        screen = new DeviceUtil(context);
        // Three 3dp gaps are taken off the screen width before it is halved; for example, at 720px
        // wide and density 2 the gap is 6px, giving (720 - 18) / 2 = 351.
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
                .inflate(R.layout.latest_grid_item, parent, false);
        return new LatestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LatestViewHolder) {
            ImageView favourite = ((LatestViewHolder) holder).favourite;

            // Favourites are looked up by accountId under the "fav" tag; an empty result selects
            // the plain icon.
            if (favourites.getRecords(items.get(position).accountId, "fav").size() == 0)
                favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
            else
                favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));

            ((LatestViewHolder) holder).image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((LatestViewHolder) holder).image.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.imageSize, AppConfig.imageSize));

            ((LatestViewHolder) holder).views.setText(items.get(position).views);
            // Only spaces are encoded before the thumbnail URL is passed on.
            Picasso.with(context).load(items.get(position).thumbnailUrl.replace(" ", "%20")).noFade().into(((LatestViewHolder) holder).image, null);

            ((LatestViewHolder) holder).favourite.setOnClickListener(new View.OnClickListener() {
                // Uses the position captured at bind time to pick the record to toggle.
                public void onClick(View v) {
                    String key = items.get(position).accountId;
                    ArrayList<AccountRecord> records = favourites.getRecords(key, "fav");
                    // No stored record means save; otherwise the record is removed only when the
                    // first returned record has the same accountId, and when it does not match
                    // nothing changes.
                    if (records.size() == 0) {
                        favourites.saveAccount(items.get(position), "fav");
                        Toast.makeText(context, context.getResources().getString(R.string.added_fav),
                                Toast.LENGTH_SHORT).show();
                        ((LatestViewHolder) holder).favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind_active));
                    } else if (records.get(0).accountId.equals(key)) {
                        favourites.removeFavourite(items.get(position).accountId);
                        Toast.makeText(context, context.getResources().getString(R.string.removed_fav),
                                Toast.LENGTH_SHORT).show();
                        ((LatestViewHolder) holder).favourite.setImageDrawable(context.getResources().getDrawable(R.mipmap.fav_ind));
                    }

                }
            });

            ((LatestViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                // clickCount is static, so the count carries across adapter instances; with
                // adInterval 3, taps 1 and 2 open directly and tap 3 tries the ad.
                public void onClick(View v) {
                    // Show an interstitial on every adInterval-th click, if one is ready
                    if (++AppConfig.clickCount % AppConfig.adInterval == 0) {
                        // An ad still loading or failed to load never blocks navigation; the
                        // slideshow opens directly instead.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // On close, a fresh ad is requested before the slideshow opens, so a
                            // later interval tap has one loading.
                            interstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    loadInterstitial();
                                    openSlideshow(position);
                                    super.onAdClosed();
                                }
                            });
                        } else {
                            openSlideshow(position);
                        }
                    } else {
                        openSlideshow(position);
                    }
                }
            });
        }
    }

    /**
     * Every position reports the grid type, so all holders share one pool.
     */
    @Override
    public int getItemViewType(int position) {
        return gridViewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * True only when position equals the list size, the index just after the last item.
     */
    public boolean isLastPosition(int position) {
        return position == items.size();
    }

    /**
     * Loading is asynchronous, so isLoaded may still be false on the first interval taps after
     * construction.
     */
    final void loadInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_intertestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * imageList is cleared before copying so it mirrors this adapter's list and the "POSITION_ID"
     * index refers to the same record in it.
     */
    final void openSlideshow(int position) {
        AppConfig.imageList.clear();
        AppConfig.imageList.addAll(items);
        Intent i = new Intent(context, SlideImageActivity.class);
        i.putExtra("POSITION_ID", position);
        context.startActivity(i);
    }

    /**
     * Caches the thumbnail, view-count and favourite views found in latest_grid_item.
     */
    private final class LatestViewHolder extends RecyclerView.ViewHolder {
        private ImageView image,favourite;
        private TextView views;

        private LatestViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item);
            views = (TextView) v.findViewById(R.id.textView_totviews);
            favourite = (ImageView) v.findViewById(R.id.imageView_favourite);
        }
    }
}
