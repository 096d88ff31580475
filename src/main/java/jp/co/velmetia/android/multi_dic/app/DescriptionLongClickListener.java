/*
 * Long-press handler for the description WebView that first leaves fullscreen, and otherwise
 * starts the app's own text selection when DeviceInfo.hasNativeWebViewSupport is false.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import com.toolkit.android.util.DeviceInfo;

/** 単語の説明のロングクリックリスナ */
final class DescriptionLongClickListener implements View.OnLongClickListener
{
    /** WordDescriptionFragment */
    final WordDescriptionFragment fragment;

    /**
     * コンストラクタ
     * 
     * @param obj WordDescriptionFragment
     */
    DescriptionLongClickListener(WordDescriptionFragment obj)
    {
        this.fragment = obj;
    }

    @Override
    public final boolean onLongClick(final View v)
    {
        boolean consumed = false;

        // フルスクリーン表示を解除する
        WordDescriptionsActivity activity = (WordDescriptionsActivity) fragment.getActivity();
        if (activity.isFullscreen())
        {
            activity.setFullscreen(false);
            consumed = true;
        }

        // When fullscreen was just left, the press is consumed and selection does not start; with
        // native support, false is returned so the WebView handles the press itself.
        if (!consumed)
        {
            if (!DeviceInfo.hasNativeWebViewSupport())
            {
                fragment.actionModeListener.startSelection();

                // ハンドラにディスパッチする
                fragment.linkHandler.onLongClick(v);

                consumed = true;
            }
        }

        return consumed;
    }
}
