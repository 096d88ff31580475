/*
 * View pager whose swiping and arrow-key paging stay off until setTouchEnable(true) is called.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class TouchControlableViewPager extends ViewPager {
	
	boolean touchEnabled = false;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context 親コンテキスト
	 */
	public TouchControlableViewPager(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context 親コンテキスト
	 * @param attrs 属性
	 */
	public TouchControlableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTouchEnable(boolean enable) {
		touchEnabled = enable;
	}
	
	@Override
	public final boolean executeKeyEvent(KeyEvent event) {
		// While disabled, left and right D-pad presses are consumed; Tab is consumed only on API
		// 11 and up and otherwise reaches the base handling. Key-up events and other keys always
		// go to the base class.
		if (!touchEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               return true;
            case KeyEvent.KEYCODE_TAB:
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            			// API 11 以上ではタブキーによるページ移動を抑止する
            			return true;
            		}
                break;
            }
        }
		return super.executeKeyEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false both here and in onTouchEvent leaves touches to the child views and
		// stops the pager from starting a drag.
		return(touchEnabled == true) ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (touchEnabled == true) ? super.onTouchEvent(ev) : false;
	}

}
