/*
 * Lazily created singleton that holds the shared AppDatabase and its view-history DAO.
 */
package jp.co.velmetia.android.multi_dic.data.manager;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.dao.ViewHistoryDao;

/**
 * 閲覧履歴データベースの操作を扱う。
 * 
 */
public final class HistoryDao
{
	public AppDatabase database;
	public ViewHistoryDao viewHistoryDao;
	static HistoryDao instance;

	private HistoryDao()
	{
		this.database = AppDatabase.getInstance();
		// AppDatabase.init must have run first, or getInstance is null and this throws.
		this.viewHistoryDao = this.database.getViewHistoryDao();
	}

	static public synchronized HistoryDao getInstance()
	{
		if (instance == null)
		{
			instance = new HistoryDao();
		}
		return instance;
	}
}
