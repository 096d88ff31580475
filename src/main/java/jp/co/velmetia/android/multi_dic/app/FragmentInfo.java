package jp.co.velmetia.android.multi_dic.app;

/**
 * Pairs a target class with a request code.
 */
final class FragmentInfo {
	final Class<?> targetClass;
	final int requestCode;

	FragmentInfo(Class<?> targetClass, int requestCode) {
		this.targetClass = targetClass;
		this.requestCode = requestCode;
	}
}
