/*
 * Starts the platform speech recognizer with a prompt and a language, and hands the recognized
 * phrases to the callback. startSpeech must run before onActivityResult, because it stores the
 * callback that the result is delivered to.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import core.Logger;
import callback.Callback;

import java.util.ArrayList;
import java.util.List;

public final class VoiceInput {
    /**
     * Holds the callback for the latest startSpeech call only; a second start replaces it.
     */
    private Callback<List<String>> callback;

    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        // 10098 matches the request code used in startSpeech; other requests and cancelled results
        // are ignored without calling the callback.
        if (requestCode == 10098) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                callback.onSuccess(results);
            }
        }
    }

    public void startSpeech(Activity activity, String prompt, String language, Callback<List<String>> callback) {
        Logger.info(language);
        this.callback = callback;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);

        // Both silence lengths are set very high so the recognizer does not end input early after
        // a short pause.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        activity.startActivityForResult(intent, 10098);
    }
}
