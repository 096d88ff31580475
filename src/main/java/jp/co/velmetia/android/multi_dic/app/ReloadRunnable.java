/*
 * Builds the font-face CSS from the font files that loadFontFiles finds, then reloads the owning
 * activity's WebView. The CSS is built first so the reloaded page gets the new version;
 * FontDownloadReceiver posts this runnable when a download reaches 100.
 */
package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.font.FontCssBuilder;
import jp.co.velmetia.android.multi_dic.loader.FontListLoader;

final class ReloadRunnable implements Runnable
{
    ReloadRunnable(FontDownloadReceiver owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        FontCssBuilder.buildFontFaceCss(FontListLoader.loadFontFiles());
        owner.activity.webView.reload();
    }

    final FontDownloadReceiver owner;
}
