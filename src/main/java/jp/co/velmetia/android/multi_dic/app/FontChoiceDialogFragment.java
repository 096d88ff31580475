/*
 * Shows a title-less, cancelable dialog listing the available font families, which a loader reads
 * in the background. The host activity must implement OnFontFamilyChangedListener; onAttach stores
 * it, and the item listener calls it after saving the chosen family. The adapter is created in
 * onCreateDialog before the loader starts, because each load result is written into it. An add
 * button leads to a bundled font page.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.List;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.FontListAdapter;
import jp.co.velmetia.android.multi_dic.font.FontFamily;
import jp.co.velmetia.android.multi_dic.loader.FontListLoader;

public final class FontChoiceDialogFragment extends SherlockDialogFragment implements LoaderManager.LoaderCallbacks<List<FontFamily>> {

	/**
	 * Takes no arguments; the dialog builds its content from the activity and the loader.
	 */
	public static FontChoiceDialogFragment newInstance() {
		return new FontChoiceDialogFragment();
	}

	/** リスナーイベント. */
	OnFontFamilyChangedListener listener;

	/** アダプター. */
	FontListAdapter adapter;

	// LifeCycle

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that does not implement the listener fails here at attach time, with a message
		// naming the activity, rather than later when a font is picked.
		try {
			listener = (OnFontFamilyChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					getActivity().toString() +
					" must implement interfaces of FontChoiceDaialogFragment.OnFontFamilyChangedListener");// NON-NLS
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		// アダプタの作成.
		adapter = new FontListAdapter(getActivity());

		Dialog dialog = new Dialog(getActivity());
		// The title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.font_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// リスト.
		ListView list = (ListView) dialog.findViewById(R.id.list);
		list.setAdapter(adapter);
		// Both listeners receive the dialog so that they can dismiss it themselves.
		list.setOnItemClickListener(new FontChoiceItemClickListener(this, dialog));

		// フォント追加ボタン.
		Button addButton = (Button) dialog.findViewById(R.id.add_button);
		addButton.setText(getActivity().getResources().getString(R.string.add_font));
		addButton.setOnClickListener(new FontChoiceAddClickListener(this, dialog));
		// ローダー.
		getLoaderManager().initLoader(0, null, this);

		return dialog;
	}

	// LoaderCallbacks

	@Override
	public final Loader<List<FontFamily>> onCreateLoader(int id, Bundle args) {
		// The id and arguments are ignored; the dialog uses one loader, id 0.
		return new FontListLoader(getActivity());
	}

	@Override
	public final void onLoadFinished(Loader<List<FontFamily>> loader, List<FontFamily> fonts) {
		adapter.setFonts(fonts);
	}

	@Override
	public final void onLoaderReset(Loader<List<FontFamily>> loader) {
		// On reset the adapter gets null so it stops holding the loader's old list.
		adapter.setFonts(null);
	}

}
