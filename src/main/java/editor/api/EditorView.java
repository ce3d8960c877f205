/*
 * Declares what an editor view hosted in a React Native context must offer. This covers lifecycle
 * calls (attach, pause, resume, reload, reset, destroy), loading and running scripts with listener
 * callbacks, sending events back to JavaScript, and queries for path, URL, name, version and
 * attachments. It also covers toggles for debug, enabled, loading and visible state. Because it
 * extends JSExceptionHandler, every implementation also receives JavaScript exceptions raised in
 * that context.
 */
package editor.api;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;

public interface EditorView extends JSExceptionHandler {

    void attachContext(ReactContext context);

    View findView(String id);

    l8.a_2 getCache();

    EditorBridge getConfig();

    Activity getCurrentActivity();

    ScriptMode getMode();

    String getName();

    b8.h_2 getScriptMode(String file);

    AttachmentInfo[] getAttachments();

    String getPath();

    String getUrl();

    String getVersion();

    void addView(View view);

    void clear();

    void destroy();

    boolean isEditing();

    boolean isReady();

    Pair<String, AttachmentInfo[]> mergeAttachments(Pair<String, AttachmentInfo[]> pair);

    void loadScript(String script, ErrorListener errorListener);

    void pause();

    void reload();

    void resetEditor();

    void sendEvent(String code, ReadableArray readableArray, int responseId);

    void setDebug(boolean debug);

    void setEnabled(boolean enabled);

    void setLoading(boolean loading);

    void setListener(EditorListener listener);

    void setVisible(boolean visible);

    void runScript(String script, ScriptCallback callback);

    void resume(ReactContext context);
}
