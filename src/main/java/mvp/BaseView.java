package mvp;

import android.content.Context;

/**
 * What a presenter may ask of any screen: show or end its loading state, and learn that a
 * request failed. Dialogs are told when they show and when they close.
 */
public interface BaseView {

    /**
     * The defaults do nothing, so a screen overrides only what it shows.
     */
    default void showLoading() {
    }

    default void hideLoading() {
    }

    /**
     * A request of the presenter failed; the loading state ends.
     */
    default void onRequestError() {
        // A view that overrides hideLoading has it run on every failed request as well.
        hideLoading();
    }

    default void onDialogShown() {
    }

    default void onDialogDismissed() {
    }

    Context getViewContext();
}
