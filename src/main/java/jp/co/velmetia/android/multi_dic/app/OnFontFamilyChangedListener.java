/*
 * Callback a host activity implements to learn that a new font family was chosen.
 */
package jp.co.velmetia.android.multi_dic.app;

/**
 * フォントが選ばれたときのアクティビティの動作を規定.
 */
public interface OnFontFamilyChangedListener {
	void onFontFamilyChanged();
}
