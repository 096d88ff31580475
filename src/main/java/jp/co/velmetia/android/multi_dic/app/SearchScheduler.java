package jp.co.velmetia.android.multi_dic.app;

public abstract interface SearchScheduler
{
  /**
   * Lets the search bar clear results and query whether a search is running.
   */
  public abstract void clearResults();
  
  public abstract boolean isSearching();
}
