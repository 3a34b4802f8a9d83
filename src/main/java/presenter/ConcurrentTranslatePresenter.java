package presenter;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.UserData;

import org.json.JSONException;

import app.remote.ApiRepository;
import app.remote.BaseCallback;
import contract.ConcurrentTranslateView;
import mvp.BasePresenter;

/**
 * Free seconds of the simultaneous translation. A non-VIP user gets them from the server; the
 * screen counts them down while listening and the seconds used are reported back.
 */
public class ConcurrentTranslatePresenter extends BasePresenter<ConcurrentTranslateView> {
    /** translateType of the simultaneous translation on the server. */
    public static final int TRANSLATE_TYPE = 2;

    /**
     * Null until the first accepted answer arrives, so until then a non-VIP user is sent to
     * recharge.
     */
    public RemainFreeTranslationTimesBean remainFreeTimes;

    public ConcurrentTranslatePresenter(ConcurrentTranslateView view) {
        super(view);
    }

    public void loadRemainFreeTimes() {
        try {
            ApiRepository.getSharedInstance().fetchRemainFreeTimes(TRANSLATE_TYPE).subscribe(new BaseCallback<RemainFreeTranslationTimesBean>() {
                @Override
                public void onResult(RemainFreeTranslationTimesBean data, String msg) {
                    // A refused answer keeps the earlier value and does not refresh the view.
                    if (data.getErrorCode() != 0) {
                        return;
                    }
                    remainFreeTimes = data;
                    // The view may already be gone by the time the answer arrives.
                    ConcurrentTranslateView view = getView();
                    if (view != null) {
                        view.refreshFreeTimes();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RemainFreeTranslationTimesBean getRemainFreeTimes() {
        return remainFreeTimes;
    }

    /**
     * A VIP user, or one with free seconds left, may listen; anyone else is offered the recharge
     * page.
     */
    public void startVoiceInput() {
        ConcurrentTranslateView view = getView();
        if (view == null) {
            return;
        }
        // VIP is checked first, so a VIP user can listen before the free seconds have loaded.
        if (UserData.isVip() || (remainFreeTimes != null && remainFreeTimes.getFreeTimes() > 0)) {
            view.onStartVoice();
        } else {
            getRouter().gotoRecharge("sim_pay_int");
        }
    }

    /** The seconds left, as the countdown shows them. */
    public void updateResidueTime(int seconds) {
        if (remainFreeTimes != null) {
            // Only the local copy changes; the server hears of use only through consumeFreeTimes.
            remainFreeTimes.setFreeTimes(seconds);
        }
    }

    /** Reports the seconds a session used. */
    public void consumeFreeTimes(int seconds) {
        // Zero or negative seconds are not reported.
        if (seconds <= 0) {
            return;
        }
        try {
            ApiRepository.getSharedInstance().reportUseSeconds(seconds).subscribe(new BaseCallback<BaseBean>() {
                // The answer is ignored: the count shown on screen comes from updateResidueTime.
                @Override
                public void onResult(BaseBean data, String msg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
