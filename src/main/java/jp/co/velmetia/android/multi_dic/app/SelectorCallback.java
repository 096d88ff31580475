package jp.co.velmetia.android.multi_dic.app;

/**
 * Callback interface used by ScrollSelectorHandler.
 */
public interface SelectorCallback {

    /**
     * Updates the selectors.
     */
    void updateSelectors();
}
