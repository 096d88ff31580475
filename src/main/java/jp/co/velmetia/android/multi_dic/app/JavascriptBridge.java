/*
 * Exposes methods to page scripts in the activity's WebView through @JavascriptInterface.
 * downloadFont opens a FontDownloadDialog, which starts the download, and stores it on the
 * activity for FontDownloadReceiver. isAlreadyDownloaded checks a file name against the known font
 * families, and sendContactMail builds a mailto URL and shows it in an InquiryDialog.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.os.Build;
import android.webkit.JavascriptInterface;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.AppUtil;

final class JavascriptBridge
{
    JavascriptBridge(MopitaBrowserActivity owner)
    {
        activity = owner;
    }

    @JavascriptInterface
    public void downloadFont(String url, String fileName)
    {
        // Storing the dialog on the activity lets FontDownloadReceiver find it for progress
        // updates; a later call replaces the reference.
        activity.fontDownloadDialog = FontDownloadDialog.newInstance(url, fileName);
        activity.fontDownloadDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    @JavascriptInterface
    public boolean isAlreadyDownloaded(final String filePath)
    {
        // Only the part after the last slash is compared, so "fonts/a/b.ttf" gives "b.ttf". With
        // no slash, lastIndexOf returns -1 and the whole path is used.
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

        return AppPreferences.getFontFamilies().contains(fileName);
    }

    @JavascriptInterface
    public void sendContactMail(String address, String subject)
    {
        // Each %%0d%%0a becomes %0d%0a, a URL-encoded line break. The body therefore lists the OS
        // version, app version and model on separate lines, then a blank line, the inquiry title
        // and the description. The address and subject are inserted unencoded.
        String body = String.format
        (
            "mailto:%s?subject=%s&body=os:%s%%0d%%0aappliVer:%s%%0d%%0a%s%%0d%%0a%%0d%%0a%s:%%0d%%0a%s",
            address,
            subject,
            Build.VERSION.RELEASE,
            AppUtil.getVersionName(),
            Build.MODEL,
            activity.getResources().getString(R.string.mail_inquiry_title),
            activity.getResources().getString(R.string.mail_inquiry_description)
        );

        InquiryDialog.newInstance(body).show(activity.getSupportFragmentManager(), "dialog");
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final MopitaBrowserActivity activity;
}
