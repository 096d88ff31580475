/*
 * Shows parallel arrays of titles and summaries as two-line rows, rendering each title from HTML
 * and hiding empty summaries. The row count and item values come from titles alone, so summaries,
 * when given, needs at least as many entries as titles. Summaries may be null, in which case no
 * summary text is set.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;

/**
 * サポート用リストのアダプタークラス
 */
public final class SupportListAdapter extends BaseAdapter implements ListAdapter {
    private LayoutInflater inflater;
    private String[] summaries;
    private String[] titles;

    /**
     * Public constructor.
     * 
     * @param context {@link Context}
     * @param titles Array of {@link String}
     * @param summaries Array of {@link String}
     */
    public SupportListAdapter(Context context, String[] titles, String[] summaries) {
        this.titles = titles;
        this.summaries = summaries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // titles must be non-null; its length is the row count.
        return titles.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, since the arrays are fixed for the adapter's life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupportViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.support_list_item, parent, false);
            holder = new SupportViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(holder);
        } else {
            holder = (SupportViewHolder) convertView.getTag();
        }

        // Html.fromHtml turns markup in the title into spans, and SPANNABLE stores the text as a
        // Spannable.
        holder.title.setText(Html.fromHtml(titles[position]), TextView.BufferType.SPANNABLE);

        // With no summaries array, the summary view keeps what the layout or a recycled row left.
        if (summaries != null) {
            String summary = summaries[position];
            holder.summary.setText(summary);
            // TextUtils.isEmpty treats null and "" alike, collapsing the view with GONE in both
            // cases.
            holder.summary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }

        return convertView;
    }
}
