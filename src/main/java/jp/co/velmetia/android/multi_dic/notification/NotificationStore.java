/*
 * Holds the notification list and the last automatic check date as public fields.
 */
package jp.co.velmetia.android.multi_dic.notification;

import java.util.ArrayList;

/**
 * お知らせ情報ストアクラス
 */
public class NotificationStore {
    public String lastAutoCheckDate;
    /** お知らせ情報リスト */
    public ArrayList<NotificationItem> notifications;
}
