/*
 * Callers depend only on this interface and hand over beans, texts or Language pairs. The
 * implementation picks the screens. Overloads of gotoCountContent and gotoTextEdit take an
 * optional title or the translated side.
 */
package com.lib.wd.util;

import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.ShareB;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.lib.wd.bean.newBean.TabTextBean;
import com.lib.wd.bean.newBean.WordRecognitionP;

import java.util.List;

import language.Language;

/**
 * The navigator: opens screens, starts payments and reports data for modules that must not know
 * the target classes. The "from" arguments name the entry for analytics.
 */
public interface IJump {

    void gotoMain();

    void gotoLogin(String from);

    void gotoFirstRecharge(String from);

    void gotoRecharge(String from);

    void gotoImgTraslate(String from);

    void gotoPreviewText(RecordBean record);

    /**
     * Takes the text to translate itself, while gotoTextTraslate takes only the entry name.
     */
    void gotoTextTranslate(String text);

    /**
     * The type is a tab code, as FunctionBean uses when isNeedCamera is 0 to open the file case of
     * its first tab.
     */
    void gotoFileCase(String type);

    void gotoCountContent(ScanCountBean bean);

    void gotoCountContent(ScanCountBean bean, String title);

    void gotoSearchTool(List<? extends FunctionBean> list);

    void gotoToolList(List<? extends FunctionBean> list);

    void gotoWebActivity(String url);

    void gotoVoiceActivity(String from);

    void gotoVoiceConcurrentActivity(String from);

    void gotoMoreActivity(List<TabTextBean> tabList, int selectPos);

    void gotoTranslateInfo(RecordBean recordBean);

    void gotoTextTraslate(String from);

    void gotoScanActivity(String type, Language fromLanguage, Language toLanguage);

    void gotoPhotoActivity(byte[] bytes, Language from, Language to, String fromContent);

    /**
     * The request code lets the calling screen pick out the edited text when it comes back.
     */
    void gotoTextEdit(int requestCode, String fromString, String toString, Language fromLanguage, Language toLanguage);

    void gotoTextEdit(int requestCode, String fromString);

    void gotoScanSuccess();

    void uploadOaid(String oaid);

    void gotoRefund(RefundBean refundBean);

    void gotoAboutMe();

    void gotoRefundList();

    void gotoContentActivity(List<? extends WordRecognitionP> datas, String type, String title);

    void gotoCollect();

    void gotoUserDetail();

    void share(ShareB shareInfo);

    /**
     * WeChat pay takes the server's PaymentsP, while startAliPay and startAliAuth take an already
     * prepared order or auth string.
     */
    void startWxPay(PaymentsP data);

    void initShowNewlywedsOnlyDialog();

    void startAliPay(String payInfo);

    void startAliAuth(String authInfo);
}
