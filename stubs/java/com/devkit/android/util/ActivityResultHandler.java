/*
 * Stand-in for the in-house helper library's voice-input helper (not served by any registry):
 * starts speech recognition and hands its results to the callback.
 */
package com.devkit.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

public class ActivityResultHandler {
    private static final int REQUEST_VOICE = 0x7001;

    private final Activity activity;
    private final ActivityResultCallback callback;

    public ActivityResultHandler(Activity activity, ActivityResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, REQUEST_VOICE);
        } catch (ActivityNotFoundException e) {
            Log.w("ActivityResultHandler", "no speech recognizer", e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            callback.onVoiceResult(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        }
    }
}
