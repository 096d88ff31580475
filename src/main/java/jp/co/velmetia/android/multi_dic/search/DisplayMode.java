package jp.co.velmetia.android.multi_dic.search;

/**
 * Content display modes. Defines whether the dictionary word, the reading or the definition or any of their combination is shown on the screen.
 */
public enum DisplayMode {
	/**
	 * ONLY_NAME is also the fallback used for any mode not handled explicitly.
	 */
	ONLY_NAME, ONLY_DISP, NAME_DISP, DISP_NAME
}
