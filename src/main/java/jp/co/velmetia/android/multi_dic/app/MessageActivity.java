/*
 * Displays the messages layout under the default theme with the action bar drawn without a bottom
 * line, passing key-up events to MenuKeyHandler before the default handling.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;

/**
 * Shows the messages screen.
 */
public class MessageActivity extends AnalyticsActivity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setting the theme before super.onCreate lets the layout pick it up.
		setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.messages);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

}
