/*
 * Applies "check all" or "uncheck all" to a TagDictionaryFragment. It sets each of the first count
 * list rows to the new state, and when checking it ensures a link between each row's dictionary
 * code and the fragment's tag. When unchecking, it deletes all of the tag's links in one statement
 * after the loop; in both cases it clears the manager's caches.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;

final class CheckAllRunnable implements Runnable
{
    CheckAllRunnable (
        final TagDictionaryFragment owner,
        final int              count,
        final boolean          nextState,
        final DictionaryManager manager)
    {
        mvarParent		= owner;
        mvarCount		= count;
        mvarNextState	= nextState;
        mvarManager		= manager;
    }

    @Override
    public void run()
    {
        // すべてのリストのチェック状態を切り替える

        for (int i = 0; i < mvarCount; i ++)
        {
            mvarParent.listView.setItemChecked (i, mvarNextState);

            // Each adapter item is cast to a Cursor and read into a DictionaryEntry for its code.
            final Cursor			  currentRecord = (Cursor) mvarParent.adapter.getItem(i);
            final DictionaryEntry dict          = DictionaryDao.fromCursor (currentRecord);

            // Only checking writes per row; unchecking is handled in bulk after the loop.
            if (mvarNextState)
            {
                mvarManager.ensureTagLink (dict.code, mvarParent.tagId);
            }
        }

        // 一括処理
        if (!mvarNextState)
        {
            final long tagId = mvarParent.tagId;

            // A tagId of zero or less deletes nothing. Otherwise every link with this tag id is
            // removed, including links for dictionaries that are not in the list.
            if (tagId > 0L)
            {
                // Produces "tag_id = ?", and the id is bound as a string argument, e.g. "7" for
                // tag 7.
                final String selection = String.format ("%s = ?", "tag_id");
                mvarManager.dictionaryTagDao.deleteWhere (selection, new String[] { Long.toString (tagId) });
            }
        }

        // Runs after both paths so that cached link data is dropped once the links have changed.
        mvarManager.clearCaches();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final TagDictionaryFragment mvarParent;

    private final int              mvarCount;
    private final boolean          mvarNextState;
    private final DictionaryManager mvarManager;
}
