/*
 * Stand-in for the in-house helper library's voice-input callback (not served by any registry).
 */
package com.devkit.android.util;

import java.util.ArrayList;

public interface ActivityResultCallback {
    void onVoiceResult(ArrayList<String> texts);
}
