/*
 * Abstract WebView base for editors: subclasses bind an activity, a VIP flag and an event listener
 * and report a status color, while readOnly is a public flag defaulting to false.
 */
package app.editor;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseEditorView extends WebView {
    public boolean readOnly = false;

    public BaseEditorView(Context ctx) {
        super(ctx);
    }

    public abstract void setActivity(AppCompatActivity act);

    public abstract void setVIP(boolean vip);

    public abstract void setListener(EditorEventListener listener);

    public abstract String getStatusColor();
}
