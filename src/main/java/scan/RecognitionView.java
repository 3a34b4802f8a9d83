/*
 * Receives an OCR result together with the scan type and sequence number given to the request.
 */
package scan;

import com.lib.wd.bean.newBean.WordRecognitionP;

import mvp.BaseView;

public interface RecognitionView extends BaseView {
    void showResult(WordRecognitionP data, String type, int sequence);
}
