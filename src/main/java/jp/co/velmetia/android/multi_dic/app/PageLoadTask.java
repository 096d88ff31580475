/*
 * Loads one history entry's word page. onPreExecute tells the fragment a load began and shows the
 * progress bar. doInBackground may drop the cached page, then asks the handler registered for the
 * word's dictionary code for a response. onPostExecute shows that response in the fragment's
 * WebView and copies the entry's scroll position into the fragment.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.IOException;

import jp.co.velmetia.android.multi_dic.page.HistoryEntry;
import jp.co.velmetia.android.multi_dic.ui.CompatTask;
import jp.co.velmetia.android.multi_dic.url.HandlerRegistry;
import jp.co.velmetia.android.multi_dic.web.PageCache;
import jp.co.velmetia.android.multi_dic.web.PageResponse;

/** 単語の説明ページを取得して WebView に表示する */
final class PageLoadTask extends CompatTask<Void, Void, PageResponse>
{
    final WordDescriptionFragment fragment;
    private final HistoryEntry entry;
    private final boolean reload;
    private final boolean isCellular;

    PageLoadTask(WordDescriptionFragment fragment, HistoryEntry entry, boolean reload)
    {
        this.fragment = fragment;
        this.entry = entry;
        this.reload = reload;
        ConnectivityManager cm = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network type is read once at construction on the calling thread and passed to the
        // handler later, and having no active network counts as not cellular.
        isCellular = network != null && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    protected void onPreExecute()
    {
        fragment.beginPageLoad(entry);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected PageResponse doInBackground(Void... params)
    {
        // Only a reload, with a cache present, removes the word's stored page before the handler
        // runs.
        if (reload && PageCache.instance != null)
        {
            try
            {
                PageCache.instance.store.remove(PageCache.keyFor(entry.word));
            }
            catch (IOException e)
            {
                // fetched again below in any case
            }
        }
        return HandlerRegistry.instance.get(entry.word.dictionaryCode).handle(entry.word, isCellular);
    }

    @Override
    protected void onPostExecute(PageResponse response)
    {
        // The fragment's view may be gone by the time the task finishes, and the progress bar is
        // then left untouched.
        if (fragment.webView == null)
        {
            return;
        }
        fragment.scrollY = entry.scrollY;
        // UNSUPPORTED shows the bundled network error page, and a response with a url is loaded
        // from it. Otherwise its html is loaded with the asset folder as base, so relative paths
        // resolve to bundled assets.
        if (response == PageResponse.UNSUPPORTED)
        {
            fragment.webView.loadUrl("file:///android_asset/network_error.html");
        }
        else if (response.url != null)
        {
            fragment.webView.loadUrl(response.url);
        }
        else
        {
            fragment.webView.loadDataWithBaseURL("file:///android_asset/", response.html, "text/html", "utf-8", null);
        }
        fragment.progressBar.setVisibility(View.GONE);
    }
}
