/*
 * Each method has an empty default, so a caller overrides only what it needs.
 */
package callback;

/**
 * Callbacks of the input dialog: the typed text on confirm, then cancel and dismiss.
 */
public interface DialogCallback {
    default void onConfirm(String input) {}

    default void onCancel() {}

    default void onDismiss() {}
}
