/*
 * Runs two network checks in sequence and reports each outcome to the host listener. First it asks
 * a terminal check service, sending the device's HTTP user agent, and stops with
 * onUnsupportedTerminal when the reply marks an afp terminal. Then it requests update info for the
 * current version code, and either shows an update dialog, starts an index update or reports a
 * failed check.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.support.v4.app.FragmentActivity;

import com.toolkit.core.util.ApiClient;
import com.toolkit.core.util.ApiSession;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.AppUtil;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

import org.json.JSONException;

final class UpdateCheckTask implements Runnable {
	private final FragmentActivity activity;
	private final UpdateHostActivity listener;

	UpdateCheckTask(FragmentActivity activity, UpdateHostActivity listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		//
		// キャリコ（端末判定）
		//
		String ua = System.getProperty("http.agent");
		String url = activity.getString(R.string.carrico_json_url);
		ApiSession session = new ApiSession();
		String result = ApiClient.request(url, AppPreferences.getConnectionTimeoutMilliSeconds(),
				AppPreferences.getSocketTimeoutMilliSeconds(), session, ua);
		// An empty first reply reports onConnectionFailed but does not return, so the update
		// request below still runs.
		if (TextUtil.isNullOrEmpty(result)) {
			listener.onConnectionFailed();
		} else {
			JsonTerminalInfo terminalInfo = null;
			// A terminal reply that fails to parse is ignored, and the update check goes on.
			try {
				terminalInfo = new JsonTerminalInfo(result);
				// afp端末かどうか判定.
				if (terminalInfo.isAfpTerminal()) {
					listener.onUnsupportedTerminal();
					return;
				}
			} catch (JSONException e) {
				;
			}
		}
		//
		// アプリ更新確認
		//
		int current = AppUtil.getVersionCode();
		// The current version code is substituted into the URL pattern from resources.
		url = String.format(activity.getString(R.string.app_json_url), current);
		session = new ApiSession();
		result = ApiClient.request(url, AppPreferences.getConnectionTimeoutMilliSeconds(),
				AppPreferences.getSocketTimeoutMilliSeconds(), session);
		if (TextUtil.isNullOrEmpty(result)) {
			listener.onConnectionFailed();
			return;
		}
		// A JSON error is swallowed in the catch and then reported by the finally block, because
		// success is still false.
		boolean success = false;
		try {
			UpdateResponse res = new UpdateResponse(result);
			int updateFlag = res.getUpdateFlag();
			int latestVersion = res.getLatestVersion();
			int forceFlag = res.getForceUpdateFlag();
			// A missing field reads as -1, so it ends the check with onLatestAppCheckFailed from the
			// finally block.
			if (updateFlag < 0 || latestVersion < 0 || forceFlag < 0) {
				return;
			}
			success = true;
			if(updateFlag == 1) {
				// A forced update always prompts; an optional one prompts only when latestVersion
				// differs from the stored code. Example: stored 12, latest 12, force 0 starts the
				// index update; latest 13 shows the dialog.
				if(forceFlag == 1 || AppPreferences.getLatestVersionCode() != latestVersion) {
					AppConfirmer.dialog = UpdateConfirmDialog.newInstance(forceFlag, res.getDescription());
					if(AppConfirmer.dialog != null) {
						AppConfirmer.dialog.show(activity.getSupportFragmentManager(), "dialog");// NON-NLS
					}
				} else {
					listener.onStartIndexUpdate();
				}
			} else {
				listener.onStartIndexUpdate();
			}
			// Stored on every successful path, the dialog one included, so an optional update for
			// the same version does not prompt again.
			AppPreferences.setLatestVersionCode(latestVersion);
		} catch (JSONException e) {
			;
		} finally {
			if(!success) {
				listener.onLatestAppCheckFailed();
			}
		}
	}
}
