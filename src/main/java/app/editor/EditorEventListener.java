package app.editor;

import callback.ResultCallback;

public interface EditorEventListener {
    void onLoaded();// 编辑器加载完成

    /**
     * The implementer answers the save request through callback.
     */
    void onSaveRequested(String url, boolean quit, ResultCallback callback);

    void onClosed();// 编辑器已关闭。

    void onDocumentChanged();// 文档已被修改。

    void onScriptCall(String func, Object param);// 脚本调用
}
