/*
 * Theme picker list preference whose dialog rows show an icon for each entry, with icon resource
 * IDs resolved once from a string array of file paths named by the view's XML attribute.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.ThemeChoiceAdapter;

/**
 * ListPreferenceを継承して作成したカスタムクラス
 */
public class ThemeChoiceListPreference extends ListPreference {

	/** アイコン リソースID 格納配列 */
	private int[] iconResIds;

	/**
	 * コンストラクタ
	 * 
	 * @param context		コンテキスト
	 * @param attrs			属性
	 */
	public ThemeChoiceListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// アイコン文字列配列定義
		TypedArray a =
			context.obtainStyledAttributes(attrs, R.styleable.ThemeChoiceListPreference);

		// Index 0 of the styleable holds the string-array resource. Each string needs a '.' after
		// its last '/', and a name with no matching drawable gives ID 0.
		int iconsResId = a.getResourceId(0, -1);

		// アイコン データ文字列配列
		String[] iconStrings = context.getResources().getStringArray(iconsResId);

		// アイコン リソースID 格納配列 生成
		iconResIds = new int[iconStrings.length];

		// アイコン リソース配列
		for (int i = 0; i < iconResIds.length; i++) {

			// パスからファイル名部分を取り出す (例："res/drawable/xxx.png"->"xxx")
			String iconString =
				iconStrings[i].substring(iconStrings[i].lastIndexOf("/") + 1, iconStrings[i].lastIndexOf("."));

			// R.drawable.xxxxxに相当するリソースIDを取得
			iconResIds[i] = context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());
		}

		a.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences pref =
			this.getSharedPreferences();
		// Reads the stored value directly from SharedPreferences, with "1" as the fallback;
		// findIndexOfValue gives -1 if the value is not among the entry values, and that index is
		// passed to the adapter.
		int itemIndex =
			this.findIndexOfValue(pref.getString(getKey(),
				"1"));

		// アダプタ生成
		ThemeChoiceAdapter adapter = new ThemeChoiceAdapter(this.getContext(), this.getEntries(), iconResIds, itemIndex);

		//「キャンセル」ボタンを空に設定
		builder.setNegativeButton(null, null);

		// アラートにタイトルを設定する
		builder.setTitle(null);
		builder.setAdapter(adapter, this);

		// その他
		super.onPrepareDialogBuilder(builder);

	}

}
