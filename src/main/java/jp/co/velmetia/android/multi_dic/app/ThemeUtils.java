package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.url.HandlerRegistry;
import jp.co.velmetia.android.multi_dic.drawable.ActionBarBackground;
import jp.co.velmetia.android.multi_dic.util.HtmlFormatter;

/** Utility methods for handling themes. */
@SuppressWarnings("deprecation")
public final class ThemeUtils {
	/** A filter for making any color black. */
	public static final ColorFilter blackFilter = new LightingColorFilter(0xFF000000, 0xFF000000);

	/**
	 * Theme attributes read for the action bar backgrounds.
	 */
	private static final int[] themeAttrs = new int[] {
		R.attr.actionBarBackground, 	//0
		R.attr.stackedBarBackground, 	//1
		R.attr.splitBarBackground, 	//2
		R.attr.actionBarBottomLine, 	//3
		R.attr.splitBarTopLine, 	//4
		R.attr.stackedBarTopLine, 		//5
	};

	/**
	 * Returns the resource for the theme given a certain user theme preference.
	 *
	 * @param variant The variant of the desired theme.
	 * @return The resource for the theme.
	 */
	public static int getThemeResource(ThemeVariant variant) {
		// Any variant other than DEFAULT picks the _Triplet style. An unknown color falls back to
		// the light black theme.
		switch (AppPreferences.getAppearanceColor()) {
		case BLUE: {
			return (variant == ThemeVariant.DEFAULT)? R.style.BlueTheme : R.style.BlueTheme_Triplet;
		}

		case BROWN: {
			return (variant == ThemeVariant.DEFAULT)? R.style.BrownTheme : R.style.BrownTheme_Triplet;	
		}

		case GREEN: {
			return (variant == ThemeVariant.DEFAULT)? R.style.GreenTheme : R.style.GreenTheme_Triplet;
		}

		case PINK: {
			return (variant == ThemeVariant.DEFAULT)? R.style.PinkTheme : R.style.PinkTheme_Triplet;
		}

		case RED: {
			return (variant == ThemeVariant.DEFAULT)? R.style.RedTheme : R.style.RedTheme_Triplet;
		}

		case DARK_BLACK: {
			return (variant == ThemeVariant.DEFAULT)? R.style.DarkBlackTheme : R.style.DarkBlackTheme_Triplet;
		}

		case LIGHT_BLACK:
		default: {/* Default case. */
			return (variant == ThemeVariant.DEFAULT)? R.style.LightBlackTheme : R.style.LightBlackTheme_Triplet;
		}
		}
	}

	/**
	 * Resets cached formatting and handlers, which has to happen after a theme change.
	 */
	public static void resetCaches() {
		HtmlFormatter.init();
		HandlerRegistry.reset();
	}

	/**
	 * Applies a background image to the ActionBar.
	 *
	 * @param activity The Sherlock activity on which to apply the ActionBar styling.
	 * @param mode Whether the ActionBar background gets a bottom line.
	 */
	public static void applyActionBarStyle(Activity activity, BottomLineMode mode) {			
		TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(themeAttrs);
		ActionBarBackground background;
		// Every color reaches the same branch, so background is always assigned.
		switch (AppPreferences.getAppearanceColor()) {
		case LIGHT_BLACK:
		default: {
			if (mode == BottomLineMode.WITH_BOTTOM_LINE) {
				background =  new ActionBarBackground(
						(BitmapDrawable) styledAttributes.getDrawable(0), 
						(BitmapDrawable) styledAttributes.getDrawable(3), 
						Gravity.BOTTOM);		
			} else {
				background =  new ActionBarBackground(
						(BitmapDrawable) styledAttributes.getDrawable(0));			
			}
			break;
		}
		}

		ActionBarBackground stackedBackground = null;
		ActionBarBackground splitBackground = null;

		stackedBackground =  new ActionBarBackground(
				(BitmapDrawable) styledAttributes.getDrawable(1),
				(BitmapDrawable) styledAttributes.getDrawable(5),
				Gravity.TOP);					
		splitBackground =  new ActionBarBackground(
				(BitmapDrawable) styledAttributes.getDrawable(2), 
				(BitmapDrawable) styledAttributes.getDrawable(4), 
				Gravity.TOP);
		styledAttributes.recycle();


		try {
			// Only Sherlock fragment activities and preference activities get styled. For any
			// other activity, the stack trace is printed and nothing changes.
			SherlockFragmentActivity sherlockActivity = (SherlockFragmentActivity) activity;
			sherlockActivity.getSupportActionBar().setBackgroundDrawable(background);
			sherlockActivity.getSupportActionBar().setSplitBackgroundDrawable(splitBackground);
			sherlockActivity.getSupportActionBar().setStackedBackgroundDrawable(stackedBackground);
		} catch (ClassCastException e) {
			try {
				SherlockPreferenceActivity sherlockActivity = (SherlockPreferenceActivity) activity;
				sherlockActivity.getSupportActionBar().setBackgroundDrawable(background);
				sherlockActivity.getSupportActionBar().setSplitBackgroundDrawable(splitBackground);
				sherlockActivity.getSupportActionBar().setStackedBackgroundDrawable(stackedBackground);
			} catch (ClassCastException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Returns the current global user theme.
	 *
	 * @return The current global user theme.
	 */
	public static ThemeColor getTheme() {
		return AppPreferences.getAppearanceColor();
	}

	/**
	 * Returns the font size of word descriptions, in percent.
	 */
	public static int getFontSizePercent() {
		return AppPreferences.getAppearanceDescriptionFontSizePercent();

	}

	/**
	 * Sets the font size of word descriptions, in percent.
	 */
	public static void setFontSizePercent(int percent) {
		AppPreferences.setAppearanceDescriptionFontSizePercent(percent);
	}
}
