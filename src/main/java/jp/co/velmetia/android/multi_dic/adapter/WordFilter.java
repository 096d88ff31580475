package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's strings by a case-insensitive prefix, matching either the whole string or
 * any single space-separated word in it.
 */
final class WordFilter extends Filter {
    final OptionAdapter adapter;

    WordFilter(OptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        // Initiate our results object
        FilterResults results = new FilterResults();

        // Keep a copy of the unfiltered items on first use
        if (adapter.allItems == null) {
            // Only the first call copies items, and every later filter reads this snapshot, so
            // later changes to items are not seen here.
            synchronized (adapter.lock) {
                adapter.allItems = new ArrayList<String>(adapter.items);
            }
        }

        // No prefix is sent to filter by so we're going to send back the original array
        if (prefix == null || prefix.length() == 0) {
            // A null or empty prefix returns a new copy of every item, so the snapshot itself is
            // never handed out as the result.
            synchronized (adapter.lock) {
                ArrayList<String> _items = new ArrayList<String>(adapter.allItems);
                results.values = _items;
                results.count = _items.size();
            }
        } else {
            // Compare lower case strings
            String prefixString = prefix.toString().toLowerCase();

            // Local to here so we're not changing actual array
            final ArrayList<String> allItems = adapter.allItems;
            int count = allItems.size();

            ArrayList<String> newItems = new ArrayList<String>(count);

            // The prefix is non-empty in this branch, so empty words from doubled spaces in split
            // can never match.
            for (int i = 0; i < count; i++) {
                final String item = allItems.get(i);

                final String itemName = item.toString().toLowerCase();

                // Match the whole name first, then each space-separated word
                if (itemName.startsWith(prefixString)) {
                    newItems.add(item);
                } else {
                    // We are going to split the string up if there is a space
                    final String[] words = itemName.split(" ");

                    // Now we are going to loop through those words
                    for (String word : words) {
                        // And do the comparison again
                        if (word.startsWith(prefixString)) {
                            newItems.add(item);
                            // Stop at the first matching word so the item is added only once. For
                            // example, prefix "cr" matches "ice cream" through its second word.
                            break;
                        }
                    }
                }
            }

            // Set and return
            results.values = newItems;
            results.count = newItems.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) {
        // Now we have to inform the adapter about the new list filtered
        adapter.items = (List<String>)results.values;

        // When nothing matches, the data set is invalidated instead, so the view treats the list
        // as empty.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
