/*
 * Deferred page load: loadPage posts this to the WebView, so each run starts a fresh PageLoadTask
 * with the stored entry and reload flag on the UI thread.
 */
package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.page.HistoryEntry;

/** ページのロードを行う */
final class PageLoadRunnable implements Runnable
{
    /** 呼び出し元フラグメント */
    final WordDescriptionFragment owner;

    /** 単語 */
    private final HistoryEntry entry;

    /** 読み込み時のフラグ */
    private final boolean reload;

    /**
     * コンストラクタ
     * 
     * @param frag 呼び出し元フラグメント
     * @param entry 単語
     */
    PageLoadRunnable(WordDescriptionFragment frag, final HistoryEntry entry, final boolean reload)
    {
        this.owner = frag;
        this.entry = entry;
        this.reload = reload;
    }

    @Override
    public final void run()
    {
        // A new task is made on each run because an AsyncTask instance can execute only once.
        new PageLoadTask(owner, entry, reload).execute(new Void[0]);
    }
}
