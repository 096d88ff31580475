package jp.co.velmetia.android.multi_dic.app;

import android.preference.ListPreference;

/**
 * ListPreference に関連付けたい型のメソッドを抽象化する
 */
interface PreferenceBinding
{
    /**
     * 現在の設定値をプリファレンスの選択位置に反映する
     * @param preference 反映先のプリファレンス
     */
    void applyIndex (ListPreference preference);

    /**
     * 与えられた値が、現在の設定値と一致するかを判断する
     * @param indexString 選択候補とする値の文字列
     * @return true, 一致する
     */
    boolean isSelected (String indexString);

    /**
     * 選択項目を設定する
     * @param indexString 選択する項目の値の文字列
     */
    void select (String indexString);
}
