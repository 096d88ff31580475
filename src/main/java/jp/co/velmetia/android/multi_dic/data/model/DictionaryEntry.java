/*
 * One dictionary row. The getters read through ResourceStore.instance, which must be set before
 * they run. getFlags throws for a code the catalogue lacks, while getDetail returns null.
 */
package jp.co.velmetia.android.multi_dic.data.model;

import jp.co.velmetia.android.multi_dic.resource.ResourceStore;

/**
 * 辞書テーブルの1行。固定の情報は辞書カタログから取得する。
 */
public final class DictionaryEntry
{
	public long id;
	public String code;
	public int version;
	public int supportSearchOption;
	public int priority;
	/** 0: index missing or invalid, 1: present, 2: updating */
	public int state;
	public long updateTime;
	public long accessTime;
	public int progress;
	public int maxProgress;

	public DictionaryInfo getInfo()
	{
		return ResourceStore.instance.getInfo(code);
	}

	public DictionaryDetail getDetail()
	{
		return ResourceStore.instance.getDetail(code);
	}

	public int getFlags()
	{
		return ResourceStore.instance.getFlags(code);
	}

	public DictionaryStatus getStatus()
	{
		// Makes a new status object on each call.
		return new DictionaryStatus();
	}
}
