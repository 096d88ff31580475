/*
 * Detects the soft keyboard by comparing the screen height with the height this layout is measured
 * at, and tells a listener when the visible state flips. The context must be an Activity, since
 * the window, decor view and display are taken from it.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * ソフトウェアキーボードの表示/非表示を監視するレイアウトクラス
 */
public class SoftKeyDetectableRelativeLayout extends RelativeLayout {
	/**
	 * 縦長の画面と判定する画面の高さの閾値 (dp)
	 */
	private static int TALL_SCREEN_THRESHOLD_DP = 720;

	/** ソフトキーボード表示状態の変化を受け取るリスナー */
	private KeyboardVisibilityListener listener;
	/** キーボードの表示状態 */
	private boolean keyboardShown = false;

	/** 画面の高さ (dp) が閾値を超える縦長のデバイスかどうか */
	public final boolean isTallScreen() {
		Activity activity = ((Activity) getContext());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		float dpDensity = metrics.density;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Converts the pixel height to dp; for example, 1920px at density 3.0 is 640dp, which is
		// not above the 720dp threshold.
		return ((int) (getDisplayHeight(display) / dpDensity)) > TALL_SCREEN_THRESHOLD_DP;
	}

	/** 表示されているかどうか(falseの場合は非表示) */
	public final boolean isKeyboardShown() {
		return keyboardShown;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 */
	public SoftKeyDetectableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 画面サイズ取得用 */
	private Point screenSize = new Point();
	/** onMeasure 内で生成しないよう保持する可視領域 */
	private Rect visibleFrame = new Rect();

	/**
	 * 実行デバイスの画面の縦幅を取得する
	 * （API13以上と未満で取得方法が異なる）
	 * 
	 * @param display Display オブジェクト
	 * @return 画面の縦幅
	 */
	@SuppressLint("NewApi")
	private int getDisplayHeight(Display display) {
		int height;

		// getSize fills the reused screenSize point on API 13 and later; older releases fall back
		// to getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(screenSize);
			height = screenSize.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Activity activity = ((Activity) getContext());
		Window window = activity.getWindow();
		View decorView = window.getDecorView();

		// ウィンドウの可視領域を取得する
		decorView.getWindowVisibleDisplayFrame(visibleFrame);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		// 可視領域の上端 (ステータスバーの高さ) を取得する
		int titleBarHeight = visibleFrame.top;

		// 可視領域の上端からコンテンツ領域が開始されるまでの高さを取得する
		int contentViewTop = contentTop - titleBarHeight;

		Display display = activity.getWindowManager().getDefaultDisplay();

		// 画面の高さから可視領域の上端、コンテンツ開始位置までの高さ、ビューの高さを引くことで、
		// キーボードとシステムバーの高さを算出する
		int keyboardHeight = getDisplayHeight(display) - titleBarHeight - contentViewTop - heightSize;

		// ソフトキーボード表示の変化を通知する
		if (listener != null) {
			// The keyboard counts as shown when the missing height exceeds a third of the screen,
			// so 845 > 640 counts as shown. The listener is called only when the state changes,
			// and keyboardShown is not updated while no listener is set.
			boolean newShown = keyboardHeight > (getDisplayHeight(display) / 3);
			if (keyboardShown != newShown) {
				keyboardShown = newShown;
				listener.onKeyboardVisibilityChanged(keyboardShown);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * ソフトキーボード表示状態監視通知設定
	 * 
	 * @param listener KeyboardVisibilityListener オブジェクト
	 */
	public void setListener(KeyboardVisibilityListener listener) {
		this.listener = listener;
	}
}
