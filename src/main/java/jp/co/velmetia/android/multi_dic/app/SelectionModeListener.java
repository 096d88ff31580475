package jp.co.velmetia.android.multi_dic.app;

/**
 * 選択モードの変更を通知する
 * 
 */
public interface SelectionModeListener
{
    /** 選択モードが開始される */
    void onActionModeStarted();

    /** 選択モードが終了する */
    void onActionModeFinished();
}
