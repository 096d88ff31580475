/*
 * Saves the tapped font family's name as the description font preference, tells the host activity
 * through the fragment's stored listener, then closes the dialog.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import jp.co.velmetia.android.multi_dic.font.FontFamily;

final class FontChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final FontChoiceDialogFragment fragment;
	private final Dialog dialog;
	FontChoiceItemClickListener(FontChoiceDialogFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	/** アイテムクリックリスナー. */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 選択したフォントをプリファレンスに保存.
		FontFamily item = fragment.adapter.getItem(position);
		// Only the family name is persisted, not the FontFamily object.
		AppPreferences.setAppearanceDescriptionFontFamily(item.name);
		// リスナーへ通知.
		fragment.listener.onFontFamilyChanged();

		// The dialog closes last, after the preference is saved and the listener has run.
		dialog.dismiss();
	}
}
