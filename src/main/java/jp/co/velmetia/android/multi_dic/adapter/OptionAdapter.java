/*
 * Supplies text rows to a spinner from a list that setup fills from the search-mode label array
 * resource. The collapsed view and the drop-down view use different platform layouts but bind the
 * same way, showing each item through String.valueOf. The allItems and lock fields are
 * package-visible, and getFilter hands this adapter to a WordFilter.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velmetia.android.multi_dic.R;

/**
 * Items of the search-mode spinner in the search bar.
 */
public final class OptionAdapter<T> extends BaseAdapter implements SpinnerAdapter, Filterable {
    private final Context context;
    List items = new ArrayList();
    ArrayList allItems;
    final Object lock = new Object();

    /**
     * Instances are made only through create, which fixes the type parameter.
     */
    private OptionAdapter(Context context) {
        this.context = context;
    }

    public static <T> OptionAdapter<T> create(Context context) {
        return new OptionAdapter<T>(context);
    }

    /** Loads the four search-mode labels: prefix, word, partial, exact. */
    public void setup() {
        items = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.search_mode_labels)));
        // Along with the fresh list, setup also sets allItems back to null whenever it reloads.
        allItems = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, as in the other list adapters.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both spinner views go through this method, and a convertView is reused as is, so it must be
     * a TextView from one of the two layouts.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(String.valueOf(items.get(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is built on every call.
        return new WordFilter(this);
    }
}
