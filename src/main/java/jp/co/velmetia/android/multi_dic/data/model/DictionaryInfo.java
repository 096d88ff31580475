/*
 * One catalogue record. Gson fills its package-private fields by reflection, matching JSON keys to
 * field names. Outside the package it is read-only through the getters.
 */
package jp.co.velmetia.android.multi_dic.data.model;

/**
 * 辞書カタログの1件（dictionaries.json）。
 */
public final class DictionaryInfo
{
	DictionaryProvider provider;
	int kind;
	int version;
	String title;
	String name;
	String shortName;
	String author;
	String introduction;
	String wordCount;
	int flags;

	public String getTitle()
	{
		return title;
	}

	public String getName()
	{
		return name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public int getKind()
	{
		return kind;
	}

	public int getVersion()
	{
		return version;
	}

	public DictionaryProvider getProvider()
	{
		return provider;
	}

	public int getFlags()
	{
		return flags;
	}
}
