package jp.co.velmetia.android.multi_dic.app;

public abstract interface SearchScheduler
{
  /**
   * Lets the search bar clear results and make room for the keyboard.
   */
  public abstract void clearResults();
  
  /** Hides the action bar while the keyboard is up; true when it was hidden now. */
  public abstract boolean hideActionBarIfKeyboardShown();
}
