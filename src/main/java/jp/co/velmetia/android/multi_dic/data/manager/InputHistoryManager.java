/*
 * Lazily created, process-wide holder for the InputHistoryDao from AppDatabase. It defines no
 * operations of its own; callers reach the input_history table directly through the public
 * historyDao field.
 */
package jp.co.velmetia.android.multi_dic.data.manager;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.dao.InputHistoryDao;

/**
 * 入力履歴データベースの操作を扱う。
 * 
 */
public final class InputHistoryManager
{
	public InputHistoryDao historyDao;
	static InputHistoryManager instance;

	private InputHistoryManager()
	{
		this.historyDao = AppDatabase.getInstance().getInputHistoryDao();
	}

	static public synchronized InputHistoryManager getInstance()
	{
		if (instance == null)
		{
			instance = new InputHistoryManager();
		}
		return instance;
	}
}
