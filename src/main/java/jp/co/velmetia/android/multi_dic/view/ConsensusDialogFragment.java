/*
 * Builds a consensus dialog that shows a bundled HTML page, styled by a CSS asset, inside a
 * WebView, with OK and cancel buttons. The OK listener reports acceptance to the host search-top
 * activity, and the cancel listener finishes that activity. A key listener swallows the back and
 * search keys, so the user has to press one of the two buttons. Create instances through
 * newInstance so that the non-cancelable setting is applied.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.CssLoader;

public final class ConsensusDialogFragment extends DialogFragment {
    public static ConsensusDialogFragment newInstance() {
        ConsensusDialogFragment fragment = new ConsensusDialogFragment();
        // A touch outside does not close it either; one of the two buttons must be pressed.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // title
        builder.setIcon(R.drawable.ic_home);
        builder.setTitle(getResources().getString(R.string.consensus_title));

        // message
        WebView webView = new WebView(getActivity());
        // The WebView background is white from Honeycomb (API 11) onward and black on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            webView.setBackgroundColor(getResources().getColor(android.R.color.black));
        }
        // The page is read from assets, and consensus.css is merged into it before it is loaded.
        String html = CssLoader.readAsset("consensus.html");
        String[] css_files = { "consensus.css" };
        html = CssLoader.withStyleSheets(html, css_files);
        // With the asset folder as the base URL, relative links in the page resolve against the
        // app's assets; consensus.html is passed as the history URL.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "consensus.html");
        builder.setView(webView);
        builder.setPositiveButton(getResources().getString(R.string.consensus_ok), new ConsensusOkClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.consensus_cancel), new ConsensusCancelClickListener(this));

        // Key handling is done here rather than through cancelation, because the fragment is
        // non-cancelable.
        builder.setOnKeyListener(new ConsensusKeyListener(this));

        return builder.create();
    }
}
