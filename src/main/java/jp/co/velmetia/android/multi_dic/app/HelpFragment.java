/*
 * Lists help topics from the help_list array and matches each row position to a path in
 * help_url_list, joined onto base_url. The inquiry page opens in MopitaBrowserActivity with the
 * inquiry title; every other page opens through ACTION_VIEW.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.SupportListAdapter;

public class HelpFragment extends ListFragment {

	/* 基底URL */
	private String baseUrl;

	private String[] helpUrlList;

	private SupportListAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Passing null means help rows have no subtitles.
		adapter = new SupportListAdapter(
				getActivity(),
				getResources().getStringArray(R.array.help_list),
				null);
		baseUrl = getResources().getString(R.string.base_url);
		helpUrlList = getResources().getStringArray(R.array.help_url_list);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row position indexes the path array directly, so help_list and help_url_list must
		// keep the same order and length.
		String helpURL = helpUrlList[position];
		String linkURL = FileUtils.appendSeparator(baseUrl) + helpURL;
		// The raw path, not the joined URL, is compared with the inquiry_html string to choose the
		// in-app browser.
		if(helpURL.equals(getResources().getString(R.string.inquiry_html))){
			MopitaBrowserActivity.start(getActivity(), linkURL, getResources().getString(R.string.inquiry));
		}else{
			Uri parsedUri = Uri.parse(linkURL);
			Intent openLink = new Intent(Intent.ACTION_VIEW, parsedUri);
			startActivity(openLink);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
