/*
 * Draws a text view whose background drawable is painted by the view itself, then a rounded
 * rectangle behind the first text line, then the normal text. init takes the background away from
 * the base view and keeps it, so draw, drawableStateChanged and verifyDrawable handle it, while
 * setFrame marks its bounds for resizing on the next draw. The bottom compound drawable is tracked
 * so that its invalidations repaint only the area where it sits.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.support.widget.compat.DrawableUtils;

/**
 * 吹き出しテキストビュークラス
 */
public class BubbleTextView extends TextView {

	/** 有効テキスト領域 */
	final RectF textBounds = new RectF();
	/** 塗りつぶしに使用するペイントオブジェクト */
	Paint paint;
	/** 背景に使用するドロアブルオブジェクト */
	Drawable background;
	/** Bound は更新が必要か */
	boolean boundsDirty;
	/** ドロアブルオブジェクト */
	Drawable compoundDrawable;
	/** 丸みに使用する半径 */
	float radius;
	/** 左右に加えるパディング */
	float horizontalPadding;
	/** 上下に加えるパディング */
	float verticalPadding;

	/**
	 * コンストラクタ
	 * 
	 * @param context 
	 */
	public BubbleTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context 
	 * @param attrs
	 */
	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初期化メソッド
	 */
	private void init() {
		// The background is detached from the base view so the base class no longer draws it; this
		// view draws it in draw and passes state and callbacks to it.
		this.background = getBackground();
		DrawableUtils.setBackground(this, null);

		if(background != null) {
			background.setCallback(this);
		}

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getContext().getResources().getColor(android.R.color.transparent));

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Sizes are given in dp and converted to pixels; at density 2.0 the radius is 28px, the
		// horizontal padding 20px and the vertical padding 10px.
		radius = 14 * metrics.density;
		horizontalPadding = 10 * metrics.density;
		verticalPadding = 5 * metrics.density;
	}

	@Override
	public void draw(Canvas canvas) {

		// 背景描画
		final Drawable background = this.background;
		if (background != null) {

			final int scrollX = getScrollX();
			final int scrollY = getScrollY();

			// Bounds are reset only after setFrame has seen a size or position change, so an
			// unchanged frame skips setBounds.
			if (boundsDirty) {
				background.setBounds(0, 0, getWidth(), getHeight());
				boundsDirty = false;
			}

			if ((scrollX | scrollY) == 0) {
				background.draw(canvas);
			} else {
				// The background covers the visible area, so it is shifted by the scroll offset,
				// and the shift is undone before the text is drawn.
				canvas.translate(scrollX, scrollY);
				background.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}

		// 角丸描画

		final Layout layout = getLayout();
		final RectF textBounds = this.textBounds;

		final int compoundPaddingLeft = getCompoundPaddingLeft();
		final int extendedPaddingTop = getExtendedPaddingTop();

		textBounds.set(
				compoundPaddingLeft + layout.getLineLeft(0) - horizontalPadding,
				extendedPaddingTop + layout.getLineTop(0) - verticalPadding,

				Math.min(compoundPaddingLeft + layout.getLineRight(0), getScrollX() + getWidth() - getCompoundPaddingRight())
				+ horizontalPadding,

				extendedPaddingTop + layout.getLineBottom(0) + verticalPadding);

		canvas.drawRoundRect(textBounds, radius, radius, paint);

		super.draw(canvas);
	}

	@Override
	protected void drawableStateChanged() {
		final Drawable background = this.background;
		if(background != null && background.isStateful()) {
			background.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		if(compoundDrawable == drawable) {
			final Rect bounds = drawable.getBounds();
			final int width = bounds.right - bounds.left;
			// The bottom drawable is centred horizontally and sits just above the bottom padding;
			// for example, view width 200 and drawable width 40 give left 80 plus the scroll
			// offset.
			final int left = (getWidth() - width) / 2 + getScrollX();
			final int height = bounds.bottom - bounds.top;
			final int top = getHeight() - getPaddingBottom() - height + getScrollY();
			invalidate(left, top, left + width, top + height);
		}
		else {
			super.invalidateDrawable(drawable);
		}
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		// Only the bottom drawable is tracked, and passing null clears it.
		compoundDrawable = bottom;
	}

	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {

		final boolean changed = getLeft() != left
				|| getRight() != right
				|| getTop() != top
				|| getBottom() != bottom;

		if (changed) {
			boundsDirty = true;
		}

		return super.setFrame(left, top, right, bottom);
	}

	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		return compoundDrawable == drawable || drawable == background || super.verifyDrawable(drawable);
	}
}
