/*
 * One listener type serves several dialogs, so which methods get called depends on the dialog, and
 * an unused one does nothing.
 */
package callback;

/**
 * Button callbacks of the app's dialogs. Every method has an empty default, so a caller overrides
 * only the buttons it handles.
 */
public interface ConfirmListener {
    default void onPositive() {}

    default void onNegative() {}

    default void onDismiss() {}

    default void onPrimary() {}

    default void onSecondary() {}

    default void onTertiary() {}

    default void onSatisfied() {}

    default void onNotSatisfied() {}

    default void onRatingDismissed() {}

    default void onShowRationale() {}
}
