/*
 * Lets a fragment such as SearchResultFragment reach its host's SearchBarFragment.
 */
package jp.co.velmetia.android.multi_dic.app;

public abstract interface HasSearchBar
{
  public abstract SearchBarFragment getSearchBar();
}
