/*
 * Shows GIFs fetched from AppConfig.gifUrl in a two-column grid, ten at a time. Each GifLoadTask
 * downloads the whole JSON array again and appends the next ten entries after those already in
 * gifs, so the size of the list acts as the paging cursor. The first load starts in onCreateView,
 * and EndlessScrollListener asks for more as the user scrolls. noMoreData stops further requests
 * once the array is used up or parsing fails. Nothing is cached, so when offline only a toast is
 * shown.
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

import com.example.adapter.GifAdapter;
import com.example.model.TagRecord;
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
 * Shows the latest GIFs, loaded page by page.
 */
public final class LatestGifsFragment extends Fragment {
	RecyclerView recyclerView;
	ArrayList<TagRecord> gifs;
	GifAdapter adapter;
	ProgressBar progressBar;
	GridLayoutManager gridLayoutManager;
	CacheHelper dbHelper;
	TextView emptyView;
	Boolean noMoreData = false;

	/**
	 * Reads adapter.gifs, so it needs an adapter in place; onPostExecute and onResume only call it
	 * once one exists.
	 */
	final void updateEmptyView() {
		if (adapter.gifs.size() == 0) {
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
		dbHelper = new CacheHelper(getActivity());
		progressBar = (ProgressBar) latestLayout.findViewById(R.id.progressBar1);
		gifs = new ArrayList<TagRecord>();
		gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (adapter.isLastPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
		emptyView = (TextView) latestLayout.findViewById(R.id.textView1);
		emptyView.setText(getResources().getString(R.string.no_gif));
		recyclerView = (RecyclerView) latestLayout.findViewById(R.id.recyclerView_latest);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		AppConfig.favoriteMode = false;

		recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
			@Override
			public void onLoadMore() {
				if (!noMoreData) {
					// Load the next page after a 2 second delay
					new Handler().postDelayed(new Runnable() {
						public void run() {
							GifLoadTask loadTask = new GifLoadTask();
							loadTask.execute(AppConfig.gifUrl);
						}
					}, 2000L);

				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/*
		 * If network connection is available, load GIFs,
		 * otherwise ask the user to connect.
		 * 
		 */
		if (DeviceUtil.isOnline(getActivity())) {
			GifLoadTask loadTask = new GifLoadTask();
			loadTask.execute(AppConfig.gifUrl);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.connect_net_load_gif),
					Toast.LENGTH_SHORT).show();
		}

		return latestLayout;
	}

	@Override
	public void onResume() {
		// Redraws the items already loaded when the fragment returns, without fetching; a missing
		// or empty adapter is left alone.
		if (adapter != null) {
			if (adapter.gifs.size() > 0) {
				adapter.notifyDataSetChanged();
				updateEmptyView();
			}
		}

		super.onResume();
	}

	/**
	 * Perform background operation asynchronously.
	 * Here we make http request and fetch data in background thread. Here we are fetching
	 * GIFs items.
	 */
	private final class GifLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner only appears for the first page; later pages load while the existing
			// grid stays on screen.
			if(gifs.size()==0)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... url) {
			return DeviceUtil.fetchJson(url[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The fragment may have been detached while the download ran, and getResources below
			// would fail on a detached fragment.
			if (!isAdded())
				return;
			if (gifs.size()==0)
				progressBar.setVisibility(View.INVISIBLE);
			if (response != null && response.length()!=0) {
				try {
					JSONObject resultObj = new JSONObject(response);
					JSONArray resultArr = resultObj.getJSONArray("HD_WALLPAPER");

					// With 25 entries on the server, the first two calls see 25 > 10 and 25 > 20
					// and add entries 0–9, then 10–19. The third call sees 25 <= 30, sets
					// noMoreData, and adds 20–24. getJSONObject(25) then throws JSONException past
					// the end; the catch below handles it, and the items already added stay.
					if (resultArr.length()<=gifs.size()+10) {
						noMoreData = true;
					}

					int start = gifs.size();
					for (int i = start; i < start+10; i++) {
						JSONObject item = resultArr.getJSONObject(i);

						String id = item.getString("id");
						String gifImg = item.getString("gif_image");
						String tViews = item.getString("total_views");

						TagRecord tr = new TagRecord(id, gifImg, tViews);
						gifs.add(tr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					noMoreData = true;
				}

				// Ten or fewer items means this was the first batch, so the adapter is created
				// around gifs. Later batches are appended to the same list, so a notify is enough.
				// An empty array leaves gifs empty, creates an empty adapter and shows the no-GIF
				// text.
				if (gifs.size()<11) {
					adapter = new GifAdapter(getActivity(), gifs);
					recyclerView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				updateEmptyView();
			} else {
				String message = getResources().getString(R.string.no_data_found);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
