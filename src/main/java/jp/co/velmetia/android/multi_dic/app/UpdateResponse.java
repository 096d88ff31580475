/*
 * Parses the update check reply and reads its fields from the nested "result" object, returning -1
 * for a missing int and null for a missing description.
 */
package jp.co.velmetia.android.multi_dic.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a JSONObject, construction throws JSONException on malformed text.
 */
public final class UpdateResponse extends JSONObject {
	public UpdateResponse(String json) throws JSONException {
		super(json);
	}

	/**
	 * A missing result object, a missing key or a value that cannot be read as an int all yield
	 * -1, so callers treat negatives as missing.
	 */
	private int getIntFromResult(String key) {
		int ret = -1;
		try {
			JSONObject result = this.getJSONObject("result"); //$NON-NLS-1$
			ret = result.getInt(key);
		} catch (JSONException e) {
			;
		}
		return ret;
	}

	public final int getUpdateFlag() {
		return getIntFromResult("updateFlag"); //$NON-NLS-1$
	}

	public final int getLatestVersion() {
		return getIntFromResult("latestVersion"); //$NON-NLS-1$
	}

	public final String getDescription() {
		String ret = null;
		try {
			JSONObject result = this.getJSONObject("result"); //$NON-NLS-1$
			ret = result.getString("description"); //$NON-NLS-1$
		} catch (JSONException e) {
			;
		}
		return ret;
	}

	public final int getForceUpdateFlag() {
		return getIntFromResult("forceUpdateFlag"); //$NON-NLS-1$
	}
}
