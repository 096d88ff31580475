/*
 * Feeds the activity's words to a ViewPager, one new WordDescriptionFragment per position, and
 * passes each page selection back to the activity. The activity's words list, its single word and
 * its wordCount are read on every call, so the activity keeps them in step.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import jp.co.velmetia.android.multi_dic.page.HistoryEntry;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * One WordDescriptionFragment per word of the activity; a page change selects that word.
 */
final class WordPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	final WordDescriptionsActivity activity;

	WordPagerAdapter(WordDescriptionsActivity activity, WordPageHost host) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	private WordEntry wordAt(int position) {
		// When the activity has no words list, every position maps to the activity's single word.
		return activity.words != null ? activity.words.get(position).word : activity.word;
	}

	@Override
	public int getCount() {
		return activity.wordCount;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for the position yet.
		WordDescriptionFragment fragment = new WordDescriptionFragment();
		Bundle args = new Bundle();
		// The fragment reads its word from this argument key, wrapped in a fresh HistoryEntry.
		args.putParcelable("ARGUMENT_PAGE_INFO_ITEM", new HistoryEntry(wordAt(position)));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is formatted with the word format preference as it stands when the title is
		// asked for.
		return wordAt(position).formatFor(AppPreferences.getAppearanceUniqueWordFormat());
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectPage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
