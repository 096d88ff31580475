/*
 * Builds the about list from the about_list string array and matches each row position to an entry
 * in about_url_list. A tap is routed by that entry: to the notification list, to the updater for
 * "latest", to the in-app browser for the mopita URL, to an external viewer for http links, or to
 * a path joined onto base_url. On each resume it parses the stored notifications JSON, counts
 * unread items and rewrites row 0's title in place with an unread badge. It then invalidates the
 * adapter so the list redraws.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.SupportListAdapter;
import jp.co.velmetia.android.multi_dic.notification.NotificationListActivity;
import jp.co.velmetia.android.multi_dic.notification.NotificationStore;
import jp.co.velmetia.android.multi_dic.notification.NotificationSync;
import jp.co.velmetia.android.multi_dic.util.AppUtil;
import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdateLauncher;

/**
 * 本アプリケーションについてを表示するFragmentです。
 *
 */
@SuppressLint("DefaultLocale")
public class AboutFragment extends ListFragment {

	/* 「通知」文字列 */
	private String notificationTitle;
	/* お知らせ一覧のURL */
	private String notificationListUrl;
	/* MOPITAのURL*/
	private String mopitaUrl;
	/* 基底URL */
	private String baseUrl;

	/**
	 * Row titles. Element 0 is rewritten on every resume, so it must stay the notification row.
	 */
	private String[] aboutList;
	/**
	 * Parallel to aboutList: the entry at the same index decides what a tap on that row opens.
	 */
	private String[] aboutUrlList;

	private SupportListAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		notificationTitle = getResources().getString(R.string.notification);
		notificationListUrl = getResources().getString(R.string.notification_list_url);

		aboutList = getResources().getStringArray(R.array.about_list);
		String[] subtitles = new String[aboutList.length];
		// Only row 1 gets a subtitle, the app version name; every other row keeps a null subtitle.
		// This needs about_list to have at least two entries.
		subtitles[1] = AppUtil.getVersionName();

		adapter = new SupportListAdapter(getActivity(), aboutList, subtitles);
		baseUrl = getResources().getString(R.string.base_url);
		mopitaUrl = getResources().getString(R.string.mopita_url);
		aboutUrlList = getResources().getStringArray(R.array.about_url_list);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row position indexes the URL array directly, so both string arrays must keep the
		// same order and length. A null entry makes the tap do nothing.
		String url = aboutUrlList[position];
		if (url == null) return;
		if (url.equals(notificationListUrl)) {
			NotificationListActivity.start(getActivity());
		}  else if (url.equals("latest")) {
			UpdateLauncher.launchUpdater(getActivity());
        } else if (url.equals(mopitaUrl)) {
            MopitaBrowserActivity.start(getActivity(), url, aboutList[position]);
		} else if (url.startsWith("http")) {
			Uri parsedUri = Uri.parse(url);

			Intent openLink = new Intent(Intent.ACTION_VIEW, parsedUri);
			startActivity(openLink);
		} else {
			// Anything else is treated as a path under baseUrl. For example, the entry "faq.html"
			// opens baseUrl, then a separator, then faq.html.
			String linkURL = FileUtils.appendSeparator(baseUrl) + url;
			Uri parsedUri = Uri.parse(linkURL);

			Intent openLink = new Intent(Intent.ACTION_VIEW, parsedUri);
			startActivity(openLink);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onResume() {
		super.onResume();

		String notificationJson = AppPreferences.getNotificationsJson();
		Gson parser = new Gson();
		NotificationStore store = parser.fromJson(notificationJson, NotificationStore.class);

		// With 3 unread items, row 0 becomes the title followed by " <font color=\"#ff8080\">New!
		// (3)</font>". With 0 unread, it resets to the plain title.
		int unreadCount = NotificationSync.countUnread(store);
		if (unreadCount > 0) {
			aboutList[0] = notificationTitle +
					String.format(" <font color=\"#ff8080\">New! (%d)</font>", unreadCount);
		} else {
			aboutList[0] = notificationTitle;
		}
		// Only the array element changed, so the adapter is told its data is invalid to force the
		// list to redraw with the new title.
		adapter.notifyDataSetInvalidated();
	}

}
