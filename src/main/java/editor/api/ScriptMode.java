/*
 * Two script modes, each holding a fixed label string.
 */
package editor.api;

public enum ScriptMode {
    JS("JS"), NATIVE("Native");

    private final String label;

    ScriptMode(String label) {
        this.label = label;
    }
}
