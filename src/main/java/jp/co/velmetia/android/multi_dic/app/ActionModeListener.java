/*
 * Contract for being told when an action mode starts and when it ends.
 */
package jp.co.velmetia.android.multi_dic.app;

public interface ActionModeListener {

    void onActionModeStart();

    void onActionModeEnd();
}
