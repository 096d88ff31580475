/*
 * Cancels through the fragment's actionModeListener on ACTION_UP only, while down and move do
 * nothing here. Returning false lets the view handle every event too.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.MotionEvent;
import android.view.View;

/** 単語の説明のタッチリスナ。タップで選択・検索モードを取り消し、タッチは WebView に渡す。 */
final class DescriptionTouchListener implements View.OnTouchListener
{
    final WordDescriptionFragment fragment;

    DescriptionTouchListener(WordDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            fragment.actionModeListener.cancelMode();
        }
        return false;
    }
}
