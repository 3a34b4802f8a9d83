package contract;

/**
 * Callbacks of the refund presenter, shared by the refund form and the refund list.
 */
public interface RefundView {

    /** The refund request was accepted by the server. */
    void onRefundSuccess();

    /** The list of refundable orders was loaded. */
    void refreshList();
}
