package jp.co.velmetia.android.multi_dic.ui;

/**
 * Listener that is held by weak reference in {@link BaseApplication}.
 */
public interface ReferenceListener {
}
