/*
 * Runs the search bar. It owns the query field, the option spinner, the search/voice button and
 * the progress bar, and passes queries to a SearchEngine that it gets from the host activity. The
 * host must implement SearchCallback, SearchScheduler and SearchSession, which onAttach checks.
 * onActivityCreated then fetches the engine, loads the theme drawables and wires the listeners, so
 * it must run before onResume uses the engine. While resumed, the fragment is the engine's
 * callback: it refreshes its icons on each started, finished or cancelled event and then forwards
 * the event to the host. The current tag selects the dictionary searched, and it survives
 * recreation through the saved instance state.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.devkit.android.util.ActivityHelper;
import com.devkit.android.util.ActivityResultCallback;
import com.devkit.android.util.ActivityResultHandler;
import com.support.widget.compat.DrawableUtils;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.OptionAdapter;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.data.dao.InputHistoryDao;
import jp.co.velmetia.android.multi_dic.search.SearchCallback;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;

public class SearchBarFragment extends SherlockFragment implements
        ActivityResultCallback, SearchCallback {
    // search option flag for each spinner position
    static final int[] OPTION_FLAGS = { 2, 4, 8, 1 };

    private RelativeLayout searchBarContainer;
    private IcsSpinner optionSpinner;
    EditText searchEditText;
    private ImageView searchButton;
    private ImageView translateButton;

    private ProgressBar progressBar;

    private Dictionary tag;
    SearchScheduler scheduler;
    SearchEngine searchEngine;
    ActivityResultHandler resultHandler;

    private Drawable searchDrawable;
    private Drawable voiceDrawable;
    private Drawable cancelDrawable;
    private Drawable prefixDrawable;
    private Drawable clearDrawable;

    int searchOption;
    private int searchLimit;

    private SearchCallback searchCallback;
    private SearchSession session;

    /**
     * An out-of-range position falls back to index 0. For example, -1 or 4 both return 2.
     */
    static int getOptionFlag(int position) {
        int index = position < 0 || position >= OPTION_FLAGS.length ? 0
                : position;
        return OPTION_FLAGS[index];
    }

    /**
     * The prefix glass shows only while the field is empty. The clear icon shows only when there
     * is text and the engine state is 0. For example, typing "a" while a search runs (state not 0)
     * leaves no icon at either end.
     */
    final void updateCompoundDrawables() {
        Drawable prefix =
                searchEditText.length() > 0 ? null : prefixDrawable;
        Drawable suffix =
                searchEngine.getState() != 0 ||
                        searchEditText.length() <= 0 ? null : clearDrawable;
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(prefix, null,
                suffix, null);
    }

    /**
     * Engine state 3 shows the cancel image. Any other state shows the search image when there is
     * text, or the voice image when the field is empty.
     */
    final void updateSearchIcon() {
        Drawable d;
        switch (searchEngine.getState()) {
        case 3:
            d = cancelDrawable;
            break;
        default:
            d = searchEditText.length() > 0 ? searchDrawable : voiceDrawable;
        }

        searchButton.setImageDrawable(d);
    }

    /**
     * The progress bar is visible whenever the engine state is anything but 0.
     */
    private void refreshViews() {
        updateCompoundDrawables();
        updateSearchIcon();
        progressBar.setVisibility(
                searchEngine.getState() == 0 ? View.GONE
                        : View.VISIBLE);
    }

    /**
     * Records the current query in input history. If a row with exactly this name exists, only its
     * time is refreshed; otherwise a new row is inserted. An empty query is ignored.
     */
    public final void saveHistory() {
        final String s = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            InputHistoryManager manager = InputHistoryManager.getInstance();
            Cursor cursor = manager.historyDao.queryWhere(null, "name = ?",
                    new String[] { s });
            long id;
            // Only the first matching row is used. A row id of 0 would be taken as "not found" and
            // cause an insert.
            if (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                id = 0L;
            }
            cursor.close();
            if (id == 0L) {
                InputHistoryDao table = manager.historyDao;
                ContentValues values = new ContentValues();
                values.put("name", s);
                values.put("time", Long.valueOf(System.currentTimeMillis()));
                table.insertRow(values);
            } else {
                ContentValues values = new ContentValues();
                values.put("time", Long.valueOf(System.currentTimeMillis()));
                manager.historyDao.updateById(id, values);
            }
        }
    }

    public final void setInputType(int inputType) {
        if (searchEditText != null) {
            searchEditText.setInputType(inputType);
        }
    }

    /**
     * Relies on resultHandler, which onActivityCreated creates, so this must not be called before
     * that.
     */
    public final void handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onItemsReady(int progress, boolean secondary) {
        // Passes progress straight to the host activity without touching the views.
        searchCallback.onItemsReady(progress, secondary);
    }

    /**
     * Reloads the tag only when the id changes; the hint is set only once the views exist,
     * so a call before onCreateView leaves the hint unset until the next id change.
     */
    public final void setDictionaryId(long tagId) {
        if (tag == null || tag.id != tagId) {
            tag = TagManager.getInstance().getById(tagId);
            if (searchEditText != null) {
                CharSequence hint;
                // The sweep tag name gets the sweep-search hint. Any other name is looked up as a
                // dictionary code, and that dictionary's title becomes the hint.
                if (tag.name.equals("__defaultsweep__")) {
                    hint = getResources().getString(R.string.sweep_search);
                } else {
                    DictionaryManager dman = DictionaryManager.getInstance();
                    hint = dman.getDictionaryByCode(tag.name).getInfo().getTitle();
                }
                searchEditText.setHint(hint);
            }
        }
    }

    final void hideKeyboard() {
        ActivityHelper.hideSoftKeyboard(getActivity());
    }

    /**
     * Puts the cursor after the inserted text. query must not be null, since its length is read.
     */
    public final void setSearchText(String query) {
        if (searchEditText != null) {
            searchEditText.setText(query);
            searchEditText.setSelection(query.length());
        }
    }

    @Override
    public final void onVoiceResult(ArrayList<String> texts) {
        // Only the first recognition candidate is used. An empty first candidate starts no search.
        String s = texts.get(0);
        if (s.length() > 0) {
            searchEditText.setText(s);
            searchEditText.setSelection(searchEditText.getText().length());
            // reset is true here, so the query is saved to history and searched without the 0x20
            // flag.
            executeSearch(true);
        }
    }

    @Override
    public final void onSearchStarted(boolean secondary) {
        // Views are refreshed before the host is told, so icons and progress reflect the new
        // engine state first.
        refreshViews();
        // The keyboard is hidden only when a secondary search starts.
        if (secondary) {
            ActivityHelper.hideSoftKeyboard(getActivity());
        }
        searchCallback.onSearchStarted(secondary);
    }

    @Override
    public final void onSearchFinished(boolean secondary) {
        refreshViews();
        searchCallback.onSearchFinished(secondary);
    }

    @Override
    public final void onSearchCancelled(boolean secondary) {
        refreshViews();
        searchCallback.onSearchCancelled(secondary);
    }

    /**
     * Does nothing for an empty field. A reset search saves history and passes searchOption
     * unchanged. A non-reset search ORs in 0x20: with searchOption 4, the engine receives 0x24
     * (36). tag must already be set through setDictionaryId.
     */
    public final void executeSearch(boolean reset) {
        final String s = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            int exOption = reset ? 0 : 0x20;
            if (reset) {
                saveHistory();
            }
            searchEngine.search(s, tag.id, searchOption | exOption,
                    searchLimit);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // session was cast from the activity in onAttach, which always runs before this callback.
        searchEngine = session.getSearchEngine();

        FragmentActivity activity = getActivity();

        resultHandler = new ActivityResultHandler(activity, this);

        ActivityHelper.setupSoftKeyboard(getActivity(),
                AppPreferences.isAutoLaunchIme());

        // The attribute order here fixes the indexes 0 to 4 read just below. Reordering one
        // without the other swaps the icons.
        TypedArray a =
                getActivity()
                        .getTheme()
                        .obtainStyledAttributes(
                                new int[] { R.attr.btnSearchStart,
                                        R.attr.btnVoiceRight,
                                        R.attr.btnSearchCancel,
                                        R.attr.icPrefixGlass,
                                        R.attr.icClearEditText });
        searchDrawable = a.getDrawable(0);
        voiceDrawable = a.getDrawable(1);
        cancelDrawable = a.getDrawable(2);
        prefixDrawable = a.getDrawable(3);
        clearDrawable = a.getDrawable(4);
        a.recycle();

        // The stored option is one of the single flags; the switch below turns it back into a
        // spinner position.
        searchOption = AppPreferences.getGeneralSearchOption();

        int[] btAttrs = new int[] { R.attr.searchBarBackground };
        a = getActivity().getTheme().obtainStyledAttributes(btAttrs);
        // The theme attribute must resolve to a BitmapDrawable for this cast. It is tiled in both
        // directions to fill the bar.
        BitmapDrawable bmpDrawable = (BitmapDrawable) a.getDrawable(0);
        a.recycle();
        bmpDrawable
                .setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        DrawableUtils.setBackground(searchBarContainer, bmpDrawable);

        // The spinner may be absent from the layout, in which case no option can be chosen here.
        if (optionSpinner != null) {
            OptionAdapter<CharSequence> adapter = OptionAdapter
                    .<CharSequence> create(getActivity());
            adapter.setup();
            optionSpinner.setAdapter(adapter);
            int pos;
            // Inverse of OPTION_FLAGS. Any unrecognised stored value selects position 0, which
            // means flag 2.
            switch (searchOption) {
            case 4:
                pos = 1;
                break;
            case 8:
                pos = 2;
                break;
            case 1:
                pos = 3;
                break;
            default:
                pos = 0;
                break;
            }
            optionSpinner.setSelection(pos);
            optionSpinner
                    .setOnItemSelectedListener(new SearchModeSelectedListener(
                            this));
        }

        // Field and button listeners are attached only when both buttons exist in the inflated
        // layout.
        if (searchButton != null && translateButton != null) {
            searchButton.setOnClickListener(new SearchButtonClickListener(this));

            translateButton
                    .setOnClickListener(new GoogleTranslateClickListener(this));

            updateCompoundDrawables();

            searchEditText.setOnKeyListener(new SearchKeyListener(this));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            searchEditText.setOnTouchListener(new SearchBarActionHandler(this));
        }

        if (savedInstanceState != null) {
            // A missing key reads as 0, and 0 is treated as "no saved tag".
            long tagId = savedInstanceState.getLong("TAG_ID");
            // Restores the tag saved in onSaveInstanceState; 0 means none was saved.
            if (tagId > 0) {
                setDictionaryId(tagId);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // All three interfaces must be implemented by the same activity. A failure is rethrown
            // with a message naming the activity.
            searchCallback = (SearchCallback) activity;
            scheduler = (SearchScheduler) activity;
            session = (SearchSession) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement interfaces of OnSearchListener, OnEditListener, HasSearchScheduler");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is not attached to container here; the fragment manager adds it. The child
        // views are cached for the lifecycle methods.
        View frame = inflater.inflate(R.layout.search_bar, container, false);

        searchBarContainer =
                (RelativeLayout) frame.findViewById(R.id.search_bar_container);
        optionSpinner =
                (IcsSpinner) frame.findViewById(R.id.spinner_search_option);
        searchEditText = (EditText) frame.findViewById(R.id.edit_text);
        searchButton = (ImageView) frame.findViewById(R.id.btn_search);
        translateButton = (ImageView) frame.findViewById(R.id.btn_translate);
        progressBar = (ProgressBar) frame.findViewById(R.id.progress_small);

        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the callback stops engine events from reaching views while the fragment is
        // paused.
        searchEngine.setCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The limit is re-read on every resume, so a preference change applies to the next search.
        searchLimit = AppPreferences.getSearchLimit();

        refreshViews();

        searchEngine.setCallback(this);
        // A search the engine has already finished is run again with reset false, which skips
        // saving history and adds 0x20.
        if (searchEngine.isFinished()) {
            executeSearch(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored only when a tag is set; onActivityCreated restores it through setDictionaryId.
        if (tag != null) {
            outState.putLong("TAG_ID", tag.id);
        }
        super.onSaveInstanceState(outState);
    }
}
