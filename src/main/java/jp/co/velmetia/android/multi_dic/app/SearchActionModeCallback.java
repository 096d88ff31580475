/*
 * Runs find-in-page inside an action mode. onCreateActionMode builds a custom view of a one-line
 * field and a voice button, then puts the activity in search state. onDestroyActionMode clears the
 * highlights and resets the state. The field and mode exist only between those two calls, so reset
 * and onVoiceResult do nothing outside them. A voice result is written into the field, which in
 * turn starts a new search.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.devkit.android.util.ActivityResultCallback;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;

/**
 * ページ内検索のアクションモード。入力した文字列をページ内で強調し、音声入力も受け付ける。
 */
final class SearchActionModeCallback extends BaseActionModeCallback implements ActivityResultCallback
{
    final WordDescriptionsActivity activity;
    private ActionMode mode;
    private EditText field;

    SearchActionModeCallback(WordDescriptionsActivity activity)
    {
        this.activity = activity;
    }

    /** ページ内検索を終了する */
    void reset()
    {
        if (mode != null)
        {
            mode.finish();
        }
    }

    @Override
    public void onVoiceResult(ArrayList<String> texts)
    {
        // Only the first candidate is used, and a null or empty list leaves the field unchanged.
        if (field != null && texts != null && !texts.isEmpty())
        {
            field.setText(texts.get(0));
        }
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, Menu menu)
    {
        this.mode = mode;
        LinearLayout view = new LinearLayout(activity);
        field = new EditText(activity);
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit searches again for the whole field text, so the highlights follow the
                // typing.
                activity.getWebView().findAllAsync(s.toString());
            }
        });
        field.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action, not only search, jumps forward to the next match and is
                // reported as handled.
                activity.getWebView().findNext(true);
                return true;
            }
        });
        ImageView voice = new ImageView(activity);
        voice.setImageResource(R.drawable.btn_voice_right);
        voice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.startVoiceInput();
            }
        });
        // Zero width with weight 1 gives the field all the width left after the voice icon.
        view.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(voice);
        mode.setCustomView(view);
        activity.setState(SearchState.STATE_SEARCH);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        activity.getWebView().clearMatches();
        this.mode = null;
        field = null;
        activity.resetState();
    }
}
