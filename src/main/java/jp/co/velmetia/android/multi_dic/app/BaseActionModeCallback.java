package jp.co.velmetia.android.multi_dic.app;

import com.actionbarsherlock.view.ActionMode;

/**
 * 共通のActionModeコールバック
 * 
 */
public abstract class BaseActionModeCallback implements ActionMode.Callback
{
}
