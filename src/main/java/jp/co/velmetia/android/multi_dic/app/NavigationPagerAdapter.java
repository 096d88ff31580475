/*
 * Supplies the three pages of the search pager: input history at 0, the shelf result list at 1 and
 * the hit results at 2.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class NavigationPagerAdapter extends FragmentPagerAdapter {
	final TabbedSearchActivity activity;
	public NavigationPagerAdapter(TabbedSearchActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Must match the cases in getItem, whose default throws; TabbedSearchActivity also looks
		// pages 1 and 2 up by these positions.
		return 3;
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment ret = null;
		switch(position) {
		case 0:
			ret = new HistoryListFragment();
			break;
		case 1:
			ret = new SearchResultListFragment();
			break;
		case 2:
			ret = new SearchResultFragment();
			break;
		default:
			throw new IllegalStateException("NavigationPagerAdapter: undefined position");
		}
		return ret;
	}
}
