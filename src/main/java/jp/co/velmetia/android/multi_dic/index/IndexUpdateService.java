/*
 * Background IntentService that refreshes the index description and checks each MTI dictionary's
 * local index file against its stored MD5. For TASK_UPDATE_ALL it also downloads and decompresses
 * the files that fail the check. Intents are handled one at a time on the worker thread. Progress
 * goes out as numbered broadcasts: 2–3 around the remote check, 4–5 around verification, 6–7
 * around the update, and 1 at the end. Toasts are posted to the main thread through the Handler
 * made in onCreate. Verification sets pendingCount and updateIndexDatabase decrements it, and each
 * change is saved to AppPreferences.
 */
package jp.co.velmetia.android.multi_dic.index;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import com.shared.android.app.TimeUtils;
import com.common.util.io.FileUtils;
import com.shared.util.io.LzmaUtils;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.download.DownloadResult;
import jp.co.velmetia.android.multi_dic.download.FileDownloader;
import jp.co.velmetia.android.multi_dic.storage.StorageManager;
import jp.co.velmetia.android.multi_dic.storage.StorageState;

public class IndexUpdateService extends IntentService {
	private final static String EXTRA_TASK_TYPE = "EXTRA_TASK_TYPE";
	private final static String EXTRA_DOES_ALERT_ON_SUCCESS = "EXTRA_DOES_ALERT_ON_SUCCESS";

	private Handler handler;
	/** Number of dictionaries requiring index database update. */
	private int pendingCount;
	/**
	 * -1 unless the last update stopped for lack of space, in which case it holds the shortfall in
	 * bytes.
	 */
	private long insufficientBytes;

	
	/**
	 * The task travels as its enum name and is parsed back with IndexTask.valueOf in
	 * onHandleIntent.
	 */
	public static void start(ContextWrapper context, IndexTask task, boolean doesAlertOnSuccess) {
		Intent intent = new Intent(context, IndexUpdateService.class);
		intent.putExtra(EXTRA_TASK_TYPE, task.name());
		intent.putExtra(EXTRA_DOES_ALERT_ON_SUCCESS, doesAlertOnSuccess);
		context.startService(intent);
	}
	
	/**
	 * Checks if this service is running.
	 * @param context A context.
	 * @return true if this service is running, otherwise false.
	 */
	public static boolean isRunning(Context context) {
		String serviceName = IndexUpdateService.class.getName();
		ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	
	public IndexUpdateService() {
		super("IndexUpdateService");
	}
	
	public IndexUpdateService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppPreferences.isSupported();
		
		// Reset on every intent because one service instance handles all queued intents.
		insufficientBytes = -1;
		
		// Prepare arguments
		boolean doesAlertOnSuccess = intent.getBooleanExtra(EXTRA_DOES_ALERT_ON_SUCCESS, false);
		// A missing or unknown name makes valueOf throw, so intents must carry the extra that
		// start() sets.
		IndexTask task = IndexTask.valueOf(intent.getStringExtra(EXTRA_TASK_TYPE));

		// Check status of remote index json
		UpdateStatus status;
		// TASK_VERIFICATION reuses the stored state without any network access. Other tasks go
		// through checkIndexStatus, which may also return the stored state.
		if (task == IndexTask.TASK_VERIFICATION) {
			// Use cached state
			status = AppPreferences.getIndexInfoState();
		} else {
			// Check again
			status = checkIndexStatus(task);
		}
		
		// Local files are checked only when the index description is known good (LATEST or
		// UPDATED); otherwise a failure toast is shown.
		if (status == UpdateStatus.LATEST || status == UpdateStatus.UPDATED) {
			
			StorageState storageState = StorageManager.instance.receiver.getState();
			DictionaryManager dictManager = DictionaryManager.getInstance();
			IndexUpdateResult result = IndexUpdateResult.SUCCESS;
			
			// Verify current index database
			IndexNotifications.broadcastUpdateState(4);
			switch (storageState) {
				case MOUNTED:
				// Verification only reads files, so a read-only mount is accepted here.
				case MOUNTED_READ_ONLY: {
					String basePath = AppPreferences.getDatabasesPath();
					List<String> codes = dictManager.getDictionaryCodes(1L, "priority asc");
					
					TimeUtils.getAvailableBytes();
					pendingCount = 0;
					for (String code: codes) {
						// Only dictionaries whose provider is MTI have index databases; all others
						// are skipped and not counted.
						if (!(dictManager.getDictionaryByCode(code).getInfo().getProvider() == DictionaryProvider.MTI)) {
							continue;
						}
						String name = code + "_index.db";
						String path = FileUtils.appendSeparator(basePath) + name;
						boolean isIndexDatabase = false;
						if (FileUtils.exists(path)) {
							// A file counts as valid only when its MD5 matches the md5 stored for
							// that code.
							if (FileDownloader.verifyChecksum(path, AppPreferences.getIndexMd5Base(code))) {
								isIndexDatabase = true;
							}
						}
						// 1: index database exists, 0: missing or invalid
						IndexNotifications.broadcastDictionaryState(this, code,
								isIndexDatabase ? 1 : 0);
						if (!isIndexDatabase) {
							pendingCount++;
						}
					}
					
					// Example: three MTI dictionaries with one file missing gives pendingCount 1
					// and INVALID_DATABASE, which triggers the download for TASK_UPDATE_ALL.
					if (pendingCount > 0) {
						result = IndexUpdateResult.INVALID_DATABASE;
					}
					
					if (pendingCount == 0) {
						if (task == IndexTask.TASK_UPDATE_ALL && doesAlertOnSuccess) {
							handler.post(new ToastRunnable(this, getResources().getString(R.string.already_updated_index_database)));
						}
					}
					break;
				}
				default:
					result = IndexUpdateResult.NO_STORAGE;
			}
			
			// On NO_STORAGE, pendingCount keeps whatever value the previous run left.
			AppPreferences.setNumOfRequireUpdateIndexDatabase(pendingCount);
			IndexNotifications.broadcastUpdateState(5);
			
			if (result == IndexUpdateResult.SUCCESS && task == IndexTask.TASK_UPDATE_INFO_AND_VERIFICATION && doesAlertOnSuccess) {
				handler.post(new ToastRunnable(this, getResources().getString(R.string.not_require_update_index), Toast.LENGTH_LONG));
			} else if (result == IndexUpdateResult.NO_STORAGE &&
					(task == IndexTask.TASK_VERIFICATION || task == IndexTask.TASK_UPDATE_INFO_AND_VERIFICATION)) {
				handler.post(new ToastRunnable(this, getResources().getString(R.string.not_mounted_external_storage), Toast.LENGTH_LONG));
			}
			
			// Also runs after NO_STORAGE, where updateIndexDatabase reports NO_STORAGE itself.
			if (result != IndexUpdateResult.SUCCESS && task == IndexTask.TASK_UPDATE_ALL) {
				// Update index database
				updateIndexDatabase();
			}
			
		} else {
			handler.post(new ToastRunnable(this, getResources().getString(R.string.failed_to_update_index_info), Toast.LENGTH_LONG));
		}
		
		// State 1 is broadcast at the end of every run, including failed ones.
		IndexNotifications.broadcastUpdateState(1);
	}
	
	
	/**
	 * Contacts the server for TASK_UPDATE_ALL and TASK_UPDATE_INFO_AND_VERIFICATION, or when the
	 * stored state is UNKNOWN or INVALID; otherwise it returns the stored state. It makes two
	 * attempts and sleeps five seconds after each failed one, then stores the final status.
	 * Example: INVALID, a five-second wait, then LATEST saves LATEST.
	 */
	private static UpdateStatus checkIndexStatus(IndexTask task) {
		UpdateStatus status = AppPreferences.getIndexInfoState();
		if (task == IndexTask.TASK_UPDATE_ALL ||
				task == IndexTask.TASK_UPDATE_INFO_AND_VERIFICATION ||
				status == UpdateStatus.UNKNOWN || status == UpdateStatus.INVALID) {
			IndexNotifications.broadcastUpdateState(2);
			status = UpdateStatus.UNKNOWN;
			final int retries = 2;
			for (int i = 0; i < retries; i++) {
				status = IndexChecker.checkStatus();
				if (status == UpdateStatus.LATEST || status == UpdateStatus.UPDATED) {
					break;
				} else {
					try {
						Thread.sleep(1000 * 5, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			IndexNotifications.broadcastUpdateState(3);
			AppPreferences.setIndexInfoState(status);
		}
		return status;
	}
	
	/**
	 * Walks the MTI dictionaries in priority order and stops at the first failure, leaving the
	 * rest unprocessed. Files that already pass the MD5 check are kept; the others are replaced.
	 * The result is shown in a notification.
	 */
	private IndexUpdateResult updateIndexDatabase() {
		StorageState storageState = StorageManager.instance.receiver.getState();
		DictionaryManager dictManager = DictionaryManager.getInstance();
		IndexUpdateResult result = IndexUpdateResult.SUCCESS;
		
		Resources resources = getResources();
		String notificationBaseText = resources.getString(R.string.now_updating_index_database);
		String notificationText = resources.getString(R.string.now_updating_index_database);
		IndexNotifications.showNotification(this, notificationBaseText, resources.getString(R.string.app_name), notificationText);
		IndexNotifications.broadcastUpdateState(6);
		
		switch (storageState) {
			case MOUNTED:
			case MOUNTED_READ_ONLY: {
				String basePath = AppPreferences.getDatabasesPath();
				List<String> codes = dictManager.getDictionaryCodes(1L, "priority asc");
				
				// Check if the index folder exists
				if (!FileUtils.exists(basePath)) {
					if (storageState == StorageState.MOUNTED) {
						if (!FileUtils.makeDirs(basePath)) {
							result = IndexUpdateResult.WRITE_ERROR;
						}
					} else {
						result = IndexUpdateResult.READ_ONLY;
					}
				}
				// Nothing can be written on a read-only mount, even into an existing folder.
				if (storageState == StorageState.MOUNTED_READ_ONLY) {
					result = IndexUpdateResult.READ_ONLY;
				}
				
				// Update index database
				if (result == IndexUpdateResult.SUCCESS) {
					final int overhead = TimeUtils.getOverhead();
					final DictionaryStateListener stateListener = new DictionaryStateListener();
					for (String code: codes) {
						if (!(dictManager.getDictionaryByCode(code).getInfo().getProvider() == DictionaryProvider.MTI)) {
							continue;
						}
						String name = code + "_index.db";
						String archiveName = name + ".lzma";
						String path = FileUtils.appendSeparator(basePath) + name;
						String archivePath = FileUtils.appendSeparator(basePath) + archiveName;
						
						boolean shouldUpdate = true;
						if (FileUtils.exists(path)) {
							if (FileDownloader.verifyChecksum(path, AppPreferences.getIndexMd5Base(code))) {
								shouldUpdate = false;
								IndexNotifications.broadcastDictionaryState(this, code, 1);
							}
						}
						
						// Download and decompress index database
						if (shouldUpdate) {
							String baseUrl = FileUtils.appendSeparator(AppPreferences.getIndexBaseUrl());
							String url = baseUrl + archiveName;
							// Room is needed for the archive and the decompressed file at once,
							// because the archive is deleted only after the result is verified.
							// Example: size 10,000,000, csize 4,000,000 and overhead 1,000 require
							// 14,002,000 bytes, and more than that must be available.
							long requireBytes = AppPreferences.getIndexSizeBase(code) + overhead
									+ (AppPreferences.getIndexCsizeBase(code) + overhead);
							long availableBytes = TimeUtils.getAvailableBytes();
							if (requireBytes < availableBytes) {
								// 2: index database is being updated
								IndexNotifications.broadcastDictionaryState(this, code, 2);
								stateListener.dictionaryCode = code;
								// The archive is fetched with its expected compressed MD5 and
								// size.
								DownloadResult downloadResult = stateListener.download(url,
										AppPreferences.getIndexCmd5Base(code), archivePath,
										AppPreferences.getIndexCsizeBase(code));
								if (downloadResult == DownloadResult.SUCCESS) {
									try {
										// The old database is removed first so decompression
										// writes a fresh file at the same path.
										FileUtils.delete(path);
										LzmaUtils.decompress(archivePath, path, new ProgressReporter(this, code));
										// The decompressed file must match the expected MD5. On a
										// mismatch it is deleted and the run ends as WRITE_ERROR,
										// with the archive left in place.
										if (FileDownloader.verifyChecksum(path, AppPreferences.getIndexMd5Base(code))) {
											FileUtils.delete(archivePath);
											pendingCount--;
											AppPreferences.setNumOfRequireUpdateIndexDatabase(pendingCount);
										} else {
											result = IndexUpdateResult.WRITE_ERROR;
											FileUtils.delete(path);
										}
									} catch (Exception e) {
										result = IndexUpdateResult.WRITE_ERROR;
										e.printStackTrace();
									}
								} else {
									result = IndexUpdateResult.DOWNLOAD_ERROR;
								}
							} else {
								result = IndexUpdateResult.INSUFFICIENT;
								insufficientBytes = requireBytes - availableBytes;
							}
							// result is shared across iterations, so any failure marks this
							// dictionary 0 and breaks out of the loop.
							if (result == IndexUpdateResult.SUCCESS) {
								IndexNotifications.broadcastDictionaryState(this, code, 1);
							} else {
								IndexNotifications.broadcastDictionaryState(this, code, 0);
								break;
							}
						}
					}
				}
				break;
			}
			default:
				result = IndexUpdateResult.NO_STORAGE;
		}
		
		// Saved again so the stored count reflects early exits and failures.
		AppPreferences.setNumOfRequireUpdateIndexDatabase(pendingCount);
		// The shortfall is -1 unless the run stopped as INSUFFICIENT.
		String completeBaseText = IndexNotifications.getUpdateMessage(this, result, insufficientBytes);
		String completeText = IndexNotifications.getUpdateMessage(this, result, insufficientBytes);
		IndexNotifications.showNotification(this, completeBaseText, resources.getString(R.string.app_name), completeText);
		IndexNotifications.broadcastUpdateState(7);
		return result;
	}
}
