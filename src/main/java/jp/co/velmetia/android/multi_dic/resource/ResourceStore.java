/*
 * Loads the asset dictionaries.json once, in the constructor, into a map from dictionary code to
 * DictionaryInfo. Lookups are then plain map reads.
 */
package jp.co.velmetia.android.multi_dic.resource;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import jp.co.velmetia.android.multi_dic.data.model.DictionaryDetail;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryInfo;

/**
 * 辞書カタログ（assets/dictionaries.json）。辞書コードごとの固定の情報を持つ。
 */
public final class ResourceStore
{
	/**
	 * The constructor does not set this. DictionaryEntry reads it, so a store must be assigned
	 * here before those reads.
	 */
	public static ResourceStore instance;

	private final Map<String, DictionaryInfo> catalogue;

	public ResourceStore(Context context) throws IOException
	{
		Reader reader = new InputStreamReader(context.getAssets().open("dictionaries.json"), "UTF-8");
		try
		{
			// Gson parses the whole UTF-8 document as one JSON object whose keys are the codes.
			// The finally block closes the reader even when parsing throws.
			catalogue = new Gson().fromJson(reader, new TypeToken<Map<String, DictionaryInfo>>() {}.getType());
		}
		finally
		{
			reader.close();
		}
	}

	/** Null for a code the catalogue does not hold. */
	public DictionaryInfo getInfo(String code)
	{
		return catalogue.get(code);
	}

	public DictionaryDetail getDetail(String code)
	{
		DictionaryInfo info = catalogue.get(code);
		return info == null ? null : new DictionaryDetail(info);
	}

	public int getFlags(String code)
	{
		// Unlike getDetail, an unknown code throws here instead of giving null.
		return catalogue.get(code).getFlags();
	}
}
