package jp.co.velmetia.android.multi_dic.view;

/**
 * ソフトウェアキーボードの表示/非表示を監視するリスナーのインタフェース定義
 */
public interface KeyboardVisibilityListener {
	/** キーボード表示状態の変化を通知する
	 * @param isVisible 表示状態の場合はtrue、非表示になった場合はfalse
	 */
	void onKeyboardVisibilityChanged(boolean isVisible);
}
