/*
 * Settings dialog with a seek bar that chooses an index into the app's search-limit table and
 * shows the matching limit. Values come from XML attributes in the constructor, the views are
 * built in onCreateDialogView and then seeded in onBindDialogView. Each progress change is
 * persisted, shown in the label and summary and sent to change listeners at once, so the dialog
 * needs no cancel button.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;

/**
 * 検索件数設定用クラス
 *
 */
public class SearchCountSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	/** コンテキストオブジェクト */
	Context context;
	/** シークバーオブジェクト */
	SeekBar seekBar;
	/** メッセージ表示用テキストビュー */
	TextView messageView;
	/** 現在の値表示用テキストビュー */
	TextView valueView;
	/** デフォルト値 */
	int defaultValue;
	/** 最大値 */
	int maxValue;
	/** ダイアログメッセージ */
	String dialogMessage;
	/** 単位文字列 */
	String suffix;
	/** 現在の値 */
	int currentValue;

	/**
	 * コンストラクタ
	 * 
	 * @param context	コンテキストオブジェクト
	 * @param attrs		SeekBar定義
	 **/
	public SearchCountSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Attributes are read from the Android namespace; defaultValue falls back to 3 and max
		// falls back to AppPreferences.maxSearchLimitIndex.
		dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
		suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"defaultValue", 3);

		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", AppPreferences.maxSearchLimitIndex);
	}

	/**
	 * 値のフォーマット
	 * 
	 * @param value	値
	 */
	private String formatValue(int value) {
		// 表示フォーマットを決定する
		String t = String.valueOf(AppPreferences.getSearchLimitAt(value));
		// The seek bar value is an index, so it is mapped through AppPreferences.getSearchLimitAt
		// before the suffix is appended.
		return (suffix == null) ? t : t.concat(suffix);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// seekBar is set only in onCreateDialogView, which the dialog calls before this method.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected View onCreateDialogView() {

		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		// 単位文字列を用意
		suffix = context.getResources().getString(R.string.search_limit_count_suffix);

		// 説明文を追加する
		messageView = new TextView(context);
		if(dialogMessage != null) {
			messageView.setText(dialogMessage);
		}
		layout.addView(messageView);

		// 現在の値を表示するテキストビューを作成する
		valueView = new TextView(context);
		// テキストを中央に置く
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);

		// テキストサイズを設定する
		valueView.setTextSize(32);

		// Android 3.0 よりも前のバージョンのデフォルトテキストカラーを設定する
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// 文字色を白に指定する
			valueView.setTextColor(0xffeeeeee);
		}

		// テキストを現在値で設定する
		valueView.setText(formatValue(AppPreferences.getSearchLimitIndex()));

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layout.addView(valueView, params);

		// シークバーを作成する
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// When persistence is off, currentValue keeps the value onSetInitialValue gave it.
		if (shouldPersist()) {
			// 保存済みの値を読み込む
			currentValue = getPersistedInt(defaultValue);
		}

		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
		return layout;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// AlertDialog を準備する

		// その他
		super.onPrepareDialogBuilder(builder);

		// Removes the cancel button, since changes are already saved while dragging.
		builder.setNegativeButton(null, null);

		// アラートにタイトルを設定する
		builder.setTitle(null);

	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// 値を文字で作成する
		String t = formatValue(value);
		// 現在値を表示するテキストビューに反映する
		valueView.setText(t);
		// fromTouch is not checked, so progress set in code is also persisted and reported.
		if (shouldPersist()) {
			// 値の設定をする
			persistInt(value);
		}

		setSummary(t);
		callChangeListener(new Integer(value));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// Restoring without persistence starts at index 0.
			currentValue = shouldPersist() ?
					getPersistedInt(this.defaultValue) : 0;
		} else {
			currentValue = (Integer)defaultValue;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		//使用しない
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		//使用しない
	}
}
