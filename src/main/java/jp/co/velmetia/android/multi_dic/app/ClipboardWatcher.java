/*
 * Listens for primary clipboard changes and opens FingerTraceSearchActivity with the copied text,
 * but only while this app is in the foreground. The foreground check walks the running processes
 * and picks the first foreground one that hosts no running service. The clip is read only if that
 * process's name equals the package name. The last launched text and its time are kept in
 * application.clipRecord, which suppresses a repeat of the same text within one second. Any
 * exception is swallowed, so a clipboard event cannot crash the app.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
	final SmartdicApplication application;

	private final ClipboardManager clipboardManager;
	private final Context context;

	ClipboardWatcher(
			SmartdicApplication application,
			ClipboardManager clipboardManager,
			Context context) {
		this.application = application;
		this.clipboardManager = clipboardManager;
		this.context = context;
	}

	@Override
	public final void onPrimaryClipChanged() {
		/* Only react when the first foreground process without a running service is this app. */
		try {
			ActivityManager am =
					(ActivityManager) com.shared.app.core.AppContextHolder.context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			RunningAppProcessInfo currentInfo = null;
			for (RunningAppProcessInfo app : am.getRunningAppProcesses()) {
				if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					String processName = app.processName;
					/* Whether any running service belongs to this process. */
					boolean isExists = false;
					if (processName != null && processName.length() > 0) {
						final int MAX_SERVICES_TO_BE_CHECKED = 9999;
						for (RunningServiceInfo serviceInfo : am.getRunningServices(MAX_SERVICES_TO_BE_CHECKED)) {
							if (serviceInfo.process.equals(processName)) {
								isExists = true;
								break;
							}
						}
					}

					if (!isExists) {
						currentInfo = app;
						break;
					}
				}
			}

			if (currentInfo != null && application.getPackageName().equals(currentInfo.processName)) {
				ClipData clip = clipboardManager.getPrimaryClip();
				if (clip != null) {
					ClipData.Item item = clip.getItemAt(0);
					if (item != null) {
						String clipText = item.getText().toString();
						final long timestamp = System.currentTimeMillis();
						// A launch needs no earlier record, different text, or more than 1000 ms
						// since the last launch. Example: after a launch at 5000 ms, the same text
						// at 5600 is skipped (600 ≤ 1000), and at 6200 it launches (1200 > 1000).
						// Skips don't refresh the record.
						if (application.clipRecord == null ||
								!application.clipRecord.text.equals(clipText) ||
								timestamp - application.clipRecord.timestamp > 1000) {
							application.clipRecord = new ClipRecord(application, clipText, timestamp);
							FingerTraceSearchActivity.launchFromContext(context, clipText);
						}
					}
				}
			}
		} catch (Exception e) { /* don't break the app. */ }
	}
}
