package talrotor;

import com.aliyun.docmind_api20220711.models.GetDocumentConvertResultResponseBody;

import mvp.BaseView;

/**
 * View callbacks for document conversion: the downloaded file's bytes, the service result body,
 * or the failure.
 */
public interface DocumentConvertView extends BaseView {

    /**
     * The whole file arrives as one array.
     */
    void showFile(byte[] bytes);
    void showResult(GetDocumentConvertResultResponseBody response);
    /**
     * Carries no detail about the failure.
     */
    void showError();
}
