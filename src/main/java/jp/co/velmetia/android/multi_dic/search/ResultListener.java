package jp.co.velmetia.android.multi_dic.search;

/**
 * Callbacks a list or settings view uses to report toggles, selection and state changes.
 */
public interface ResultListener {
	void onItemToggled(int position, boolean checked);

	void onIndexSelected(int index);

	void onEnabledChanged(boolean enabled);

	void onFlagSet(boolean state);

	void onVisibleChanged(boolean visible);
}
