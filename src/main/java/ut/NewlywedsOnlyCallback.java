/*
 * Turns the newlyweds-only reply into at most one dialog on the current activity. The reply is
 * acted on only when its error code is 0. The first flag shows NewlywedsOnlyDialog; otherwise the
 * third-party flag shows ThirdPartyRechargeDialog.
 */
package ut;

import com.lib.wd.bean.newBean.NewlywedsOnlyBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import recharge.NewlywedsOnlyDialog;
import recharge.ThirdPartyRechargeDialog;

import app.remote.BaseCallback;

import analytics.AnalyticsManager;

public final class NewlywedsOnlyCallback extends BaseCallback<NewlywedsOnlyBean> {
    public NewlywedsOnlyCallback() {
        super(null);
    }

    @Override
    public void onSuccess(NewlywedsOnlyBean data, String msg) {
        if (data.getErrorCode() == 0) {
            // Flags are ints compared against 1; if both are 1, only NewlywedsOnlyDialog appears
            // because of the else-if.
            if (data.isShowDialog() == 1) {
                RxAppCompatActivity activity = AnalyticsManager.getInstance().getActivity();
                // Throws if the manager holds no current activity, so no dialog is built then.
                Intrinsics.checkNotNullExpressionValue(activity, "getInstance().currentActivity");
                new NewlywedsOnlyDialog(activity, data).show();
            } else if (data.isShowThirdDialog() == 1) {
                RxAppCompatActivity activity = AnalyticsManager.getInstance().getActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "getInstance().currentActivity");
                new ThirdPartyRechargeDialog(activity, data).show();
            }
        }
    }
}
