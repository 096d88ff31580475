/*
 * Parses a JSON string, throwing JSONException when it is malformed; isAfpTerminal yields false
 * when that key is absent or not readable as a boolean.
 */
package jp.co.velmetia.android.multi_dic.app;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonTerminalInfo extends JSONObject {

	public JsonTerminalInfo(String string) throws JSONException {
		super(string);
	}

	public final boolean isAfpTerminal() {
		boolean on = false;
		try {
			on = getBoolean("isAfpTerminal");
		} catch (JSONException e) {
			// do nothing
		}
		return on;
	}

}
