/*
 * Runnable that ViewHistoryFragment posts to rebuild its action mode menu; it reads actionMode
 * only when it runs, so a mode already closed and cleared to null is skipped.
 */
package jp.co.velmetia.android.multi_dic.app;

/**
 * ActionMode のメニューを更新するランナブル
 * 
 */
final class ActionModeInvalidator implements Runnable
{
    /** Fragment 本体 */
    final ViewHistoryFragment owner;

    /**
     * コンストラクタ
     * 
     * @param obj Fragment 本体
     */
    ActionModeInvalidator(ViewHistoryFragment obj)
    {
        owner = obj;
    }

    @Override
    public final void run()
    {
        if (owner.actionMode != null)
        {
            owner.actionMode.invalidate();
        }
    }
}
