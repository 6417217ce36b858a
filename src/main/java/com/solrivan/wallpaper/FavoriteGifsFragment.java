package com.solrivan.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.adapter.GifAdapter;
import com.example.model.TagRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

/**
 * Shows the GIFs saved as favourites.
 */
public final class FavoriteGifsFragment extends Fragment {
	RecyclerView recyclerView;
	ArrayList<TagRecord> favorites;
	GifAdapter adapter;
	GridLayoutManager gridLayoutManager;
	CacheHelper dbHelper;
	TextView emptyView;
	DeviceUtil networkUtil;

	public static FavoriteGifsFragment newInstance() {
		FavoriteGifsFragment fragment = new FavoriteGifsFragment();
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
		// columns. The lookup reads adapter, so it must be set before layout runs.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (adapter.isLastPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
		favorites = dbHelper.loadFavoriteGifs();
		recyclerView = (RecyclerView) latestLayout.findViewById(R.id.recyclerView_fav);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new GifAdapter(getActivity(), favorites);
		// A static flag shared by all fragments; the last fragment created sets the mode the
		// adapters read.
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
		// favorites is null until onCreateView has run, so this skips the first resume before
		// views exist.
		if (favorites != null) {
			// Reloads on every return, so favourites added elsewhere show here, even in a list
			// that started empty.
			favorites = dbHelper.loadFavoriteGifs();
			adapter = new GifAdapter(getActivity(), favorites);
			recyclerView.setAdapter(adapter);

			if (favorites.size()==0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}
}
