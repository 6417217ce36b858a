/*
 * Shows wallpaper records in a two-column grid, loading them from a JSON feed ten at a time as the
 * user scrolls and falling back to cached records when the device is offline. onCreate builds the
 * views and starts the first LoadCategoriesTask, and the scroll listener starts later ones after a
 * two-second delay. Each task appends the next slice of the response to the shared wallpapers list
 * and calls refreshList, which binds or notifies the adapter. The reachedEnd flag, set by the
 * task, stops further loading.
 */
package com.solrivan.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.WallpaperAdapter;
import com.example.model.AccountRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.example.util.EndlessScrollListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity class is responsible for getting categories item images from server and populating
 * Grid view.
 */
public class CategoryItem extends android.support.v7.app.AppCompatActivity {

	WallpaperAdapter adapter;
	GridLayoutManager layoutManager;
	RecyclerView recyclerView;
	ArrayList<AccountRecord> wallpapers;
	ProgressBar progressBar;
	TextView emptyText;
	CacheHelper cacheHelper;
	private AdView adView;
	/**
	 * Becomes true once a response holds no more than the current count plus ten records, or
	 * parsing throws; after that, scrolling only shows a toast.
	 */
	Boolean reachedEnd = false;
	DeviceUtil netUtils;

	private void updateEmptyState() {
		// Reads the adapter's items, so the adapter must already exist when this runs.
		if (adapter.items.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
		}
	}

	public final void refreshList() {
		// Below 11 records a new adapter is created and attached, which covers the first page when
		// none exists yet; for example, after the first page (10) it binds, after the second (20)
		// it only notifies.
		if (wallpapers.size() < 11) {
			adapter = new WallpaperAdapter(this, wallpapers);
			recyclerView.setAdapter(adapter);
		} else {
			// notifies the adapter's observers that the data set changed
			adapter.notifyDataSetChanged();
		}
		updateEmptyState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(AppConfig.themeStyle);
		setContentView(R.layout.category_item_grid);
		netUtils = new DeviceUtil(this);
		netUtils.setupWindow(getWindow());
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConfig.title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setBackgroundColor(AppConfig.themeColor);
		cacheHelper = new CacheHelper(this);
		emptyText = (TextView) findViewById(R.id.textView1);
		wallpapers = new ArrayList<AccountRecord>();

		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		wallpapers = new ArrayList<AccountRecord>();
		layoutManager = new GridLayoutManager(this, 2);
		// the last position spans the whole row
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public final int getSpanSize(int index) {
				// With a span count of 2, the last position takes both columns and fills a full
				// row, while every other cell takes one.
				return adapter.isLastPosition(index) ? layoutManager.getSpanCount() : 1;
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cat_image);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		AppConfig.firstLoad = false;
		recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				if (!reachedEnd) {
					// The Handler is created on the main thread, so the task starts from that
					// thread two seconds after the scroll reaches the end.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							new LoadCategoriesTask()
									.execute(new String[] { AppConfig.baseUrl
											+ AppConfig.categoryPath });
						}
					}, 2000L);
				} else {
					Toast.makeText(CategoryItem.this,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		if (DeviceUtil.isOnline(this)) {
			new LoadCategoriesTask().execute(new String[] { AppConfig.baseUrl
					+ AppConfig.categoryPath });
		} else {
			// Replaces the list with the records cached under this path and key, the same key the
			// task writes each record to.
			wallpapers = cacheHelper.load(AppConfig.categoryPath, "catlist");
			if (wallpapers.size() == 0) {
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.first_load_internet),
						Toast.LENGTH_SHORT).show();
			}
			adapter = new WallpaperAdapter(this, wallpapers);
			recyclerView.setAdapter(adapter);
			refreshList();
		}
	}

	private final class LoadCategoriesTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			// Passes the URL in the first parameter to DeviceUtil.fetchJson; AsyncTask hands the
			// returned string to onPostExecute on the UI thread.
			return DeviceUtil.fetchJson(((String[]) params)[0]);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only for the initial load, while the list is still empty; the
			// same check hides it afterwards, before any records are added.
			if (wallpapers.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void onPostExecute(Object objectResult) {
			String result = (String) objectResult;
			super.onPostExecute(result);
			if (wallpapers.size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			// On an empty or null response, the list and reachedEnd stay unchanged, so a later
			// scroll can try again.
			if (result == null || result.length() == 0) {
				Toast.makeText(
						CategoryItem.this,
						getResources()
								.getString(R.string.no_data_found) ,
						Toast.LENGTH_LONG).show();
			} else {

				try {
					JSONObject respObject = new JSONObject(result);
					JSONArray arr = respObject.getJSONArray("HD_WALLPAPER");
					// Example: with 25 records and 10 loaded, 25 <= 20 is false; with 20 loaded,
					// 25 <= 30 sets reachedEnd.
					if (arr.length() <= wallpapers.size() + 10) {
						reachedEnd = true;
					}
					// Each page takes records start to start+9; when fewer remain, getJSONObject
					// throws JSONException, the catch sets reachedEnd, and records added before
					// the throw stay in the list.
					int start = wallpapers.size();
					for (int i = start; i < start + 10; i++) {
						JSONObject obj = arr.getJSONObject(i);
						String id = obj.getString("id");
						String cid = obj.getString("cid");
						String wallpaper_url = obj.getString("wallpaper_image");
						String wallpaper_url_thumb = obj
								.getString("wallpaper_image_thumb");
						String category_name = obj.getString("category_name");
						String totalViews = obj.getString("total_views");
						AccountRecord item = new AccountRecord(id, cid,
								wallpaper_url, wallpaper_url_thumb,
								category_name, totalViews);
						// Each record is cached before being appended, so the offline path in
						// onCreate can rebuild the list.
						cacheHelper.saveAccount(item, "catlist");
						wallpapers.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reachedEnd = true;
				}
				refreshList();
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean executed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			executed = true;
			break;

		default:
			executed = super.onOptionsItemSelected(item);
			break;
		}
		return executed;
	}
	
	@Override
	public void onResume() {
		// Refreshes the grid and empty text on return to this screen, only when records are
		// already bound.
		if(adapter!=null && adapter.items.size()>0){
			adapter.notifyDataSetChanged();
			updateEmptyState();
		}
		super.onResume();
	}
}
