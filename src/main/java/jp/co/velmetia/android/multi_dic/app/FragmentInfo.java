package jp.co.velmetia.android.multi_dic.app;

/**
 * Pairs a tab's fragment class with its title string.
 */
final class FragmentInfo {
	final Class<?> targetClass;
	final int titleResId;

	FragmentInfo(Class<?> targetClass, int titleResId) {
		this.targetClass = targetClass;
		this.titleResId = titleResId;
	}
}
