package jp.co.velmetia.android.multi_dic.app;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 共通のActionModeコールバック
 * 
 */
public abstract class BaseActionModeCallback implements ActionMode.Callback
{
    /** The mode's views do not change once it is made. */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // False tells the framework the menu was not changed.
        return false;
    }

    /** The mode has no menu items of its own. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // False reports the click as not handled.
        return false;
    }
}
