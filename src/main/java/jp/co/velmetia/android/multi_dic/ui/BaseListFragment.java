package jp.co.velmetia.android.multi_dic.ui;

import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * List fragment for TextView style setting.
 */
public class BaseListFragment extends ListFragment
{

  // id that ListFragment gives to its internal empty text view
  private static final int INTERNAL_EMPTY_ID = 0x00ff0001;

  public final View getEmptyText()
  {
    // Call only after the view exists; before that getView() returns null.
    return getView().findViewById(INTERNAL_EMPTY_ID);
  }

  /**
   * Apply text settings of "no data" state user want.
   */
  public final void applyEmptyTextStyle()
  {
    final TextView emptyText = (TextView) getEmptyText();

    if (emptyText != null)
    {
      // 18 in sp units, so it scales with the user's font size setting.
      emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
  }
}
