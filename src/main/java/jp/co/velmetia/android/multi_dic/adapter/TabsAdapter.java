/*
 * Keeps action-bar tabs and pager pages in step. Each added tab gets this adapter as its listener
 * and appends one fragment class, so tab index and page index match as long as tabs are added only
 * through addTab. Selecting a tab moves the pager, and a page change selects the tab and reports
 * the index to the optional position listener. Pages are built from their class names with
 * Fragment.instantiate.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

/**
 * Action-bar tabs over a pager: a tab selects its page and a page selects its tab.
 */
public final class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
        ViewPager.OnPageChangeListener {
    private final SherlockFragmentActivity activity;
    private final ActionBar bar;
    private final ViewPager pager;
    private final ArrayList<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
    private HistoryEditListener positionListener;

    public TabsAdapter(SherlockFragmentActivity activity, ActionBar bar, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.bar = bar;
        this.pager = pager;
        // The constructor registers itself on the pager at once, so the pager and bar must exist
        // before it runs.
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    public void addTab(ActionBar.Tab tab, Class<?> fragmentClass) {
        tab.setTabListener(this);
        fragmentClasses.add(fragmentClass);
        bar.addTab(tab);
        // Notifying makes the pager read the new page count right after the tab is added.
        notifyDataSetChanged();
    }

    public void setPositionListener(HistoryEditListener listener) {
        positionListener = listener;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built by class name, and FragmentPagerAdapter calls this only when
        // the fragment manager holds no fragment for that position.
        return Fragment.instantiate(activity, fragmentClasses.get(position).getName());
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageSelected(int position) {
        bar.setSelectedNavigationItem(position);
        // The listener is optional, so page changes before setPositionListener only move the tab.
        if (positionListener != null) {
            positionListener.setPosition(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
