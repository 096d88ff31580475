package jp.co.velmetia.android.multi_dic.app;

/** Style variant of a color theme. */
public enum ThemeVariant {
	/**
	 * TRIPLET selects the _Triplet style.
	 */
	DEFAULT, TRIPLET
}
