package com.solrivan.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.CategoryAdapter;
import com.example.model.ContactRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.example.util.EndlessScrollListener;
import com.example.util.ItemClickTouchListener;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the list of wallpaper categories; tapping one opens its wallpapers.
 */
public final class CategoryFragment extends Fragment {
	RecyclerView recyclerView;
	ArrayList<ContactRecord> categories;
	private ContactRecord selectedCategory;
	ProgressBar progressBar;
	CacheHelper dbHelper;
	TextView emptyView;
	LinearLayoutManager layoutManager;
	CategoryAdapter adapter;
	Boolean noMoreData = false;

	/**
	 * Rebuilds the adapter while the list holds at most one page (10 items) or none exists yet;
	 * after that the existing adapter is only told its data changed, via the notify call
	 * shown.
	 */
	public void updateList() {
		if (categories.size()<11 || adapter == null) {
			adapter = new CategoryAdapter(getActivity(), categories);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Reads the adapter's items, not categories, so the empty text matches what is shown.
		if (adapter.categories.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the categories from the web, or from the local cache when offline.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View homeLayout = inflater.inflate(
				R.layout.fragment_allphotos, container, false);
		dbHelper = new CacheHelper(getActivity());
		emptyView = (TextView) homeLayout.findViewById(R.id.textView1);
		progressBar = (ProgressBar) homeLayout
				.findViewById(R.id.progressBar1);

		categories = new ArrayList<ContactRecord>();

		layoutManager=new LinearLayoutManager(getActivity());
		recyclerView = (RecyclerView) homeLayout.findViewById(R.id.recyclerView_cat);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		/*
		 * Here we handle the touch event on the recyclerview items
		 */
		AppConfig.favoriteMode =false;
		// Taps reach this listener only through ItemClickTouchListener; position indexes
		// categories, which must be the same list the adapter shows.
		recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), new ItemClickTouchListener.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				selectedCategory = categories.get(position);
				String cid = selectedCategory.id;
				// The category's id and name are those of the
				// insert below; CategoryItem reads both from AppConfig.
				AppConfig.categoryPath = selectedCategory.id;
				Log.e("cat_id",cid);
				AppConfig.title = selectedCategory.name;
				Intent intent = new Intent(getActivity(),CategoryItem.class);
				startActivity(intent);
			}
		}));

		recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				// noMoreData is set once a page comes back short or fails to parse, so further
				// scrolling only shows a toast.
				if (!noMoreData) {
					// Load the next page after a 2 second delay
					new Handler().postDelayed(new Runnable() {
						public void run() {
							CategoryLoadTask loadTask = new CategoryLoadTask();
							loadTask.execute(AppConfig.categoryUrl);
						}
					}, 2000L);

				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
				}
			}
		});

		/*
		 * If network connection is available, load
		 * categories, otherwise load from database.
		 * 
		 */
		if (DeviceUtil.isOnline(getActivity())) {
			CategoryLoadTask loadTask = new CategoryLoadTask();
			loadTask.execute(AppConfig.categoryUrl);
		} else {
			// Replaces the empty list with the cached rows; if the cache is empty the empty view
			// is shown by updateList.
			categories = dbHelper.loadCategories("cat");
			if(categories.size()==0) {
				Toast.makeText(getActivity(),getResources().getString(R.string.first_load_internet),
						Toast.LENGTH_SHORT).show();
			}
			updateList();
		}

		return homeLayout;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// String.valueOf turns a null field into the text "null" rather than throwing.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Perform background operation asynchronously.
	 * Here we make http request and fetch data in background thread. 
	 * Here we are fetching the categories and caching them.
	 */
	private final class CategoryLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only for the first page; later pages load while the list stays
			// on screen.
			if(categories.size()==0)
				progressBar.setVisibility(View.VISIBLE);
			// The list is hidden during every load, including later pages, and shown again in
			// onPostExecute.
			recyclerView.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... url) {
			return DeviceUtil.fetchJson(url[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (!isAdded())
				return;
			if (categories.size()==0)
				progressBar.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			if (response != null && response.length()!=0) {
				try {
					JSONObject resultObj = new JSONObject(response);
					JSONArray resultArr = resultObj.getJSONArray("HD_WALLPAPER");

					// Fewer than 11 items beyond those already held means this is the last page.
					// Example: 20 held and 28 returned gives 28 <= 30, so paging stops.
					if (resultArr.length()<=categories.size()+10) {
						noMoreData = true;
					}

					int start = categories.size();
					// Always reads 10 items from the current offset; on a short last page
					// getJSONObject throws JSONException past the end, which ends the loop, and
					// the items added before it are kept.
					for (int i = start; i < start+10; i++) {
						JSONObject item = resultArr.getJSONObject(i);

						String cid = item.getString("cid");
						String cName = item.getString("category_name");
						String img = item.getString("category_image");
						String img_thumb = item.getString("category_image_thumb");
						String numWall = item.getString("total_wallpaper");

						ContactRecord c = new ContactRecord(cid, cName, img, img_thumb, numWall);
						categories.add(c);

						// Each fetched item is also written to the 'cat' table that the offline
						// path reads back.
						String query = "insert into 'cat' (cid,cname,img,img_thumb,tot_wall) values ('"
								+ escapeSql(c.id) + "','" + escapeSql(c.name)
								+ "','" + escapeSql(c.imageUrl) + "','"
								+ escapeSql(c.thumbnailUrl) + "','"
								+ escapeSql(c.wallpaperCount) + "')";
						dbHelper.execSql(query);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure or running past the array end both stop paging.
					noMoreData = true;
				}

				// Runs even after an exception so items added before the failure are shown.
				updateList();
			} else {
				String message = getResources().getString(R.string.no_more_data);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
