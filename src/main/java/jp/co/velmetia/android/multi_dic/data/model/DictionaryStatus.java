/*
 * isAuthorized returns true for every dictionary; the object holds no state.
 */
package jp.co.velmetia.android.multi_dic.data.model;

/**
 * 辞書の利用状態。
 */
public final class DictionaryStatus
{
	public boolean isAuthorized()
	{
		return true;
	}
}
