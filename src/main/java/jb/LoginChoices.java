package jb;

/**
 * The choices of the agreement prompt. onPrimary and onSecondary return true when the caller
 * handled the link itself.
 */
public interface LoginChoices {
    void onAccept();

    void onCancel();

    boolean onPrimary();

    boolean onSecondary();
}
