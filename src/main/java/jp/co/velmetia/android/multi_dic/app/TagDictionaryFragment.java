/*
 * Shows a list of dictionaries with a check per row and a "check all" row; a checked row means the
 * dictionary is linked to the tag named in the arguments. A TableCursorLoader loads the rows
 * matching the select condition, ordered by priority. onLoadFinished sets each row's check from
 * the dictionary-tag links, and ItemToggleListener and CheckAllListener write changes back to
 * those links. Views are found in onCreateView and wired in onActivityCreated, and the loader is
 * restarted on every onResume, so each return to the screen queries again.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.DictionaryCursorAdapter;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.loader.TableCursorLoader;

/**
 * タグ設定画面を表示するフラグメント
 */
public final class TagDictionaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The layout is fixed here but passed through the arguments, and onCreateView inflates
     * whatever LAYOUT_RES_ID holds.
     */
    public static TagDictionaryFragment newInstance(String title, String selectCondition)
    {
        final TagDictionaryFragment fragment = new TagDictionaryFragment();
        final Bundle args = new Bundle();

        args.putString("TAGNAME", title);
        args.putInt("LAYOUT_RES_ID", R.layout.option);
        args.putString("SELECT_CONDITION", selectCondition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated (final Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);
        setHasOptionsMenu (false);

        tagName         = getArguments().getString ("TAGNAME");
        selectCondition = getArguments().getString ("SELECT_CONDITION");

        // A tag named by TAGNAME must already exist, because id is read straight from the lookup
        // result. tagId is fixed here, while onLoadFinished looks the id up by name again.
        tagId =
        TagManager
        .getInstance()
        .getByName (tagName)
        .id;

        // The adapter starts with no rows; they appear when onLoadFinished swaps in the loaded
        // cursor.
        adapter = new DictionaryCursorAdapter(getActivity());

        // The listeners read listView, checkAll, adapter and tagId from this fragment. They are
        // attached here, after onCreateView has found the views and tagId has been set above.
        checkAll.setCompoundDrawablesWithIntrinsicBounds (R.drawable.ic_list_sweep, 0, 0, 0);
        checkAll.setOnClickListener (new CheckAllListener (this));

        listView.setAdapter (adapter);
        // Multiple-choice mode keeps a checked state for each row, which the listeners and
        // onLoadFinished read and set.
        listView.setChoiceMode (ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener (new ItemToggleListener (this));
    }

    @Override
    public void onAttach (final Activity activity)
    {
        super.onAttach (activity);
    }

    @Override
    public Loader<Cursor> onCreateLoader (final int id, final Bundle args)
    {
        // The id and args are ignored, because only one loader is used, restarted with id 0 in
        // onResume.
        return
        new TableCursorLoader
        (
            getActivity(),
            selectCondition,
            "priority asc"
        );
    }

    @Override
    public View onCreateView
    (
        final LayoutInflater inflater,
        final ViewGroup      container,
        final Bundle         savedInstanceState
    )
    {
        final Bundle b         = getArguments();
        // newInstance always sets this key; 0 is the fallback when it is missing.
        final int    layoutRes = b.getInt ("LAYOUT_RES_ID", 0);
        final View   view      = inflater.inflate(layoutRes, container, false);

        listView = (ListView) view.findViewById(R.id.check_list);
        checkAll = (CheckedTextView) view.findViewById(R.id.check_all);

        return view;
    }

    @Override
    public void onLoadFinished (final Loader<Cursor> loader, final Cursor cursor)
    {
        // The new cursor must be in place before the loop, because row items are read through the
        // adapter.
        adapter.swapCursor (cursor);

        // An empty result leaves isAllChecked true, so "check all" ends up checked.
        final int        count              = adapter.getCount();
        boolean          isAllChecked       = true;
        final DictionaryManager dictionaryManager = DictionaryManager.getInstance();

        for (int i = 0; i < count; i ++)
        {
            final Cursor currentRecord = (Cursor) adapter.getItem (i);
            final String code          = DictionaryDao.fromCursor (currentRecord).code;

            // タグ名からタグ ID を取得する
            long currentTagId = 0L;
            // The tag id is looked up by name again for every row instead of using tagId. If no
            // tag is found, it stays 0 and the row is left unchecked.
            final Cursor tagCursor = dictionaryManager.tagDao.queryWhere (null, "name = ?", new String[] { tagName });
            if (tagCursor.moveToNext())
            {
                currentTagId = tagCursor.getLong (tagCursor.getColumnIndex ("_id"));
            }
            tagCursor.close();

            // 辞書とタグの関連付けがあるかを調べる
            final boolean current;
            if (currentTagId > 0L)
            {
                final String selection  = String.format ("%s = ? and %s = ?", "dictionary_code", "tag_id");
                final Cursor linkCursor = dictionaryManager.dictionaryTagDao.queryWhere (null, selection, new String[] { code, Long.toString (currentTagId) });
                // A row is checked when at least one link exists for this code and tag.
                current = linkCursor.moveToNext();
                linkCursor.close();
            }
            else
            {
                current = false;
            }

            listView.setItemChecked (i, current);
            // isAllChecked stays true only while every row so far has a link; a single unlinked
            // row clears it.
            isAllChecked &= current;
        }

        checkAll.setChecked (isAllChecked);
    }

    @Override
    public void onLoaderReset (final Loader<Cursor> loader)
    {
        // Giving the adapter no cursor when the loader resets stops it from reading the loader's
        // old cursor.
        adapter.swapCursor (null);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The values read in onActivityCreated are kept; the arguments are read again only when a
        // value is still null.
        if (tagName == null)
        {
            tagName = getArguments().getString ("TAGNAME");
        }
        if (selectCondition == null)
        {
            selectCondition = getArguments().getString ("SELECT_CONDITION");
        }

        // restartLoader discards any earlier loader with id 0 and queries again, so each resume
        // reloads the rows and their check states.
        getLoaderManager().restartLoader (0, null, this);
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    // UI

    ListView            listView;
    CheckedTextView     checkAll;

    // 一般

    DictionaryCursorAdapter adapter;
    /**
     * The tag's id, set once in onActivityCreated. The listeners skip link removal when it is zero
     * or less.
     */
    long					tagId;

    // プライベート

    private String tagName;
    private String selectCondition;
}
