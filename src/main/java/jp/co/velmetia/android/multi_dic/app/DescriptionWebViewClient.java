/*
 * Decides which links the word description WebView loads itself and which it handles in the app.
 * Errors swap in a local error page, and scale changes go to the link handler where native WebView
 * support is absent. shouldOverrideUrlLoading checks, in order: the error page, special account
 * links by last path segment, app word-search links that load a word through the fragment, and
 * external-site prefixes that become word lookups. Any other link to a different site goes to an
 * outside app.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.toolkit.android.util.DeviceInfo;
import com.common.util.io.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.page.HistoryEntry;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;

/** 単語の説明のWebViewクライアント */
final class DescriptionWebViewClient extends WebViewClient
{
    /** WordDescriptionFragment */
    final WordDescriptionFragment fragment;

    /**
     * コンストラクタ
     * 
     * @param fragment WordDescriptionFragment
     */
    DescriptionWebViewClient(WordDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onReceivedError(final WebView view, int errorCode, String description, String failingUrl)
    {
        // エラーページを表示する
        view.loadUrl("file:///android_asset/network_error.html");
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale)
    {
        // WebView 側で処理しない環境では、リンクハンドラにスケール変更を通知する
        if (!DeviceInfo.hasNativeWebViewSupport())
        {
            fragment.linkHandler.setScale(newScale);
        }
        else
        {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        if (url.equals("file:///android_asset/network_error.html"))
        {
            // ネットワークエラーのページはロードする
            return false;
        }

        // アクティビティが null の場合は処理をスキップする
        if (fragment.getActivity() == null)
        {
            // Without an attached activity the branches below cannot open screens, so the WebView
            // simply loads the URL.
            return false;
        }

        // Only the last path segment is tested; for a URL ending in a slash it is empty and falls
        // through to the word-search branch.
        String lastName = url.substring(url.lastIndexOf('/') + 1);
        if (lastName.startsWith("mopita"))
        {
            // 会員登録ページを開く
            if (lastName.equals("mopita_entry"))
            {
                MopitaLoginManager.openMemberRegistration(fragment.getActivity());
                return true;
            }

            // ログインページを開く
            if (lastName.equals("mopita_login"))
            {
                MopitaLoginManager.openLogin(fragment.getActivity());
                return true;
            }

            // キャンセルとして終了する
            if (lastName.equals("mopita_cancel"))
            {
                fragment.getActivity().finish();
                return true;
            }

            // Any other segment with this prefix is left for the WebView to load.
            return false;
        }
        else
        {
            String linkPrefix = FileUtils.appendSeparator(fragment.getResources().getString(R.string.mti_word_search_url));

            if (url.startsWith(linkPrefix))
            {
                // The rest after the prefix is read as dictionary/item/wordCode, e.g. "dic/3/1234"
                // gives dictionary "dic", item 3 and code "1234".
                String[] request = url.substring(linkPrefix.length()).split("/");

                String dic = request[0];
                int item = Integer.parseInt(request[1]);
                String wordCode = request[2];

                // "0" の場合は辞書画面を開く
                if (wordCode.equals("0"))
                {
                    // Word code "0" opens the unit search screen of that dictionary instead of a
                    // single entry.
                    UnitSearchActivity.start(fragment.getActivity(), dic);
                    return true;
                }

                WordEntry word = new WordEntry(wordCode, "", "", dic, item);
                DictionaryRegistry reg = DictionaryRegistry.getInstance();
                // Only words the registry handles are loaded in place; for others false is
                // returned and the WebView follows the link.
                if (reg.handles(word))
                {
                    fragment.loadPage(new HistoryEntry(word), false);
                    return true;
                }

                return false;
            }

            // 外部サイト指定
            boolean success = false;
            // Sites are tested in map insertion order; the first matching prefix stops the loop,
            // even if decoding then fails.
            for (String site : fragment.externalSites.keySet())
            {
                final String prefix = fragment.externalSites.get(site);
                if (url.startsWith(prefix))
                {
                    try
                    {
                        String lastPart = url.substring(prefix.length());
                        // The rest of the URL is URL-decoded as UTF-8 to get the word name; the
                        // entry gets word code "0" and item 0, with the site key as its dictionary
                        // code.
                        String wordName = URLDecoder.decode(lastPart, "utf-8");
                        WordEntry word = new WordEntry("0", wordName, "", site, 0);
                        fragment.loadPage(new HistoryEntry(word), false);
                        success = true;
                    }
                    catch (final UnsupportedEncodingException e)
                    {
                        // 例外時は読み込まない
                    }

                    break;
                }
            }

            // 表示中のサイト以外のページはアプリとの連携を持つこのビューで開かず、外部アプリに渡す
            if (!success && !MopitaWebViewClient.isSameSite(view, url))
            {
                // success is set so true is returned and the WebView does not also load the URL.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                success = true;
            }

            return success;
        }
    }
}
