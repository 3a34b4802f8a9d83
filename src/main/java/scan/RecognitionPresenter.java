/*
 * Chooses the action tools a recognition screen offers for each scan type, and sends a bitmap to a
 * remote OCR endpoint, passing the reply or the failure to the attached view. Each tool method
 * builds a new mutable list on every call, so a caller may change the list it gets without
 * affecting later calls. recognize returns as soon as the request is queued. Its callbacks run
 * later, look the view up again, and skip it when it is null.
 */
package scan;

import android.graphics.Bitmap;

import com.velsania.R;
import com.lib.wd.bean.newBean.ContentToolBean;
import com.lib.wd.bean.newBean.WordRecognitionP;
import com.lib.wd.util.Util;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

import app.remote.ApiClient;
import app.remote.ApiRepository;
import app.remote.BaseCallback;

public final class RecognitionPresenter extends BasePresenter<RecognitionView> {
    public RecognitionPresenter(RecognitionView view) {
        super(view);
    }

    /**
     * Static accessor that the anonymous callbacks below use to reach the presenter's current
     * view.
     */
    public static final RecognitionView viewOf(RecognitionPresenter recognitionPresenter) {
        return recognitionPresenter.getView();
    }

    /**
     * Single spreadsheet-export tool, used for table OCR results.
     */
    public final List<ContentToolBean> excelTools() {
        List<ContentToolBean> excel = new ArrayList<>();
        excel.add(new ContentToolBean("type_excel", R.mipmap.icon_excel_tools, "导出Excel"));
        return excel;
    }

    /**
     * Maps a scan type to its tool list by exact, case-sensitive string match; a null type throws
     * NullPointerException in the switch. Types not listed get copy, PDF and Word. For example,
     * "table_orc" gives one Excel tool, and "photo_repair" gives save and share.
     */
    public final List<ContentToolBean> toolsFor(String scanType) {
        switch (scanType) {
            case "all_recognition": /* fall through */
            case "boany_recognition": /* fall through */
            case "animal_recognition":
                return copyPdfWordTools();

            case "logo_recognition": /* fall through */
            case "red_wine_recognition": /* fall through */
            case "garden_stuff_recognition": /* fall through */
            case "currency_recognition":
                // These four types break out of the switch and reach the empty list below, so
                // their screens show no tools.
                break;

            case "photo_repair": /* fall through */
            case "photo_black_white":
                return photoTools();

            case "hand_write": /* fall through */
            case "one_take": /* fall through */
            case "more_take":
                return translateTools();

            // All card, licence and document scans from here to the translate case share the
            // text-plus-PDF pair.
            case "vehicle_license":
                return textPdfTools();

            case "house_card_scan":
                return textPdfTools();

            case "all_scan":
                return textPdfTools();

            case "id_card_scan":
                return textPdfTools();

            case "single_id_card_scan":
                return textPdfTools();

            case "bank_card_scan":
                return textPdfTools();

            case "driving_license_scan":
                return textPdfTools();

            case "passport_scan":
                return textPdfTools();

            case "person_book_scan":
                return textPdfTools();

            case "business_license_scan":
                return textPdfTools();

            case "photo_translate":
                return copyPdfTools();

            case "table_orc":
                return excelTools();

            default:
                return copyPdfWordTools();
        }
        return new ArrayList<>();
    }

    /**
     * Does nothing when the bitmap is null or already recycled; then neither callback fires, so
     * the view gets no result and no error. The type and sequence are passed back unchanged with
     * the result, so the view can match each reply to its request.
     */
    public final void recognize(Bitmap bitmap, final String type, final int sequence) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The image is sent to the endpoint as Base64 text.
            String base64 = Util.bitmapToBase64(bitmap);
            ApiRepository apiRepository = ApiClient.client.getRepository();
            apiRepository.recognizeWords("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", base64).enqueue(new BaseCallback<WordRecognitionP>() {
                @Override
                public void onError(Throwable e) {
                    // The base class handles the error first, then the view is told the request
                    // failed.
                    super.onError(e);
                    RecognitionView recognitionView = RecognitionPresenter.viewOf(RecognitionPresenter.this);
                    if (recognitionView != null) {
                        recognitionView.onRequestError();
                    }
                }

                @Override
                public void onSuccess(WordRecognitionP data, String responseString) {
                    RecognitionView recognitionView = RecognitionPresenter.viewOf(RecognitionPresenter.this);
                    if (recognitionView != null) {
                        // type and sequence are the values captured from this recognize call.
                        recognitionView.showResult(data, type, sequence);
                    }
                }
            });
        }
    }

    /**
     * Copy and PDF export, used for photo translation.
     */
    public final List<ContentToolBean> copyPdfTools() {
        List<ContentToolBean> copy_pdf = new ArrayList<>();
        copy_pdf.add(new ContentToolBean("type_copy", R.mipmap.icon_copy_tools, "复制"));
        copy_pdf.add(new ContentToolBean("type_pdf", R.mipmap.icon_pdf_output, "导出PDF"));
        return copy_pdf;
    }

    /**
     * Four tools, in this order: copy, translate, PDF, Word. Used for handwriting and one- or
     * multi-shot captures.
     */
    public final List<ContentToolBean> translateTools() {
        List<ContentToolBean> translate = new ArrayList<>();
        translate.add(new ContentToolBean("type_copy", R.mipmap.icon_copy_tools, "复制"));
        translate.add(new ContentToolBean("type_translate", R.mipmap.icon_translate_tools, "翻译"));
        translate.add(new ContentToolBean("type_pdf", R.mipmap.icon_pdf_output, "导出PDF"));
        translate.add(new ContentToolBean("type_word", R.mipmap.icon_word_output, "导出Word"));
        return translate;
    }

    /**
     * Copy, PDF and Word, used for general and object recognition and as the fallback for unknown
     * types.
     */
    public final List<ContentToolBean> copyPdfWordTools() {
        List<ContentToolBean> copy_pdf_word = new ArrayList<>();
        copy_pdf_word.add(new ContentToolBean("type_copy", R.mipmap.icon_copy_tools, "复制"));
        copy_pdf_word.add(new ContentToolBean("type_pdf", R.mipmap.icon_pdf_output, "导出PDF"));
        copy_pdf_word.add(new ContentToolBean("type_word", R.mipmap.icon_word_output, "导出Word"));
        return copy_pdf_word;
    }

    /**
     * Save and share, used for photo repair and black-and-white results.
     */
    public final List<ContentToolBean> photoTools() {
        List<ContentToolBean> save_share_photo = new ArrayList<>();
        save_share_photo.add(new ContentToolBean("type_save", R.mipmap.icon_save_photo, "保存图片"));
        save_share_photo.add(new ContentToolBean("type_share", R.mipmap.icon_count_share, "分享图片"));
        return save_share_photo;
    }

    /**
     * Text recognition plus PDF export, used for card and document scans.
     */
    public final List<ContentToolBean> textPdfTools() {
        List<ContentToolBean> text_pdf = new ArrayList<>();
        text_pdf.add(new ContentToolBean("type_text", R.mipmap.icon_text_tools, "文字识别"));
        text_pdf.add(new ContentToolBean("type_pdf", R.mipmap.icon_pdf_output, "导出PDF"));
        return text_pdf;
    }
}
