/*
 * Hosts two favourites tabs in a ViewPager driven by a TabLayout: position 0 shows the saved
 * wallpapers and any other position shows the saved GIFs. The pager adapter is built on the child
 * fragment manager, so the tab fragments are managed by this fragment rather than by the activity.
 */
package com.solrivan.wallpaper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.util.AppConfig;
import com.prabhas.wallpaper.R;

/**
 * Shows the favourite wallpapers and GIFs in two tabs.
 */
public final class FavoritesFragment extends Fragment {
	private TabLayout tabLayout;
	/**
	 * Static and public, so the pager can be reached without an instance; each onCreateView
	 * replaces it with the newly inflated one.
	 */
	public static ViewPager viewPager;

	/**
	 * Sets up the tabs and their pager.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View homeLayout = inflater.inflate(
				R.layout.fragment_favorite, container, false);
		setHasOptionsMenu(true);

		viewPager = (ViewPager) homeLayout.findViewById(R.id.viewpager_fav);
		tabLayout = (TabLayout) homeLayout.findViewById(R.id.tabs);
		tabLayout.setBackgroundColor(AppConfig.themeColor);
		tabLayout.setupWithViewPager(viewPager);
		FavoritesPagerAdapter adapter = new FavoritesPagerAdapter(getChildFragmentManager());
		// There are only two pages, so a limit of 2 keeps both tab fragments alive while the user
		// switches between them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);

		return homeLayout;
	}

	final class FavoritesPagerAdapter extends FragmentPagerAdapter {
		public FavoritesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			if (arg0 == 0){
				fragment = new FavoriteWallpapersFragment();
				fragment = FavoriteWallpapersFragment.newInstance();
			}
			else {
				fragment = new FavoriteGifsFragment();
				fragment = FavoriteGifsFragment.newInstance();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must agree with getItem and getPageTitle, which treat every position other than 0 as
			// the GIF tab.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			if (position == 0) {
				title = getResources().getString(R.string.wallpapers);
			} else {
				title = getResources().getString(R.string.gifs);
			}
			return title;
		} 
	}
}
