package jp.co.velmetia.android.multi_dic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.support.widget.compat.GridViewCompat;

import jp.co.velmetia.android.multi_dic.R;
import android.graphics.drawable.TransitionDrawable;

/**
 * 棚コンポーネントクラス
 */
public class ShelvesView extends GridView {

	/** 棚の画像データ */
	Bitmap shelfBitmap;
	/** 棚の高さ */
	int shelfHeight;
	/** 列数 */
	int columns;
	/** 行の矩形情報 */
	Rect[] rowRects;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキストオブジェクト
	 */
	public ShelvesView(Context context) {

		super(context);
		setupLayout(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキストオブジェクト
	 * @param attrs 属性群
	 */
	public ShelvesView(Context context, AttributeSet attrs) {

		super(context, attrs);
		loadShelfImage(context, attrs, 0);
		setupLayout(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキストオブジェクト
	 * @param attrs 属性群
	 * @param defStyle スタイル
	 */
	public ShelvesView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		loadShelfImage(context, attrs, defStyle);
		setupLayout(context);
	}

	/**
	 * レイアウト設定メソッド。
	 * 
	 * @param context コンテキストオブジェクト
	 */
	private void setupLayout(Context context) {

		columns = GridViewCompat.getNumColumns(this);
		// When no column count is given, it defaults to 4 in landscape and 3 otherwise.
		if (columns == 0) {
			int orientation =
				context.getResources().getConfiguration().orientation;
			switch (orientation) {

			// 横画面表示のとき
			case Configuration.ORIENTATION_LANDSCAPE:
				columns = 4;
				break;

			// 縦画面表示のとき
			default:
				columns = 3;
				break;
			}
		}
		setGravity(Gravity.CENTER);
	}

	/**
	 * 棚画像ロードメソッド
	 * 
	 * @param context コンテキストオブジェクト
	 * @param attrs 属性群
	 * @param defStyle デフォルトスタイル
	 */
	private void loadShelfImage(Context context, AttributeSet attrs,
		int defStyle) {

		TypedArray a = context.obtainStyledAttributes(attrs,
			R.styleable.ShelvesView, defStyle, 0);
		Resources res = getResources();
		// If no bitmap resource is given, shelfBitmap stays null and shelfHeight stays 0.
		Bitmap bitmap = BitmapFactory.decodeResource(res,
			a.getResourceId(0,
				0));
		if (bitmap != null) {
			shelfHeight = bitmap.getHeight();
			shelfBitmap = bitmap;
		}
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Shelves follow the first visible child's top, so they scroll with the grid.
		int top = 0;
		if (getChildCount() > 0) {
			top = getChildAt(0).getTop();
		}
		int scrollY = getScrollY();
		int offset = top + scrollY;
		int height = shelfHeight;
		int width = getWidth();
		int canvasHeight = getHeight();
		Bitmap bitmap = shelfBitmap;
		// One shelf is drawn per row height until the bottom of the view; rowRects must hold
		// enough rects. With no shelf bitmap loaded, no shelf is drawn.
		for (int i = 0; bitmap != null && offset < canvasHeight; i++) {
			Rect dst = rowRects[i];
			dst.set(0, offset, width, offset + height);
			canvas.drawBitmap(bitmap, null, dst, null);
			offset += height;
		}
		super.dispatchDraw(canvas);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
		boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// The width is split evenly among the columns; for example, 720px over 3 columns gives
		// 240px each.
		setColumnWidth(w / columns);

		// Four extra rows cover the part-rows and scroll offset; for example, h=800 with a 200px
		// shelf gives 8 rects. With no shelf image (shelfHeight 0) there are no rows to draw.
		int numRows = shelfHeight == 0 ? 0 : h / shelfHeight + 4;
		if (rowRects == null || rowRects.length != numRows) {
			rowRects = new Rect[numRows];
			for (int i = 0; i < numRows; i++) {
				rowRects[i] = new Rect();
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.widget.AbsListView#setPressed(boolean)
	 */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		Drawable currentSelector = getSelector().getCurrent();
		if (currentSelector instanceof TransitionDrawable) {
			// A press starts the long-press transition over the system long-press timeout, and a
			// release resets it.
			if (pressed) {
				((TransitionDrawable)currentSelector)
				.startTransition(ViewConfiguration.getLongPressTimeout());
			} else {
				((TransitionDrawable)currentSelector)
				.resetTransition();
			}
		}
	}
}
