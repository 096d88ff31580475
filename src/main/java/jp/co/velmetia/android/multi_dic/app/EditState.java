/*
 * Edit modes that decide which list a select-all toggle applies to.
 */
package jp.co.velmetia.android.multi_dic.app;

enum EditState {
	STATE_NONE,
	STATE_EDIT_BOOKMARK,
	STATE_EDIT_VIEW_HISTORY
}
