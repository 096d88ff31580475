package jp.co.velmetia.android.multi_dic.app;

/**
 * User theme colors.
 */
public enum ThemeColor {
	/**
	 * Every value other than LIGHT_BLACK has its own style; LIGHT_BLACK uses the default one.
	 */
	LIGHT_BLACK, BLUE, BROWN, GREEN, PINK, RED, DARK_BLACK
}
