package jp.co.velmetia.android.multi_dic.app;

/**
 * The screen that runs the startup checks (AppConfirmer, UpdateCheckTask, UpdateConfirmDialog)
 * and takes each of their outcomes.
 */
public interface UpdateHostActivity {
	/** Nothing to update: go on with the index update. */
	void onStartIndexUpdate();

	/** The user chose to update the app. */
	void onStartAppUpdate();

	/** The user declined an optional update: go on. */
	void onRetryIndexUpdate();

	/** The user declined a forced update. */
	void onCancel();

	void onConnectionFailed();

	void onLatestAppCheckFailed();

	/** The device check reported an unsupported device. */
	void onUnsupportedTerminal();
}
