/*
 * Tracks the text-selection action mode. Creating it keeps the mode and puts the activity in
 * select state, and destroying it clears the mode and resets the state. searchFor ends the mode
 * before opening the finger-trace search with the text, and reset does the same as
 * finishSelection.
 */
package jp.co.velmetia.android.multi_dic.app;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;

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
    public void onDestroyActionMode(ActionMode mode)
    {
        this.mode = null;
        activity.resetState();
    }
}
