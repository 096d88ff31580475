/*
 * Decides whether the stored index description is current by fetching a remote date stamp and
 * comparing it with the stored date. Only when the remote date is newer does it download the full
 * index JSON and store it. checkStatus drives the flow, and fetchRemoteDate and fetchIndexInfo
 * each make one ApiClient request using the AppPreferences timeouts. A network or parse failure
 * becomes Long.MIN_VALUE or null, which leaves the result INVALID.
 */
package jp.co.velmetia.android.multi_dic.index;

import com.shared.app.core.AppContextHolder;
import com.toolkit.core.util.ApiClient;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;

import org.json.JSONException;

public final class IndexChecker {
	/**
	 * URL of JSON file which describes index databases info.
	 */
	private static final String indexJsonUrl = AppContextHolder.context.getApplicationContext()
			.getResources().getString(R.string.index_json_url);
	/**
	 * Both URLs are read from string resources when the class is initialized, so
	 * AppContextHolder.context must already be set before this class is first touched.
	 */
	private static final String indexDateUrl = AppContextHolder.context.getApplicationContext()
			.getResources().getString(R.string.index_date_url);
	
	
	/**
	 * LATEST when the remote date is not newer than the stored one, and UPDATED only after a newer
	 * JSON was saved; anything else is INVALID. Example: stored 100, remote 120, JSON date 120 and
	 * the save succeeds gives UPDATED, while a JSON date of 110 gives INVALID and nothing is
	 * stored.
	 */
	public static UpdateStatus checkStatus() {
		UpdateStatus status = UpdateStatus.INVALID;
		long remoteDate = fetchRemoteDate();
		if (remoteDate != Long.MIN_VALUE) {
			if (remoteDate > AppPreferences.getIndexJsonDate()) {
				IndexInfo indexInfo = fetchIndexInfo();
				// A JSON whose own date differs from the separately fetched date is not stored.
				if (indexInfo != null && remoteDate == indexInfo.getDate()) {
					if (AppPreferences.updateIndexInfo(indexInfo)) {
						status = UpdateStatus.UPDATED;
					}
				}
			} else {
				status = UpdateStatus.LATEST;
			}
		}
		return status;
	}
	
	private static IndexInfo fetchIndexInfo() {
		String json = fetchIndexJson();
		if (json != null) {
			try {
				return new IndexInfo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Parses the trimmed response as a long. A missing or non-numeric response yields
	 * Long.MIN_VALUE, which checkStatus treats as failure.
	 */
	private static long fetchRemoteDate() {
		long value = Long.MIN_VALUE;
		String response = ApiClient.request(indexDateUrl,
				AppPreferences.getConnectionTimeoutMilliSeconds(), AppPreferences.getSocketTimeoutMilliSeconds(), null);
		if (response != null) {
			response = response.trim();
			try {
				value = Long.valueOf(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	private static String fetchIndexJson() {
		String response = ApiClient.request(indexJsonUrl,
				AppPreferences.getConnectionTimeoutMilliSeconds(), AppPreferences.getSocketTimeoutMilliSeconds(), null);
		return response;
	}
	
}
