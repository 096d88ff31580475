/*
 * Shows a static help screen. launch opens it with ACTION_VIEW, and onCreate applies the default
 * theme before inflating the help layout. The action bar's up arrow finishes the activity. Each
 * resume clears any pending callback flag on the shared MopitaLoginManager instance.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;

public class HelpActivity extends AnalyticsActivity {

	public static void launch(Activity launchActivity) {
		Intent locationActivity = new Intent(launchActivity, HelpActivity.class);
		locationActivity.setAction(Intent.ACTION_VIEW);
		launchActivity.startActivity(locationActivity);
	}

	@Override
	public void onCreate(Bundle b) {

		// Setting theme
		this.setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));

		// The theme must be applied before super.onCreate builds the window, or it would not style
		// the views.
		super.onCreate(b);

		this.setContentView(R.layout.helps);
		ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key goes to the shared handler first; keys it does not consume reach the
		// superclass.
		if (MenuKeyHandler.handleMenuKey(this, keyCode, event)) return true;
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * MenuItem を選択された時に呼び出されます。
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than home returns false without asking the superclass.
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		}

		return result;
	}

    /**
     * ActivityにおいてonResumedした場合はパラメータチェックの確認をし、判定を行う。
     */
    @Override
    protected void onResume() {
        super.onResume();

        MopitaLoginManager manager = MopitaLoginManager.getInstance();
        // The pending flag is cleared only when set, so no login callback stays pending after this
        // screen resumes.
        if (manager.isCallbackPending()) {
            manager.clearCallbackPending();
        }
    }

}
