package contract;

import mvp.BaseView;

/**
 * Callbacks of the pay presenter, shared by the recharge screen and the offer dialogs. The
 * dialogs show one product and take only the payment callbacks; the screen also lists the
 * products it loaded.
 */
public interface PayView extends BaseView {

    /** A payment is under way: its order was asked of the server. */
    default void onStartLoading() {
    }

    /**
     * The payment ended: resultStatus "9000" or "8000" means paid, anything else not paid, with
     * memo saying why.
     */
    void onPayResult(String resultStatus, String memo);

    /** The payment state changed: 1 while a payment is under way, 0 once it ended. */
    default void onStatusChanged(int status) {
    }

    /** The products, privileges, reviews, banners and pay channels arrived. */
    default void renderData() {
    }

    /** The product at this index was chosen. */
    default void showItemDetail(int selectIndex) {
    }
}
