package jp.co.velmetia.android.multi_dic.app;

/**
 * Whether the ActionBar background is drawn with a bottom line.
 */
public enum BottomLineMode {
	/** ActionBar with a bottom line decorator. */
	WITH_BOTTOM_LINE,

	/** ActionBar without a bottom line decorator. */
	WITHOUT_BOTTOM_LINE
}
