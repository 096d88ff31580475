/*
 * Shows a popup centered on an anchor view that describes one dictionary: title, word count,
 * author, introduction and cover, with a close button and, when the entry's flags allow, a search
 * button. create inflates the layout, looks up the views and sizes the window from the anchor's
 * current width and height, so the anchor must already be laid out. showAt looks up the entry by
 * dictionaryCode, fills the views, wires the buttons and places the window. The search listener
 * reads activity, dictionaryCode and kind from this popup, so kind is meaningful only after showAt
 * has read a detail.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryDetail;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.util.AppUtil;
import jp.co.velmetia.android.multi_dic.util.CoverImageLoader;

public final class DictionaryPopup extends AnimatedPopupWindow {
    private final View anchorView;

    private TextView titleView;
    private TextView wordCountView;
    private TextView authorView;
    private TextView introductionView;
    private ImageView coverImageView;
    private ImageButton closeButton;
    private Button searchButton;

    /**
     * This value is static and so shared by every instance; each create call overwrites it with 8
     * dp in pixels before using it for sizing.
     */
    private static int padding;
    /**
     * Fallback cover passed to CoverImageLoader when showAt chooses which bitmap to display.
     */
    private BitmapDrawable coverDrawable;

    final FragmentActivity activity;
    String dictionaryCode;
    /**
     * Set from the dictionary detail in showAt; it stays 0 when there is no detail.
     */
    int kind;

    private DictionaryPopup(FragmentActivity activity, View anchorView,
                            String dictionaryCode, BitmapDrawable coverDrawable) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        this.dictionaryCode = dictionaryCode;
        this.coverDrawable = coverDrawable;
    }

    public static DictionaryPopup create(FragmentActivity activity, View anchorView,
                                         String dictionaryCode, BitmapDrawable coverDrawable) {
        DictionaryPopup popup = new DictionaryPopup(activity, anchorView, dictionaryCode, coverDrawable);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View content = layoutInflater.inflate(R.layout.dictionary_popup, null);
        // This must run before the width and height are computed below, because both subtract this
        // padding on each side.
        padding = AppUtil.dpToPx(8);

        popup.setContentView(content);

        popup.titleView = (TextView) content.findViewById(R.id.title_dictionary);
        popup.wordCountView = (TextView) content.findViewById(R.id.word_count);
        popup.authorView = (TextView) content.findViewById(R.id.author);
        popup.introductionView = (TextView) content.findViewById(R.id.introduction);
        popup.coverImageView = (ImageView) content.findViewById(R.id.cover_image_dictionary);
        popup.closeButton = (ImageButton) content.findViewById(R.id.close);
        popup.searchButton = (Button) content.findViewById(R.id.search);

        popup.setTouchInterceptor(new DictionaryDismissTouchListener(popup));

        // A background drawable is needed for outside touches to reach the interceptor and dismiss
        // the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // The width leaves padding on both sides; for example, an anchor of 720 px with 16 px
        // padding gives 720 - 32 = 688 px.
        popup.setWidth(anchorView.getWidth() - padding * 2);

        Resources res = activity.getResources();
        // In landscape the popup takes the anchor's full height; in portrait the height loses
        // padding on both sides, like the width.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setHeight(anchorView.getHeight());
        } else {
            popup.setHeight(anchorView.getHeight() - padding * 2);
        }

        return popup;
    }

    @Override
    public final void showAt(View view) {
        // When the anchor is detached or its window has died, there is no live token for the popup
        // to attach to, so nothing is shown.
        IBinder token = anchorView.getWindowToken();
        if (token == null || !token.isBinderAlive()) {
            return;
        }

        // The entry is used without a null check, so dictionaryCode must be known to the
        // dictionary manager.
        DictionaryEntry dict = DictionaryManager.getInstance().getDictionaryByCode(dictionaryCode);
        DictionaryDetail dictionaryDetail = dict.getDetail();
        BitmapDrawable coverDrawable = CoverImageLoader.getCoverDrawable(dictionaryCode, this.coverDrawable);

        // The text fields are filled only when a detail exists; otherwise they keep the layout's
        // content and kind is left unchanged.
        if (dictionaryDetail != null) {
            kind = dictionaryDetail.getKind();
            titleView.setText(Html.fromHtml(dictionaryDetail.getTitle()));
            String dicAuthor = dictionaryDetail.getAuthor();
            if (dicAuthor != null) {
                authorView.setText(Html.fromHtml(dicAuthor));
            }
            introductionView.setText(Html.fromHtml(dictionaryDetail.getIntroduction()));

            // When the detail has no word count, the whole word count view is hidden instead of
            // being left empty.
            String wordCount = dictionaryDetail.getWordCount();
            if (wordCount != null) {
                wordCountView.setText(Html.fromHtml(wordCount));
                wordCountView.setVisibility(View.VISIBLE);
            } else {
                wordCountView.setVisibility(View.GONE);
            }
        }
        coverImageView.setImageBitmap(coverDrawable.getBitmap());

        closeButton.setOnClickListener(new DictionaryDismissClickListener(this));
        // Any positive flags value enables search; a value of zero or less hides the search
        // button.
        if (dict.getFlags() > 0) {
            searchButton.setOnClickListener(new DictionarySearchClickListener(this));
        } else {
            searchButton.setVisibility(View.GONE);
        }

        // The animation style comes from getAnimationStyle, using both the anchor and the view
        // passed to showAt.
        setAnimationStyle(getAnimationStyle(anchorView, view));

        int[] anchor_location = new int[2];
        anchorView.getLocationOnScreen(anchor_location);
        // These lines center the popup on the anchor. For example, an anchor at x 0 with width 720
        // and a popup of 688 gives pos_x = 0 + (720 - 688) / 2 = 16; y is worked out the same way
        // from the heights.
        int pos_x = anchor_location[0] + (anchorView.getWidth() - getWidth()) / 2;
        int pos_y = anchor_location[1] + (anchorView.getHeight() - getHeight()) / 2;
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, pos_x, pos_y);
    }
}
