/*
 * Search-button handler of the dictionary popup. It dismisses the popup and then, depending on the
 * entry's flags, either opens a word description screen for an entry built from the popup's code
 * and kind, or starts the unit search screen for the dictionary.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

import jp.co.velmetia.android.multi_dic.app.UnitSearchActivity;
import jp.co.velmetia.android.multi_dic.app.WordDescriptionsActivity;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;

final class DictionarySearchClickListener implements View.OnClickListener {
    final DictionaryPopup popup;

    DictionarySearchClickListener(DictionaryPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The popup is dismissed first, so it is gone before the next screen starts.
        popup.dismiss();
        DictionaryEntry dict = DictionaryManager.getInstance().getDictionaryByCode(popup.dictionaryCode);
        // When bit 0x40 is set, a WordEntry is built from "1", two empty strings, the popup's code
        // and kind, and passed to the registry before the description screen opens; otherwise the
        // unit search starts with the entry's code.
        if ((dict.getFlags() & 0x40) > 0) {
            WordEntry wordEntry = new WordEntry("1", "", "", popup.dictionaryCode, popup.kind);
            DictionaryRegistry handler = DictionaryRegistry.getInstance();
            handler.handles(wordEntry);
            WordDescriptionsActivity.startForWord(popup.activity, wordEntry);
        }else{
            UnitSearchActivity.start(popup.activity, dict.code);
        }
    }
}
