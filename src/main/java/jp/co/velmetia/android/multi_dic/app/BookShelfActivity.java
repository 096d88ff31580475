/*
 * Home bookshelf screen. Its action bar carries a custom view with an update button, a badge
 * showing how many index databases need updating, and a small progress spinner; the menu opens
 * search, history, settings, help and about, or starts an index update check.
 * updateIndexStatusViews reads the stored update state and count from AppPreferences and sets up
 * those views to match. A ClearStackReceiver is registered for the whole activity lifetime, while
 * BookShelfReceiver is registered only between onResume and onPause. A daemon Timer runs
 * NotificationCheckTask once, one second after creation. Each resume cancels notification 0, posts
 * a ShelfRefreshTask and records this activity as the boot activity.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Timer;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.index.IndexNotifications;
import jp.co.velmetia.android.multi_dic.index.UpdateStatus;
import jp.co.velmetia.android.multi_dic.index.IndexTask;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.view.BalloonPopup;

/**
 * 本の背表 棚を表示する [アクティビティ / Activity]
 */
public class BookShelfActivity extends AnalyticsActivity {

	/**
	 * Created once in onCreate but registered only while the activity is resumed.
	 */
	private BookShelfReceiver indexUpdateReceiver;
	/**
	 * Launches BookShelfActivity
	 *
	 * @param launchActivity
	 */
	public static void launch(Activity launchActivity) {

		Intent bookShelfIntent = new Intent(launchActivity, BookShelfActivity.class);
		bookShelfIntent.setAction(Intent.ACTION_VIEW);
		// REORDER_TO_FRONT brings an existing instance of this activity forward instead of
		// stacking a second one.
		bookShelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		launchActivity.startActivity(bookShelfIntent);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it stays active even while the
	 * activity is paused.
	 */
	private ClearStackReceiver clearStackReceiver;

    /** アップデートボタンのイメージ */
    ImageButton updateButton;

    /** アップデート可能数の表示部分 */
    TextView updateNumIndicator;

    /** アップデートの処理中を示すプログレスバー */
    ProgressBar progressBar;

    /** インデックスの更新を促す吹き出し */
    BalloonPopup updateBalloon;

	/**
	 * インデックス更新の状態に合わせてアクションバーの表示を更新する
	 */
	void updateIndexStatusViews() {
		int taskState = AppPreferences.getIndexUpdatingState();
		int updatableCount = AppPreferences.getNumOfRequireUpdateIndexDatabase();
		updateNumIndicator.setText(Integer.toString(updatableCount));
		// INVISIBLE rather than GONE keeps the badge's space, so the action bar layout does not
		// shift when the count reaches 0.
		updateNumIndicator.setVisibility(updatableCount > 0 ? View.VISIBLE : View.INVISIBLE);

		// State 1 sets up the update button; states 2, 4 and 6 show the spinner and a progress
		// subtitle. Any other value leaves every view as it was.
		switch (taskState) {
		case 1:
			progressBar.setVisibility(View.INVISIBLE);
			UpdateStatus status = AppPreferences.getIndexInfoState();
			// && binds tighter than ||, so the button shows when the status is neither UPDATED nor
			// LATEST, or when any count is pending. For example, LATEST with count 2 shows it, and
			// UPDATED with count 0 hides it.
			if (status != UpdateStatus.UPDATED && status != UpdateStatus.LATEST || updatableCount != 0) {
				updateButton.setVisibility(View.VISIBLE);
				// A new balloon is created only when none is on screen and at least one update is
				// pending, so repeated calls do not stack balloons.
				if ((updateBalloon == null || !updateBalloon.isShowing()) && updatableCount > 0) {
					ImageButton anchor = updateButton;
					String message = getResources().getString(R.string.require_update_index);
					if (anchor != null) {
						updateBalloon = BalloonPopup.create(this, message);
						updateBalloon.showAt(anchor);
					}
				}
			} else {
				updateButton.setVisibility(View.INVISIBLE);
			}
			// Clears any progress subtitle left over from a running state.
			getSupportActionBar().setSubtitle(null);
			break;

		case 2:
		case 4:
		case 6:
			progressBar.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			// The subtitle text is chosen by IndexNotifications from the state code itself.
			getSupportActionBar().setSubtitle(IndexNotifications.getProgressMessage(taskState));
			break;

		default:
			break;
		}
	}

	boolean isIndexUpdateRunning() {
		return IndexUpdateService.isRunning(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Setting theme
		this.setTheme(ThemeUtils.getThemeResource(ThemeVariant.TRIPLET));

		super.onCreate(savedInstanceState);

		final String jsonUrl = this.getString(R.string.notifications_json_url);

		clearStackReceiver = new ClearStackReceiver(this);
		clearStackReceiver.register();

		indexUpdateReceiver = new BookShelfReceiver(this, this);

		setContentView(R.layout.bookshelf);
		ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
		getSupportActionBar().setIcon(R.drawable.ic_home_bookshelf);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		ActionBar actionBar = getSupportActionBar();

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because setCustomView below attaches it to the action bar.
		View customNav = layoutInflater.inflate(R.layout.bookshelf_custom_view, null);
		updateButton = (ImageButton) customNav.findViewById(R.id.update);
		updateButton.setOnClickListener(new UpdateButtonClickListener(this));
		updateButton.setOnLongClickListener(new UpdateButtonLongClickListener(this));
		updateButton.setImageResource(R.drawable.ic_menu_refresh);

		progressBar = (ProgressBar) customNav.findViewById(R.id.progress_small);
		updateNumIndicator = (TextView) customNav.findViewById(R.id.update_num_indicator);
		// The custom view wraps its content in width, fills the action bar's height and is aligned
		// to the right.
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL |
				Gravity.RIGHT));

		// Timer(true) runs on a daemon thread, so it does not keep the process alive. The task
		// runs once, 1000 ms later, on that timer thread rather than the UI thread.
		Timer timer = new Timer(true);
		timer.schedule(new NotificationCheckTask(this, jsonUrl, this), 1000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.bookshelf_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		clearStackReceiver.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (MenuKeyHandler.handleMenuKey(this, keyCode, event)) return true;
		return super.onKeyUp(keyCode, event);
	}


    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Result defaults to true. Only the default branch replaces it with the superclass's
		// answer.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
		// The home item and the search item both open SweepSearchActivity; neither one finishes
		// this screen.
		case R.id.menu_search:
			SweepSearchActivity.launch(this);
			break;

		case R.id.menu_histories:
			HistoriesActivity.start(this);
			break;

		case R.id.menu_preferences:
			MainPreferenceActivity.start(this);
			break;

		case R.id.menu_help:
			HelpActivity.launch(this);
			break;

		case R.id.menu_about:
			AboutActivity.launch(this);
			break;

		case R.id.menu_confirm_update:
			// アップデート確認の開始
			if (!IndexUpdateService.isRunning(this)) {
				IndexUpdateService
						.start(this, IndexTask.TASK_UPDATE_INFO_AND_VERIFICATION, true);
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Matches the register call in onResume. The balloon is dismissed so it is not left
		// showing over a paused window.
		indexUpdateReceiver.unregister();
		if (updateBalloon != null) {
			updateBalloon.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		indexUpdateReceiver.register();

		/* お知らせの通知を消去する */
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This cancel takes effect only if 0 is the id the notification was posted with.
		notificationManager.cancel(0);

		// Posting through the progress bar's queue runs the refresh on the UI thread after the
		// current resume work finishes.
		progressBar.post(new ShelfRefreshTask(this));

		stampBootActivity();
	}

	/**
	 * Write which activity this will be.
	 *
	 */
	private void stampBootActivity() {
		// Stores the simple class name, "BookShelfActivity".
		AppPreferences.setBootActivity(BookShelfActivity.class.getSimpleName());
	}

}
