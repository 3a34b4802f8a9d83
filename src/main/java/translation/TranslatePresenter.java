package translation;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.bean.UserData;
import com.youdao.sdk.ydtranslate.Translate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import app.remote.ApiRepository;
import app.remote.BaseCallback;
import contract.TranslateView;
import mvp.BasePresenter;

/**
 * Free count and records of the text, voice and photo translation screens. A non-VIP user gets
 * the day's free translations from the server; the screens count them down as they translate.
 */
public class TranslatePresenter extends BasePresenter<TranslateView> {
    /** translateType of the text, voice and photo translations on the server. */
    public static final int TRANSLATE_TYPE = 1;

    /**
     * Null until the first successful load; translate then treats a non-VIP user as having no free
     * translations left.
     */
    public RemainFreeTranslationTimesBean remainFreeTimes;
    /** Server id of the record of the last translation, -1 while there is none. */
    public long recordId = -1L;

    public TranslatePresenter(TranslateView view) {
        super(view);
    }

    public void loadFreeTimes() {
        try {
            ApiRepository.getSharedInstance().fetchRemainFreeTimes(TRANSLATE_TYPE).subscribe(new BaseCallback<RemainFreeTranslationTimesBean>() {
                @Override
                public void onResult(RemainFreeTranslationTimesBean data, String msg) {
                    // A failed load keeps the previous count.
                    if (data.getErrorCode() != 0) {
                        return;
                    }
                    remainFreeTimes = data;
                    TranslateView view = getView();
                    if (view != null) {
                        view.updateFreeTimesLabel();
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
     * Has no effect before the first load, when there is no count to set.
     */
    public void updateFreeTimes(int freeTimes) {
        if (remainFreeTimes != null) {
            remainFreeTimes.setFreeTimes(freeTimes);
        }
    }

    /**
     * A VIP user, or one with free translations left, may translate; anyone else is offered the
     * recharge page.
     */
    public void translate() {
        TranslateView view = getView();
        if (view == null) {
            return;
        }
        // A VIP user may always translate; a count of zero or less sends everyone else to the
        // recharge page.
        if (UserData.isVip() || (remainFreeTimes != null && remainFreeTimes.getFreeTimes() > 0)) {
            view.onTranslateReady();
        } else {
            getRouter().gotoRecharge("tra_pay_int");
        }
    }

    /** Keeps the translation as a record on the server; its id lets the screen collect it. */
    public void saveRecord(Translate translate) {
        try {
            ApiRepository.getSharedInstance().uploadTranslation(translate).subscribe(new BaseCallback<TranslateRecordBean>() {
                @Override
                public void onResult(TranslateRecordBean data, String msg) {
                    // A failed upload keeps the previous id, so collect would then act on the
                    // earlier record.
                    if (data.getErrorCode() == 0) {
                        recordId = data.getId();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Setting -1 turns collect and cancelCollect into no-ops until another record is saved.
     */
    public void resetRecord(long id) {
        recordId = id;
    }

    /** Bookmarks the record of the last translation on the server. */
    public void collect() {
        // -1 means no record yet, so there is nothing to bookmark.
        if (recordId == -1L) {
            return;
        }
        // The id goes as a JSON string: 42 is sent as {"recordId":"42"}.
        JSONObject body = new JSONObject(Collections.singletonMap("recordId", String.valueOf(recordId)));
        ApiRepository.getSharedInstance().collectRecord(body.toString()).subscribe(collectCallback(true));
    }

    public void cancelCollect() {
        if (recordId == -1L) {
            return;
        }
        // Unlike collect, the id is passed as a plain string, not in a JSON body.
        ApiRepository.getSharedInstance().uncollectRecord(String.valueOf(recordId)).subscribe(collectCallback(false));
    }

    /**
     * collected picks which view callback a success reports; a failure reports nothing.
     */
    private BaseCallback<BaseBean> collectCallback(boolean collected) {
        return new BaseCallback<BaseBean>() {
            @Override
            public void onResult(BaseBean data, String msg) {
                TranslateView view = getView();
                // A server error and a view that has gone away are both dropped in silence.
                if (data.getErrorCode() != 0 || view == null) {
                    return;
                }
                if (collected) {
                    view.onCollectSuccess();
                } else {
                    view.onCollectCancelled();
                }
            }
        };
    }
}
