/*
 * Removes the app's installed dictionary data. clearPreferences empties the
 * "DictionaryApplication" shared preferences. deleteDataDirectory deletes the listed dictionary
 * files in the "data" folder and the handwriting model under "mti-dic" on the given path, then
 * tries to remove the folders themselves. The two static methods do not depend on each other.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;

import java.io.File;

/**
 * 辞書ファイルを削除・インストール済辞書情報を削除する
 */
public final class DictionaryCleaner
{
    public static void clearPreferences(final Context context)
    {
        // commit writes synchronously, and its boolean result is ignored.
        context
        .getSharedPreferences("DictionaryApplication", Context.MODE_PRIVATE)
        .edit()
        .clear()
        .commit();
    }

    /**
     * アプリ別フォルダ以下の辞書ファイルと手書きモデルを削除
     */
    public static void deleteDataDirectory(final String externalStoragePath)
    {
        // For example, "/sdcard" gives "/sdcard/mti-dic".
        final String basePath = externalStoragePath + File.separator + "mti-dic";
        final File base = new File(basePath);

        // A missing path, or a plain file with that name, returns without deleting anything.
        if (!base.exists() || !base.isDirectory())
        {
            return;
        }

        for (final File file : base.listFiles())
        {
            if (file.isDirectory() && file.getName().equals("data"))
            {
                for (File entry : file.listFiles())
                {
                    if (entry.isFile())
                    {
                        String fileName = entry.getName();
                        // Only names listed in dictionaryFileNames are deleted; any other file
                        // stays.
                        for (final String defaultFileName : dictionaryFileNames)
                        {
                            if (fileName.equals(defaultFileName))
                            {
                                entry.delete();
                                break;
                            }
                        }
                    }
                }
                // File.delete removes only an empty directory, so "data" remains if it still holds
                // other files.
                file.delete();
            }
            else if (file.isFile())
            {
                String fileName = file.getName();

                // Of the top-level files, only handwriting-ja.model is removed.
                if (fileName.equals("handwriting-ja.model"))
                {
                    file.delete();
                }
            }
        }
        // As with "data", the base folder is removed only when nothing else is left in it.
        base.delete();
    }

    /* -------------------------------------------------------------------------
     * Constants
     * ------------------------------------------------------------------------*/

    public static final String[] dictionaryFileNames =
    {
        "default_dictionary.db",
        "__default_dictionary.db__",
        "manner.db",
        "__manner.db__"
    };
}
