/*
 * Launch screen that shows a fading splash logo unless the app was just restarted. On each start
 * it either runs the update check or, until consent is given, shows the consent dialog after a
 * short delay. The update check reports back through the UpdateHostActivity callbacks, which start
 * the index update service, hand over to the app updater, finish, or show an error dialog. Session
 * data decoded from the launching intent is later passed to the unsupported-device browser screen.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AnalyticsActivity;
import jp.co.velmetia.android.multi_dic.app.AppConfirmer;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.CommonErrorAlert;
import jp.co.velmetia.android.multi_dic.app.MopitaBrowserActivity;
import jp.co.velmetia.android.multi_dic.app.UpdateHostActivity;
import jp.co.velmetia.android.multi_dic.index.IndexTask;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdateLauncher;
import jp.co.velmetia.session.codec.SessionDecoder;

/**
 * 検索画面起動クラス
 */
public class SearchTopActivity extends AnalyticsActivity implements
		UpdateHostActivity {
	/** ハンドラマップ */
	static final HashMap<String, ActivityLauncher> handlers = new ActivityHandlerMap();
	/** 再起動直後か (true の場合はスプラッシュを表示しない) */
	private boolean rebooted;
	/**
	 * Stays empty unless the activity was started with the external-launch extra set to true.
	 */
	private String sessionData = "";

	/**
	 * 同意後の処理 (同意済みを保存して確認処理を開始する)
	 */
	static void acceptConsensus(SearchTopActivity activity) {
		// Consent is stored before startUpdateCheck() runs, so the dialog does not return on the next
		// onStart.
		AppPreferences.setConsensus(Boolean.valueOf(true));
		AppConfirmer.startUpdateCheck(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 再起動フラグを取得する
		rebooted = AppPreferences.isReboot();

		if (!rebooted) {
			// 起動時のロゴ画像表示設定
			setContentView(R.layout.splash);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(300);
			ImageView logo = (ImageView) findViewById(R.id.logo);
			logo.startAnimation(anim);
		}
		
		Intent intent = this.getIntent();
		if( intent.hasExtra("jp.co.velmetia.sci.iai.IAI_FROM_M00001") 
				&& intent.getBooleanExtra("jp.co.velmetia.sci.iai.IAI_FROM_M00001", false) ){
			// 外部アプリからの起動の場合、セッション情報を取得する
			byte[] mtiSess = intent.getByteArrayExtra("jp.co.velmetia.sci.iai.IAI_MTISESS");
			new SessionDecoder();
			sessionData = SessionDecoder.decode(mtiSess);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super
				.onKeyUp(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 承諾済みの場合
		if (AppPreferences.isConsensus()) {
			// Once consent has been given, the update check runs on every onStart.
			AppConfirmer.startUpdateCheck(this);
		} else if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {

			// ユーザへの同意文ダイアログ表示 (表示中のダイアログがあれば重ねない)
			handler.postDelayed(showConsensusDialogTask, 1000);
		}

		// 再起動チェック判定用フラグ初期化
		if (rebooted) {

			// 初期設定完了
			rebooted = false;
			// The restart flag is cleared both in memory and in preferences, so the next cold
			// start shows the splash again.
			AppPreferences.setReboot(false);
		}
	}

	/**
	 * 画面を離れたときは、まだ表示していない同意文ダイアログを取りやめる (次の onStart で再度表示する)
	 */
	@Override
	protected void onStop() {
		handler.removeCallbacks(showConsensusDialogTask);
		super.onStop();
	}

	/** ハンドラ */
	private Handler handler = new Handler();

	/** 同意文ダイアログの表示 */
	private final Runnable showConsensusDialogTask = new ShowConsensusDialogTask(this);

	/**
	 * インデックス更新処理の開始
	 */
	private void startIndexUpdate() {
		// If the service is already running, no second task is started, but the next screen is
		// still opened below.
		if (!IndexUpdateService.isRunning(this)) {
			// Only an index info state of UPDATED or LATEST skips refreshing the index information
			// and runs verification alone; every other state does both.
			switch (AppPreferences.getIndexInfoState()) {
			default:
				IndexUpdateService.start(this,
						IndexTask.TASK_UPDATE_INFO_AND_VERIFICATION, false);
				break;
			case UPDATED:
			case LATEST:
				IndexUpdateService.start(this, IndexTask.TASK_VERIFICATION,
						false);
				break;
			}

		}

		// The next screen opens 300 ms later, whichever branch was taken.
		handler.postDelayed(new OpenActivityTask(this), 300);
	}

	@Override
	public final void onStartIndexUpdate() {
		startIndexUpdate();
	}

	@Override
	public final void onStartAppUpdate() {
		UpdateLauncher.launchUpdater(this);
		// The launch activity finishes once the updater has been launched.
		finish();
	}

	@Override
	public final void onRetryIndexUpdate() {
		startIndexUpdate();
	}

	@Override
	public final void onCancel() {
		finish();
	}

	@Override
	public final void onConnectionFailed() {
		// Shown with the tag "dialog", which onStart also checks, so the consent dialog is not
		// posted while this alert is showing.
		CommonErrorAlert.newInstance(getResources().getString(R.string.failed_to_connect)).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public final void onLatestAppCheckFailed() {
		CommonErrorAlert.newInstance(getResources().getString(R.string.failed_to_confirm_latest_app)).show(getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * 未サポートの端末の場合はエラーモピタ画面へ遷移
	 */
	@Override
	public final void onUnsupportedTerminal() {
		Intent intent = new Intent(this, MopitaBrowserActivity.class);
		intent.putExtra("BASE_URL",
				getString(R.string.mopita_url));
		intent.putExtra("RELATIVE_URL",
				getString(R.string.unsupport_url));
		intent.putExtra("TITLE",
				getString(R.string.unsupport_termimal));
		// Passes the session data decoded in onCreate; it is empty when the app was not started
		// from the external launcher.
		intent.putExtra("EX_IAI", sessionData);

		startActivity(intent);
	}
}
