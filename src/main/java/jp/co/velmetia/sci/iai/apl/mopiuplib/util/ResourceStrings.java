/*
 * Looks up a string in the ResourceBundle named after UpdateLauncher's package plus .resources.
 * ResourceBundle throws MissingResourceException when the bundle or the key is absent.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import java.util.ResourceBundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdateLauncher;

/**
 * リソース文字列を取得します。
 *
 */
public final class ResourceStrings {

    /**
     * キーに基づくリソース文字列を取得します。
     * @param key リソースのキー
     * @return リソース文字列
     */
    public static String getResourceString(String key) {
        String packageName = UpdateLauncher.class.getPackage().getName();
        return ResourceBundle.getBundle(packageName + ".resources").getString(key);
    }

}
