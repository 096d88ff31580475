/*
 * Handles clicks on the "check all" row of TagDictionaryFragment. It flips that row's checked
 * state, then hands a CheckAllRunnable to the database's runInTransaction to apply the new state
 * to every list row and its tag links.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;

final class CheckAllListener implements View.OnClickListener
{
    CheckAllListener (TagDictionaryFragment owner)
    {
        mvarParent = owner;
    }

    @Override
    public void onClick (View v)
    {
        // The new state is computed before setChecked so the runnable gets the flipped value. The
        // row count is taken once, at click time.
        final boolean	 nextState	= !mvarParent.checkAll.isChecked();
        final int 		 count 		= mvarParent.listView.getCount();
        final AppDatabase database	= AppDatabase.getInstance();
        final DictionaryManager mgr = DictionaryManager.getInstance();

        // 状態を切り替え

        mvarParent.checkAll.setChecked (nextState);

        database.runInTransaction(new CheckAllRunnable (mvarParent, count, nextState, mgr));
    }

    final TagDictionaryFragment mvarParent;
}
