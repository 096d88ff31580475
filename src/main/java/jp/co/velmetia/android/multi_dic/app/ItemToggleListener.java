/*
 * Handles a tap on one dictionary row of TagDictionaryFragment. In multiple-choice mode the
 * ListView has already toggled the row before this runs. The listener recomputes the "check all"
 * box from all rows, adds or removes the link between that dictionary and the fragment's tag to
 * match, and then clears the manager's caches.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;

final class ItemToggleListener implements AdapterView.OnItemClickListener
{
    ItemToggleListener (TagDictionaryFragment owner)
    {
        mvarParent = owner;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // すべてが選択されていれば、「すべて選択」をチェックする

        boolean isAllChecked = true;
        // The scan stops at the first unchecked row. An empty list leaves isAllChecked true, so
        // the box becomes checked.
        final int count = mvarParent.listView.getCount();

        for (int index = 0; index < count; index ++)
        {
            if (!mvarParent.listView.isItemChecked (index))
            {
                isAllChecked = false;
                break;
            }
        }

        mvarParent.checkAll.setChecked (isAllChecked);

        final DictionaryManager 	dictionaryManager 	= DictionaryManager.getInstance();
        // The adapter's row id is used to look up the dictionary whose code is linked.
        final DictionaryEntry dict 			= dictionaryManager.getDictionaryById (id);
        final boolean				isItemChecked 		= mvarParent.listView.isItemChecked (position);

        if (isItemChecked)
        {
            // A checked row only ensures that a link exists for this code and tag.
            dictionaryManager.ensureTagLink (dict.code, mvarParent.tagId);
        }
        else
        {
            // 辞書とタグの関連付けを削除する
            final String code  = dict.code;
            final long   tagId = mvarParent.tagId;

            // A tag id of zero or less skips the removal.
            if (tagId > 0L)
            {
                // Matches a link by both columns: "dictionary_code = ? and tag_id = ?", bound to
                // the code and, for example, "5" for tag 5.
                final String selection = String.format ("%s = ? and %s = ?", "dictionary_code", "tag_id");
                final Cursor cursor    = dictionaryManager.dictionaryTagDao.queryWhere (null, selection, new String[] { code, Long.toString (tagId) });

                // Only the first matching link is deleted; any further rows for the same pair
                // remain.
                if (cursor.moveToNext())
                {
                    final long linkId = cursor.getLong (cursor.getColumnIndex ("_id"));
                    dictionaryManager.dictionaryTagDao.deleteById (linkId);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }

        // Runs after either branch, so cached link data is dropped after each toggle.
        dictionaryManager.clearCaches();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final TagDictionaryFragment mvarParent;
}
