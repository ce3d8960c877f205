package za;

/**
 * Reports a document part that was too large to upload, as an analytics event.
 */
public class Reporter {
    public static void reportLargeXmlEntry(String entryName) {
        Notifier.reportValue("doc_large_xml", entryName);
    }

    /** The editor page has shown the document. */
    public static void onDocLoaded() {
        Notifier.logEvent("编辑器_文档加载完成");
    }

    /** The editor page was reloaded; the reason is 1 (back from the background), 3 (server asked) or the page's own code. */
    public static void onEditorReload(int reason) {
        Notifier.reportValue("编辑器_刷新", String.valueOf(reason));
    }

    public static void onDocOpened() {
        Notifier.logEvent("编辑器_打开文档");
    }

    /** The editor's WebView render process crashed. */
    public static void reportCrash(String detail) {
        Notifier.reportValue("编辑器_崩溃", detail);
    }
}
