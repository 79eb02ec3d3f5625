package app.tooltip;

/**
 * Shows a ToolTipView and hears when the user dismisses it.
 */
public interface ToolTipPresenter {
    void onDismiss();
}
