/*
 * Binds the theme colour ListPreference to the themeColor field of MainPreferenceActivity.
 * applyIndex shows the current colour, isSelected compares a chosen value with it, and select
 * writes a chosen value into the field. Values are parsed as ThemeColor constant names.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.preference.ListPreference;

final class ColorSchemePreference implements PreferenceBinding
{
    ColorSchemePreference(final MainPreferenceActivity owner)
    {
        mvarActivity = owner;
    }

    @Override
    public void applyIndex (final ListPreference preference)
    {
        final ThemeColor value = mvarActivity.themeColor;

        // The enum ordinal is used as the list index, so the list entries must be in the same
        // order as ThemeColor's constants.
        preference.setValueIndex (value.ordinal());
    }

    @Override
    public boolean isSelected (final String indexString)
    {
        final ThemeColor current  = mvarActivity.themeColor;
        final ThemeColor selected = parseTheme (indexString);

        // A value that cannot be parsed compares as LIGHT_BLACK, so it counts as selected whenever
        // the current colour is LIGHT_BLACK.
        return current == selected;
    }

    @Override
    public void select (final String indexString)
    {
        final ThemeColor value = parseTheme (indexString);

        mvarActivity.themeColor = value;
    }

    /* -------------------------------------------------------------------------
     *	Private Members
     * ------------------------------------------------------------------------*/

    private static ThemeColor parseTheme (String indexString)
    {
        // This default is returned when valueOf throws, for example NullPointerException on null
        // or IllegalArgumentException for a name that is not a constant.
        ThemeColor result = ThemeColor.LIGHT_BLACK;

        try
        {
            result = ThemeColor.valueOf(indexString);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final MainPreferenceActivity mvarActivity;
}
