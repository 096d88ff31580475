/*
 * Sends index-update events to the UI and keeps dictionary state in step with them. Each broadcast
 * method builds an intent with action "notify" and IndexUpdateReceiver's type, then sends it
 * through the application context in AppContextHolder, so any registered IndexUpdateReceiver
 * receives it. broadcastDictionaryState writes the new state to the dictionary's database row,
 * copies it into DictionaryManager's cached entry, closes the open file when needed, and for state
 * 2 also posts a status-bar notification. broadcastProgress stores progress numbers on the cached
 * entry. getUpdateMessage and getProgressMessage turn result and state codes into localized
 * strings.
 */
package jp.co.velmetia.android.multi_dic.index;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import java.text.DecimalFormat;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.search.dictionary.Dictionary;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;
import com.shared.app.core.AppContextHolder;

/**
 * 索引データベースの更新に伴う通知処理をおこなうクラスです
 */
public final class IndexNotifications {
    /**
     * Sends the overall update state without a dictionary code, so IndexUpdateReceiver takes its
     * per-dictionary branch and, with no state extra present, sets dictionaryState to -1.
     */
    static void broadcastUpdateState(int state) {
        Intent message = new Intent(INTENT_NOTIFY);
        message.setType(IndexUpdateReceiver.INTENT_TYPE);

        message.putExtra(IndexUpdateReceiver.EXTRA_UPDATE_STATE, state);
        // The state is handed to AppPreferences before the broadcast goes out.
        AppPreferences.setIndexUpdatingState(state);
        AppContextHolder.context.getApplicationContext()
            .sendBroadcast(message);
    }

    // 辞書に対応する更新状態をbroadcastする
    public static void broadcastDictionaryState(Context context,
            String dictionaryCode, int state) {
        DictionaryManager dictionaryMgr = DictionaryManager.getInstance();

        // Only state 2 posts a notification, and the code must be known to DictionaryManager,
        // because the entry's title is read directly.
        if (state == 2) {
            // 更新中の辞書名を通知に表示する
            DictionaryEntry dictionaryEntry = dictionaryMgr
                    .getDictionaryByCode(dictionaryCode);
            String dictionaryName = dictionaryEntry.getInfo().getTitle();
            Resources res = context.getResources();

            // The same formatted text is used as both the ticker and the body, with the app name
            // as the title.
            showNotification(
               context,
               String.format(res.getString(R.string.updating_the_dictionary), dictionaryName),
               res.getString(R.string.app_name),
               String.format(res.getString(R.string.updating_the_dictionary), dictionaryName)

            );
        }

        // 辞書の状態の変化をlistenerに対して通知する
        Intent message = new Intent(INTENT_NOTIFY);
        message.setType(IndexUpdateReceiver.INTENT_TYPE);
        message.putExtra(IndexUpdateReceiver.EXTRA_DICTIONARY_CODE, dictionaryCode);
        message.putExtra(IndexUpdateReceiver.EXTRA_DICTIONARY_STATE, state);

        // 辞書のcodeからdatabaseに登録されている辞書のIDを取得する
        Cursor cursor = dictionaryMgr.dictionaryDao.queryWhere(null,
                "dictionary_code = ?",
                new String[] {dictionaryCode});

        // Only the first matching row is read. If no row matches, dictionaryId stays 0.
        long dictionaryId = 0;
        while (cursor.moveToNext()) {
            dictionaryId = cursor.getLong(cursor.getColumnIndex("_id"));
            break;
        }
        cursor.close();

        // dictionaryのstateをアップデートする
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        long updated = dictionaryMgr.dictionaryDao.updateById(dictionaryId, contentValues);
        // The cached entry is changed only when the update reports at least one row. Otherwise the
        // in-memory state is left unchanged.
        if (updated > 0) {
            // DictionaryManagerのDictionaryEntryを同期させる
            DictionaryEntry dictionary = dictionaryMgr.getDictionaryById(dictionaryId);
            dictionary.state = state;
            if (state != 2) {
                // 更新中以外の状態では進捗をゼロに戻す
                dictionary.maxProgress = 0;
                dictionary.progress = 0;
            }
        }
        // For state 1, the registry's open Dictionary for this code, if there is one, is closed
        // before receivers are told.
        if (state == 1) {
            // 対象の辞書のファイルを解放する
            Dictionary dictionaryToClose = DictionaryRegistry.getInstance().dictionaries
                    .get(dictionaryCode);
            if (dictionaryToClose != null) {
                dictionaryToClose.close();
            }
        }
        // The broadcast comes last, after the row, the cached entry and the open file have
        // changed, so a receiver that queries DictionaryManager sees the new state.
        AppContextHolder.context.getApplicationContext()
            .sendBroadcast(message);
    }

    /**
     * NOTIFICATION_ID serves as both the PendingIntent request code and the notification id, so
     * each call replaces the previous notification, and FLAG_CANCEL_CURRENT drops the earlier
     * PendingIntent.
     */
    static void showNotification(Context context, String tickerView, String title, String message) {
        Intent intent = new Intent(context, BookShelfActivity.class);
        // If BookShelfActivity is already in the task, the activities above it are cleared and the
        // existing instance receives the intent instead of a new one being created.
        intent.setFlags(0
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                );
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT
        );

        NotificationManager manager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setSmallIcon(R.drawable.ic_home)
            .setAutoCancel(true)
            .setTicker(tickerView);
        notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Always marks the intent with state 2 and the progress flag. The numbers travel on the cached
     * entry rather than in the intent, so receivers read maxProgress and progress from
     * DictionaryManager.
     */
    public static void broadcastProgress(String dictionaryCode, int progressMaxValue, int currentProgressValue) {
        Intent message = new Intent(INTENT_NOTIFY);
        message.setType(IndexUpdateReceiver.INTENT_TYPE);
        message.putExtra(IndexUpdateReceiver.EXTRA_DICTIONARY_CODE, dictionaryCode);
        message.putExtra(IndexUpdateReceiver.EXTRA_DICTIONARY_STATE, 2);
        message.putExtra(IndexUpdateReceiver.EXTRA_PROGRESS, true);

        DictionaryManager dictionaryMgr = DictionaryManager.getInstance();
        DictionaryEntry dictionary = dictionaryMgr.getDictionaryByCode(dictionaryCode);
        // The entry for dictionaryCode must exist, because it is written without a check.
        dictionary.maxProgress = progressMaxValue;
        dictionary.progress = currentProgressValue;

        AppContextHolder.context.getApplicationContext()
            .sendBroadcast(message);
    }

    /**
     * 更新に伴う通知メッセージを返す
     */
    static String getUpdateMessage(Context context, IndexUpdateResult result, long requiredBytes) {
        int stringResId = 0;
        switch (result) {
        case INVALID_DATABASE:
            stringResId = R.string.require_update_index;
            break;
        case DOWNLOAD_ERROR:
            stringResId = R.string.failed_to_update_index_database;
            break;
        case FATAL:
            stringResId = R.string.fatal_error_on_updating_index;
            break;
        case INSUFFICIENT:
            stringResId = R.string.insufficient_external_storage;
            break;
        case NO_STORAGE:
            stringResId = R.string.not_mounted_external_storage;
            break;
        case SUCCESS:
            stringResId = R.string.completed_to_update_index_database;
            break;
        case READ_ONLY:
            stringResId = R.string.readonly_external_storage;
            break;
        case WRITE_ERROR:
            stringResId = R.string.failed_to_write_external_storage;
            break;
        default:
            break;
        }
        String message;

        // Only the insufficient-storage text takes an argument, namely the required byte count
        // with grouping. For example, 1234567 becomes "1,234,567" in a locale that groups with
        // commas.
        if (stringResId == R.string.insufficient_external_storage) {
            DecimalFormat numberFormat = new DecimalFormat(NUMBER_FORMAT);

            message = String.format(
                    context.getResources().getString(stringResId),
                    numberFormat.format(requiredBytes));
        } else {
            message = context.getResources().getString(stringResId);
        }
        return message;
    }

    /**
     * Must equal IndexUpdateReceiver.INTENT_NOTIFY, the action its filter matches.
     */
    static final String INTENT_NOTIFY = "notify";

    /**
     * Used as both the notification id and the request code, so only one index notification is
     * shown at a time.
     */
    static final int NOTIFICATION_ID = 777;

    // 数値フォーマット
    static final String NUMBER_FORMAT = "#,###";

    /**
     * Maps state 4 to checking, 2 to updating info and 6 to updating the database. Any other state
     * returns null.
     */
    public static String getProgressMessage(int state) {
        String message = null;
        switch (state) {
        case 4:
            message = AppContextHolder.context.getApplicationContext()
                    .getResources().getString(R.string.now_checking_index_database);
            break;
        case 2:
            message = AppContextHolder.context.getApplicationContext()
                    .getResources().getString(R.string.now_updating_index_info);
            break;
        case 6:
            message = AppContextHolder.context.getApplicationContext()
                    .getResources().getString(R.string.now_updating_index_database);
            break;
        }
        return message;
    }
}
