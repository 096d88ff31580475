/*
 * Drives the activity's WebView. A progress dialog fragment is shown while each page loads and
 * dismissed when loading finishes or fails; on failure a bundled error page is loaded. When a page
 * under the mopita_url prefix finishes at a login, entry or cancel completion path, its cookies
 * are copied into loginManager with a domain and path added, and an account check starts. At the
 * logout completion path the cookie is cleared instead. Links stay in the WebView only when they
 * share the current page's host and are not tel: or mailto:.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.web.AuthCallback;

final class MopitaWebViewClient extends WebViewClient
{
    MopitaWebViewClient(final MopitaBrowserActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend)
    {
        // Resending without asking means a page reached by a form post is submitted again when it
        // is reloaded.
        resend.sendToTarget(); // 再送信を許可する
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // A null progressDialog means there is nothing to dismiss; the cookie handling below still
        // runs.
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismissAllowingStateLoss();
        }
        String mopitaUrl = activity.getResources().getString(R.string.mopita_url);
        if (url.startsWith(mopitaUrl))
        {
            // Completion is detected by path fragments anywhere in the URL, checked only for pages
            // under the mopita_url prefix.
            if (url.contains("login/loginComplete/")
              || url.contains("entry/entryComplete/")
              || url.contains("cancel/cancelComplete/"))
            {
                MopitaBrowserActivity.setCloseOnBack(activity);

                // getCookie returns every cookie for the URL in one string such as "a=1; b=2", or
                // null when there are none.
                final String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null)
                {
                    final ArrayList<String> cookieList = new ArrayList<String>();
                    final String[] cookieStrings = cookie.split(";");

                    // Splitting on ";" and trimming turns "a=1; b=2" into "a=1" and "b=2".
                    for (String c : cookieStrings)
                    {
                        cookieList.add(c.trim());
                    }

                    if (!cookieList.isEmpty())
                    {

                        final StringBuilder sb = new StringBuilder();

                        for (final String entry : cookieList)
                        {
                            // For example, "a=1" and "b=2" give "a=1;b=2;domain=…;path=/;" with
                            // the jisyo_domain value, so one string carries every pair and the
                            // domain and path attributes.
                            sb.append(entry).append(";");
                        }
                        sb.append("domain=").append(activity.getResources().getString(R.string.jisyo_domain)).append(";");
                        sb.append("path=/;");

                        activity.loginManager.setCookie(sb.toString());

                        // The update time is recorded only when cookies were copied; the logout
                        // branch does not record it.
                        AppPreferences.updateCookieUpdateTime();
                        activity.loginManager.startAccountCheck(null);
                    }
                }
            }
            else if (url.contains("logout/logoutComplete/"))
            {
                MopitaBrowserActivity.setCloseOnBack(activity);

                // An empty string replaces the stored cookie before the account check runs.
                activity.loginManager.setCookie("");
                activity.loginManager.startAccountCheck(null);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        if (activity.progressDialog != null)
        {
            // A non-null fragment manager means the dialog fragment is currently added, so it is
            // dismissed before being added again under the tag "dialog".
            if (activity.progressDialog.getFragmentManager() != null)
            {
                activity.progressDialog.dismissAllowingStateLoss();
            }
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(activity.progressDialog, "dialog");
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, where commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onReceivedError(WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismissAllowingStateLoss();
        }
        // The error page replaces the failed load for every error code.
        view.loadUrl("file:///android_asset/network_error.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        if (!url.startsWith("tel:") && !url.startsWith("mailto:") && isSameSite(view, url))
        {
            // Returning true below tells the WebView the load is handled here, so same-site links
            // are loaded explicitly.
            activity.webView.loadUrl(url);
        }
        else
        {
            // tel や mailto、表示中のサイト以外のページは外部アプリに投げる
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
        return true;
    }

    /** リンク先が表示中のページと同じホストか (ページのスクリプトとアプリの連携を他のサイトに渡さない) */
    static boolean isSameSite(final WebView view, final String url)
    {
        // A null current URL, as before the first page has loaded, counts as a different site. Two
        // URLs whose hosts both parse to null count as the same site, because TextUtils.equals
        // treats two nulls as equal.
        return view.getUrl() != null && TextUtils.equals(Uri.parse(view.getUrl()).getHost(), Uri.parse(url).getHost());
    }

    final MopitaBrowserActivity activity;
}
