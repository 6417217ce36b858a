/*
 * Shows the latest wallpapers from AppConfig.wallpaperUrl in a two-column grid, paged ten at a
 * time like the GIF list. Each fetched wallpaper is also saved to CacheHelper under "latest". When
 * the device is offline at creation, that saved list is shown instead and no request is made. The
 * size of wallpapers is the paging cursor, and noMoreData ends further loads once the server array
 * is used up or fails to parse.
 */
package com.solrivan.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.WallpaperAdapter;
import com.example.model.AccountRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.example.util.EndlessScrollListener;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the latest wallpapers, loaded page by page.
 */
public final class LatestWallpapersFragment extends Fragment {
	RecyclerView recyclerView;
	ArrayList<AccountRecord> wallpapers;
	WallpaperAdapter adapter;
	ProgressBar progressBar;
	GridLayoutManager gridLayoutManager;
	CacheHelper dbHelper;
	TextView emptyView;
	Boolean noMoreData = false;

	/**
	 * Needs a non-null adapter; it is reached only after onPostExecute or onResume has one in
	 * place.
	 */
	final void updateEmptyView() {
		if (adapter.items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View latestLayout = inflater.inflate(
				R.layout.fragment_latest, container, false);
		progressBar = (ProgressBar) latestLayout.findViewById(R.id.progressBar1);
		dbHelper = new CacheHelper(getActivity());
		wallpapers = new ArrayList<AccountRecord>();
		gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (adapter.isLastPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
		emptyView = (TextView) latestLayout.findViewById(R.id.textView1);
		emptyView.setText(getResources().getString(R.string.no_latest));
		recyclerView = (RecyclerView) latestLayout.findViewById(R.id.recyclerView_latest);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		AppConfig.favoriteMode =false;

		recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
			@Override
			public void onLoadMore() {
				if (!noMoreData) {
					// Load the next page after a 2 second delay
					new Handler().postDelayed(new Runnable() {
						public void run() {
							WallpaperLoadTask loadTask = new WallpaperLoadTask();
							loadTask.execute(AppConfig.wallpaperUrl);
						}
					}, 2000L);

				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
				}
			}
		});

		/*
		 * If network connection is available, load the latest wallpapers,
		 * otherwise load from database.
		 * 
		 */
		if (DeviceUtil.isOnline(getActivity())) {
			WallpaperLoadTask loadTask = new WallpaperLoadTask();
			loadTask.execute(AppConfig.wallpaperUrl);
		} else {
			// Offline, the list comes from the cache. With nothing saved, only a toast appears and
			// adapter stays null, so the grid stays blank and updateEmptyView is not called.
			wallpapers = dbHelper.loadAccounts("latest");
			if(wallpapers.size()==0) {
				Toast.makeText(getActivity(),getResources().getString(R.string.first_load_internet),
						Toast.LENGTH_SHORT).show();
			} else {
				// If a load runs later, its slice starts after the cached count, because
				// wallpapers.size() is the cursor.
				adapter = new WallpaperAdapter(getActivity(), wallpapers);
				recyclerView.setAdapter(adapter);
			}
		}

		return latestLayout;
	}

	@Override
	public void onResume() {
		if (adapter != null) {
			if (adapter.items.size() > 0) {
				adapter.notifyDataSetChanged();
				updateEmptyView();
			}
		}

		super.onResume();
	}

	/**
	 * Perform background operation asynchronously.
	 * Here we make http request and fetch data in background thread. Here we are fetching
	 * HD wallpapers items.
	 */
	private final class WallpaperLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only for an empty list, so it shows on the first page but not
			// while appending.
			if(wallpapers.size()==0)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... url) {
			return DeviceUtil.fetchJson(url[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Skip all UI work if the fragment was detached while the request ran; getResources
			// below needs it attached.
			if (!isAdded())
				return;
			if (wallpapers.size()==0)
				progressBar.setVisibility(View.INVISIBLE);
			if (response != null && response.length()!=0) {
				try {
					JSONObject resultObj = new JSONObject(response);
					JSONArray resultArr = resultObj.getJSONArray("HD_WALLPAPER");

					// With 12 entries, the first call sees 12 > 10 and adds entries 0–9. The next
					// call sees 12 <= 20, sets noMoreData, and adds entries 10 and 11.
					// getJSONObject(12) then throws JSONException, and the catch leaves the same
					// end state.
					if (resultArr.length()<=wallpapers.size()+10) {
						noMoreData = true;
					}

					int start = wallpapers.size();
					for (int i = start; i < start+10; i++) {
						JSONObject item = resultArr.getJSONObject(i);

						String pId = item.getString("id");
						String cId = item.getString("cid");
						String img = item.getString("wallpaper_image");
						String img_thumb = item.getString("wallpaper_image_thumb");
						String cName = item.getString("category_name");
						String tViews = item.getString("total_views");

						AccountRecord a = new AccountRecord(pId, cId, img, img_thumb, cName, tViews);
						// Each entry is saved under "latest" before it is shown, so the offline
						// path in onCreateView can use it next time. The save happens inside the
						// loop, so an exception midway leaves the earlier entries saved.
						dbHelper.saveAccount(a, "latest");
						wallpapers.add(a);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					noMoreData = true;
				}

				// Ten or fewer items means this was the first batch here, so the adapter is
				// created. After that the same list grows and a notify redraws it.
				if (wallpapers.size()<11) {
					adapter = new WallpaperAdapter(getActivity(), wallpapers);
					recyclerView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				updateEmptyView();
			} else {
				// Reached when the request returned null or an empty string. noMoreData is not
				// set, so a later scroll will try again.
				String message = getResources().getString(R.string.no_data_found);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
