package talrotor;

import com.aliyun.docmind_api20220711.models.GetDocumentConvertResultResponseBody;

import mvp.BaseView;

/**
 * View callbacks for document conversion: raw bytes, the service result body, then completion.
 */
public interface TalroTorView extends BaseView {

    void onBytesReceived(byte[] bytes);
    void onConvertResult(GetDocumentConvertResultResponseBody response);
    void onConvertComplete();
}
