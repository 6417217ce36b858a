/*
 * Lists the wallpapers stored under the "fav" key of CacheHelper in a two-column grid, and shows a
 * text view instead when there are none. onCreateView builds the grid and the first list. onResume
 * and setUserVisibleHint each load the list again and install a fresh WallpaperAdapter, so entries
 * saved elsewhere appear when the user comes back or switches to this tab. AppConfig.favoriteMode
 * is set to true here; it is a static flag that the Latest fragments set back to false when they
 * create their views.
 */
package com.solrivan.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.adapter.WallpaperAdapter;
import com.example.model.AccountRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

/**
 * Shows the wallpapers saved as favourites.
 */
public final class FavoriteWallpapersFragment extends Fragment {
	RecyclerView recyclerView;
	ArrayList<AccountRecord> favorites;
	WallpaperAdapter adapter;
	GridLayoutManager gridLayoutManager;
	CacheHelper dbHelper;
	TextView emptyView;
	DeviceUtil networkUtil;

	public static FavoriteWallpapersFragment newInstance() {
		FavoriteWallpapersFragment fragment = new FavoriteWallpapersFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View latestLayout = inflater.inflate(
				R.layout.fragment_fav_img, container, false);
		dbHelper = new CacheHelper(getActivity());
		emptyView = (TextView) latestLayout.findViewById(R.id.textView1);
		networkUtil = new DeviceUtil(getActivity());
		gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		// Full-span positions take the whole row (getSpanCount); every other item takes one of the 2
		// columns.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The lookup reads the adapter field each time layout asks, so it follows
				// whichever adapter the reloads below installed last. Positions the adapter
				// reports as last span both columns.
				return (adapter.isLastPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
		favorites = dbHelper.loadAccounts("fav");
		recyclerView = (RecyclerView) latestLayout.findViewById(R.id.recyclerView_fav);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new WallpaperAdapter(getActivity(), favorites);
		AppConfig.favoriteMode = true;
		recyclerView.setAdapter(adapter);
		if (favorites.size()==0)
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.INVISIBLE);

		return latestLayout;
	}

	@Override
	public void onResume() {
		// favorites is only assigned in onCreateView, so null means the views do not exist yet and
		// the reload is skipped.
		if (favorites != null) {
			// Reloads on every return, so favourites added elsewhere show here, even in a list
			// that started empty.
			favorites = dbHelper.loadAccounts("fav");
			adapter = new WallpaperAdapter(getActivity(), favorites);
			recyclerView.setAdapter(adapter);

			if (favorites.size()==0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// setUserVisibleHint can arrive before onCreateView has run. favorites is still null
			// then, which skips the reload so recyclerView and emptyView are not used before they
			// exist.
			if (favorites != null) {
				favorites = dbHelper.loadAccounts("fav");
				adapter = new WallpaperAdapter(getActivity(), favorites);
				recyclerView.setAdapter(adapter);

				if (favorites.size()==0)
					emptyView.setVisibility(View.VISIBLE);
				else
					emptyView.setVisibility(View.INVISIBLE);
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
