/*
 * Click handler that sends the search box's text, as it stands at click time, to TranslateLauncher
 * with the fragment's activity. It reads the fragment's fields directly, so the fragment must be
 * attached and its search box created before a click arrives.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.TranslateLauncher;

final class GoogleTranslateClickListener implements View.OnClickListener {
    final SearchBarFragment fragment;

    GoogleTranslateClickListener(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        try
        {
            TranslateLauncher.translateText(this.fragment.getActivity(), this.fragment.searchEditText.getText().toString());
            return;
        } catch (ActivityNotFoundException ex) {
        	// With no app to handle the request, a long toast is shown instead of a crash.
        	Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getText(R.string.not_found_google_translate_app), Toast.LENGTH_LONG).show();
        }
    }
}
