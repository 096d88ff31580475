package jp.co.velmetia.android.multi_dic.app;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 単語ページのテキスト選択のアクションモード。選択した文字列を検索する。
 */
final class SelectionActionModeCallback extends BaseActionModeCallback
{
    final WordDescriptionsActivity activity;
    private ActionMode mode;

    SelectionActionModeCallback(WordDescriptionsActivity activity)
    {
        this.activity = activity;
    }

    /** 選択した文字列を単語検索で調べる */
    void searchFor(String text)
    {
        finishSelection();
        FingerTraceSearchActivity.launch(activity, text);
    }

    void finishSelection()
    {
        if (mode != null)
        {
            mode.finish();
        }
    }

    void reset()
    {
        finishSelection();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        this.mode = mode;
        activity.setState(SearchState.STATE_SELECT);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        this.mode = null;
        activity.resetState();
    }
}
