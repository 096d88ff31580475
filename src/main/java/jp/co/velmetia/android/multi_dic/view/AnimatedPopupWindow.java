/*
 * Base for popup windows that subclasses show next to an anchor view through showAt, with a shared
 * helper that picks an entrance animation style from where the anchor sits inside its parent.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import jp.co.velmetia.android.multi_dic.R;

public abstract class AnimatedPopupWindow extends PopupWindow {
	public AnimatedPopupWindow( Context context) {
		super(context);
	}
	/**
	 * Splits the parent into a 3x3 grid and uses the cell holding the anchor's centre: the column
	 * chooses Left, Center or Right, and the row chooses PopDown (top third), PopMiddle or PopUp
	 * (bottom third). The anchor's left and top are in its own parent's coordinates. Example:
	 * parent 900x1200 with centre (450,1000) gives 450 in [300,600) and 1000 >= 800, so
	 * PopUpMenu_Center.
	 */
	protected static int getAnimationStyle(View parent, View anchor){
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();
		int anchorX =( anchor.getLeft() + anchor.getRight() ) /2;
		int anchorY =( anchor.getTop() + anchor.getBottom() ) /2;
		if (anchorX < parentWidth / 3) {
			if (anchorY < parentHeight / 3) {
				return R.style.Animations_PopDownMenu_Left;
			} else if (anchorY < parentHeight * 2 / 3) {
				return R.style.Animations_PopMiddleMenu_Left;
			} else {
				return R.style.Animations_PopUpMenu_Left;
			}
		} else if (anchorX < parentWidth * 2 / 3){
			if (anchorY < parentHeight / 3) {
				return R.style.Animations_PopDownMenu_Center;
			} else if (anchorY < parentHeight * 2 / 3) {
				return R.style.Animations_PopMiddleMenu_Center;
			} else {
				return R.style.Animations_PopUpMenu_Center;
			}
		} else {
			if (anchorY < parentHeight / 3) {
				return R.style.Animations_PopDownMenu_Right;
			} else if (anchorY < parentHeight * 2 / 3) {
				return R.style.Animations_PopMiddleMenu_Right;
			} else {
				return R.style.Animations_PopUpMenu_Right;
			}
		}
	}
	abstract public void showAt(View anchor);
}
