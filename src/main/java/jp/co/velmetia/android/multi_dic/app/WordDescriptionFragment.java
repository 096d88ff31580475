/*
 * Shows a word's description page in a WebView and keeps a back stack of words inside the
 * fragment. Every load goes through loadPage, which posts a PageLoadRunnable; beginPageLoad pushes
 * new entries onto pageStack unless goBack has set skipNextLoad. The current page is the stack
 * top, or the initial pageInfo when the stack is empty or null. onActivityCreated wires the link
 * handler, clients, listeners and JavaScript bridges before the first load, and the host must
 * implement the progress, word-change and page-host interfaces.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.toolkit.android.util.DeviceInfo;
import com.webtools.link.LinkHandler;

import java.util.LinkedHashMap;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;
import jp.co.velmetia.android.multi_dic.page.HistoryEntry;
import jp.co.velmetia.android.multi_dic.page.HistoryStack;
import jp.co.velmetia.android.multi_dic.webview.JsBridge;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.view.AnimatedPopupWindow;
import jp.co.velmetia.android.multi_dic.web.AuthCallback;

/**
 * 単語の解説を表示するためのタブ用フラグメント（ページ表示）
 * 
 */
public final class WordDescriptionFragment extends Fragment implements AuthCallback
{
    /** スクロール位置の復帰値(負の場合は復帰しない) */
    int scrollY;

    /** 実行リンクハンドラ */
    LinkHandler linkHandler;

    /** Web View */
    WebView webView;

    /** プログレスバー */
    ProgressBar progressBar;

    /** ページ情報 履歴からロードする際に保持する */
    private HistoryEntry pageInfo;

    /** ページ履歴 */
    HistoryStack pageStack;

    /** 進捗報告ハンドラ */
    ProgressListener progressListener;

    /** アクションモードイベントリスナ */
    WordChangeListener actionModeListener;

    /** 単語ロードリスナ */
    WordPageHost wordLoadingListener;

    /** 単語ページをスタックに追加しない（またはスキップする）フラグ */
    boolean skipNextLoad;

    /** 外部サイトのアクセス選択肢マップ */
    static final LinkedHashMap<String, String> externalSites = new ExternalSiteMap();

    /** ローディングダイアログ */
    AnimatedPopupWindow loadingDialog;

    /**
     * ページの読み込み開始時に、ページ履歴を更新してリスナに通知する
     * 
     * @param entry 読み込む単語
     */
    final void beginPageLoad(final HistoryEntry entry)
    {
        // Stops any load still in progress before the stack changes.
        webView.stopLoading();

        if (!skipNextLoad)
        {
            HistoryEntry current = currentPageInfo();
            // An equal entry is not pushed, so reloading the same word leaves the stack unchanged;
            // a null current entry pushes nothing either.
            if (current != null && !current.equals(entry))
            {
                if (pageStack == null)
                {
                    pageStack = new HistoryStack();
                }

                // 現在のスクロール位置を保存してスタックに追加する
                current.scrollY = webView.getScrollY();
                // The scroll offset is recorded on the entry being left, and the new entry becomes
                // the top.
                pageStack.push(entry);
            }
        }
        else
        {
            // A skipped load consumes the flag, so only the very next load bypasses the stack.
            skipNextLoad = false;
        }

        // The host hears of the word whether or not the stack changed.
        wordLoadingListener.onWordChanged(entry.word);
    }

    /**
     * 現在の{@code HistoryEntry}を返す
     * 
     * {@code pageStack}が設定されている場合は、{@code peek}によって取得したインスタンスを返す。
     */
    final HistoryEntry currentPageInfo()
    {
        // E.g. with stack [A, B] this returns B; with a null or empty stack it returns pageInfo,
        // which may itself be null.
        if (pageStack != null && !pageStack.isEmpty())
        {
            return pageStack.peek();
        }
        else
        {
            return pageInfo;
        }
    }

    /**
     * HTMLのページを読み込む
     * 
     * @param entry 単語
     * @param reload キャッシュを捨てて取得し直すか
     */
    public final void loadPage(final HistoryEntry entry, final boolean reload)
    {
        // Posting queues the load on the UI thread, so a caller such as the WebView client returns
        // before the page changes.
        webView.post(new PageLoadRunnable(this, entry, reload));
    }

    /** 単語を再読み込みする */
    public final void reloadPage(final boolean reload)
    {
        loadPage(currentPageInfo(), reload);
    }

    /** 前の単語に戻れるか */
    public final boolean canGoBack()
    {
        boolean ret = false;

        // 単語スタックがある場合は戻るをサポートする
        if (pageStack != null && !pageStack.isEmpty())
        {
            ret = true;
        }
        else
        {
            // 外部ページへ戻る場合のみ有効にする
            if (DictionaryManager.getInstance().getDictionaryByCode(pageInfo.word.dictionaryCode).getInfo()
                    .getProvider() == DictionaryProvider.THIRD_PARTY)
            {
                // With no stack, back is offered only for third-party dictionaries, and then
                // follows the WebView's own history.
                ret = webView.canGoBack();
            }
        }

        return ret;
    }

    /** 前の単語に戻る */
    public final void goBack()
    {
        // 単語スタックがある場合は戻るをサポートする
        if (webView != null)
        {
            // The top is popped and the new top, or pageInfo once the stack empties, is loaded;
            // e.g. [A, B] pops B and loads A. An emptied stack is set to null so canGoBack falls
            // back to the provider check.
            if (pageStack != null)
            {
                // スタックの先頭を取り出して新しいトップを読み込む
                pageStack.pop();
                HistoryEntry entry;
                if (pageStack.isEmpty())
                {
                    pageStack = null;
                    entry = pageInfo;
                }
                else
                {
                    entry = pageStack.peek();
                }

                // 履歴を追加しない
                skipNextLoad = true;

                // skipNextLoad keeps beginPageLoad from pushing the entry being returned to.
                loadPage(entry, false);
            }
            else
            {
                DictionaryProvider provider = DictionaryManager.getInstance().getDictionaryByCode(pageInfo.word.dictionaryCode).getInfo().getProvider();

                // 外部ページへ戻る場合のみ有効にする
                if (provider == DictionaryProvider.THIRD_PARTY)
                {
                    webView.goBack();
                }
            }
        }
    }

    /** フォントサイズ設定を変更する */
    public final void applyFontSize()
    {
        // The script runs in the page through a javascript: URL and asks the expertjs bridge added
        // in onActivityCreated for the size value.
        final String script = "javascript:document.getElementsByTagName('body')[0].style.fontSize = expertjs.generateFontSize();WordMod.refreshGridListWidth();";

        webView.loadUrl(script);

        DeviceInfo.refresh(webView);
    }

    /** フォントファミリ設定を変更する */
    public final void applyFontFamily()
    {
        final String script = "javascript:document.getElementsByTagName('body')[0].style.fontFamily = expertjs.generateFontFamily();";

        webView.loadUrl(script);

        DeviceInfo.refresh(webView);
    }

    /** Web ページを表示する WebView を取得する */
    public final WebView getWebView()
    {
        return webView;
    }

    /** ロードしているアイテムを返す */
    public final WordEntry getWordItem()
    {
        // Returns the initial word from the arguments or saved state, not the stack top;
        // currentWord gives the word on screen.
        return pageInfo.word;
    }

    /** 画面に表示している単語を返す */
    public final WordEntry currentWord()
    {
        HistoryEntry entry = currentPageInfo();
        return entry != null ? entry.word : null;
    }

    @Override
    public final void onCompleted()
    {
        // getActivity is null once detached, so the selection is cleared only while attached.
        WordDescriptionsActivity activity = (WordDescriptionsActivity) getActivity();
        if (activity != null)
        {
            activity.clearPageSelection();
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // リンクハンドラを内包
        linkHandler = LinkHandler.create(getActivity(), webView);

        // 画面ロードリスナを設定
        linkHandler.setListener(new DescriptionLoadListener(this));

        // linkHandler is created before these clients are set because they call into it.
        webView.setWebViewClient(new DescriptionWebViewClient(this));

        webView.setWebChromeClient(new DescriptionChromeClient(this));

        // スクロール位置を復帰する
        webView.setPictureListener(new ScrollRestorePictureListener(this));

        // スクロールバーをオーバーレイ表示する
        webView.setVerticalScrollbarOverlay(true);

        // JavaScript の実行を有効化する
        webView.getSettings().setJavaScriptEnabled(true);

        // ロングタップリスナを設定する
        webView.setOnLongClickListener(new DescriptionLongClickListener(this));

        // タッチリスナを設定する
        webView.setOnTouchListener(new DescriptionTouchListener(this));

        // JavaScript インターフェースを追加する
        webView.addJavascriptInterface(new JsBridge(), "expertjs");
        // These names are the globals page scripts call, e.g. expertjs in applyFontSize.
        webView.addJavascriptInterface(new FragmentJsBridge(this), "fragmentjs");

        // 内容をロードする
        reloadPage(false);
    }

    @Override
    public final void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // OnProgressListener, OnActionModeListener, WordLoadingListener を取得する
        try
        {
            // All three casts share one try, so the host must implement every interface or
            // attaching fails.
            progressListener = (ProgressListener) activity;
            actionModeListener = (WordChangeListener) activity;
            wordLoadingListener = (WordPageHost) activity;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement interfaces of OnProgressListener, ActionModeListener, and WordLoadingListener");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // ページ情報の初期化
        pageInfo = (HistoryEntry) getArguments().getParcelable("ARGUMENT_PAGE_INFO_ITEM");

        // 必要な場合は復帰時のバンドルから前回の状態を復元する
        if (savedInstanceState != null)
        {
            // Saved state replaces the argument value; the stack is saved only when non-empty, so
            // otherwise pageStack is null here.
            pageInfo = (HistoryEntry) savedInstanceState.getParcelable("BUNDLE_PAGE_INFO_ITEM");
            pageStack = (HistoryStack) savedInstanceState.getParcelable("BUNDLE_STACK_WORDS");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View root;

        root = inflater.inflate(R.layout.word_description, container, false);

        // Web View を取得し、テーマ別の背景色を設定する
        webView = (WebView) root.findViewById(R.id.web_detail);
        ThemeColor tc = ThemeUtils.getTheme();
        // Black background only for the DARK_BLACK theme and white for every other theme, so the
        // area matches the theme before content draws.
        webView.setBackgroundColor(tc == ThemeColor.DARK_BLACK ? Color.BLACK : Color.WHITE);

        // プログレスバーを取得する
        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        return root;
    }

    @Override
    public final void onPause()
    {
        // The loading popup is dismissed and dropped on pause so it does not stay over a screen
        // that is no longer visible.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState)
    {
        if (webView != null)
        {
            // The WebView's own history is saved alongside the page info and stack.
            webView.saveState(outState);
        }

        if (pageInfo != null)
        {
            outState.putParcelable("BUNDLE_PAGE_INFO_ITEM", pageInfo);
        }

        // An empty stack is not saved, and onCreate then reads it back as null.
        if (pageStack != null && !pageStack.isEmpty())
        {
            outState.putParcelable("BUNDLE_STACK_WORDS", pageStack);
        }

        super.onSaveInstanceState(outState);
    }
}
