/*
 * Settings entry that opens a confirmation dialog whose OK button clears the input history through
 * ClearInputHistoryClickListener, and that greys itself out when the history table is empty.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.dao.TableDao;
import jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager;

/**
 * 入力履歴クリアダイアログ表示用クラス
 */
public class InputHistoryClearDialogPreference extends DialogPreference {

	public InputHistoryClearDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 表示更新メソッド (入力履歴のレコード数が0の時はグレーアウトさせる)
	 */
	public final void updateEnabled() {
		InputHistoryManager ihm = InputHistoryManager.getInstance();
		TableDao historyDao = ihm.historyDao;
		// Runs count(*) over the whole table; rowCount stays -1 if the cursor has no row, which
		// also disables the entry.
		Cursor c = historyDao.queryWhere(new String[]{"count(*)"}, null, null);
		int rowCount = -1;
		if (c.moveToFirst()) {
			rowCount = c.getInt(0);
		}
		c.close();

		Log.v("input history count", Integer.toString(rowCount));
		//入力履歴のレコード数が0の時はグレーアウト
		setEnabled(rowCount > 0);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// AlertDialog を準備する

		// ボタンを追加する

		// 肯定ボタン
		builder.setPositiveButton(R.string.ok, new ClearInputHistoryClickListener(this));

		// 否定ボタン
		builder.setNegativeButton(R.string.cancel, null);

		// アラートにタイトルを設定する
		builder.setTitle(null);

		// その他
		super.onPrepareDialogBuilder(builder);

	}
}
