package jp.co.velmetia.android.multi_dic.app;

/**
 * Marks the search screens that host the result fragments.
 */
public interface AppConfirmerCallback {
}
