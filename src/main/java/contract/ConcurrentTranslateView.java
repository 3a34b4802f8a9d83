package contract;

/**
 * Callbacks of the simultaneous translation presenter.
 */
public interface ConcurrentTranslateView {

    /** Listening may start (VIP, or free seconds left). */
    void onStartVoice();

    /** The free seconds were loaded or changed. */
    void refreshFreeTimes();
}
