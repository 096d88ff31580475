/*
 * Bridges link-handler page events to the fragment's WordChangeListener: a finished page load ends
 * any text selection, and a title change is passed on as a search for that title.
 */
package jp.co.velmetia.android.multi_dic.app;

import com.webtools.link.LinkHandlerListener;

/** 単語の説明のページロードリスナ */
final class DescriptionLoadListener implements LinkHandlerListener
{
    /** WordDescriptionFragment */
    final WordDescriptionFragment owner;

    /**
     * コンストラクタ
     * 
     * @param obj WordDescriptionFragment
     */
    DescriptionLoadListener(WordDescriptionFragment obj)
    {
        owner = obj;
    }

    @Override
    public final void onPageLoaded()
    {
        // ロード完了後の処理
        owner.actionModeListener.endSelection();
    }

    @Override
    public final void onTitleChanged(String title)
    {
        owner.actionModeListener.searchFor(title);
    }
}
