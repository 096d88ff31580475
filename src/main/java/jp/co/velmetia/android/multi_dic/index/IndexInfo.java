/*
 * Wraps the downloaded index JSON and exposes its date, the base URL for archives, and a map from
 * dictionary id to IndexEntry. The accessors swallow JSON errors and return Long.MIN_VALUE or null
 * instead of throwing.
 */
package jp.co.velmetia.android.multi_dic.index;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IndexInfo extends JSONObject {
	
	private static final String FIELD_ENTRIES = "result";
	private static final String FIELD_DATE = "date";
	private static final String FIELD_BASE_URL = "baseUrl";
	
	private static final String ENTRY_DICTIONARY_ID = "dictionaryId";
	private static final String ENTRY_VERSION = "version";
	private static final String ENTRY_MD5 = "md5";
	private static final String ENTRY_CMD5 = "cmd5";
	private static final String ENTRY_SIZE = "size";
	private static final String ENTRY_CSIZE = "csize";

	
	public IndexInfo(String jsonString) throws JSONException {
		super(jsonString);
	}
	
	/**
	 * Long.MIN_VALUE when "date" is missing or not numeric; IndexChecker compares this value with
	 * the remote date.
	 */
	public final long getDate() {
		long value = Long.MIN_VALUE;
		try {
			value = getLong(FIELD_DATE);
		} catch (JSONException e) {
		}
		return value;
	}

	public final String getBaseUrl() {
		String value = null;
		try {
			value = getString(FIELD_BASE_URL);
		} catch (JSONException e) {
		}
		return value;
	}
	
	private HashMap<String, IndexEntry> entries;
	
	/**
	 * Parses the "result" array on the first call that finds it non-empty and caches the map.
	 * Returns null when the array is missing or empty. A malformed element stops parsing, leaving
	 * only the earlier elements in the map, and a duplicate id replaces the earlier entry.
	 */
	public final HashMap<String, IndexEntry> getEntries() {
		if (entries == null) {
			try {
				JSONArray array = getJSONArray(FIELD_ENTRIES);
				int length = array.length();
				if (length > 0) {
					entries = new HashMap<String, IndexEntry>();
					for (int i = 0; i < length; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						String code = obj.getString(ENTRY_DICTIONARY_ID);
						long version = obj.getLong(ENTRY_VERSION);
						String md5 = obj.getString(ENTRY_MD5);
						String cmd5 = obj.getString(ENTRY_CMD5);
						long size = obj.getInt(ENTRY_SIZE);
						long csize = obj.getInt(ENTRY_CSIZE);
						entries.put(code, new IndexEntry(version, md5, cmd5, size, csize));
					}
				}
			} catch (JSONException e) {
			}
		}
		return entries;
	}

}
