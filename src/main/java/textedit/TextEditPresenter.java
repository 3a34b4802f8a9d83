/*
 * Holds the recognised source text and its translation while the user edits. It asks the view to
 * translate again, and uploads the result as a translation record. Both texts live only here, set
 * and read by the screen through the accessors.
 */
package textedit;

import com.lib.wd.bean.TranslateRecordBean;
import com.youdao.sdk.ydtranslate.Translate;

import org.json.JSONException;

import app.remote.ApiRepository;
import app.remote.BaseCallback;
import contract.TextEditView;
import mvp.BasePresenter;

/**
 * Holds the source text of a photo and its translation while the user edits the source.
 */
public class TextEditPresenter extends BasePresenter<TextEditView> {
    /**
     * Both start empty, not null, so the getters return null only after a setter stores it.
     */
    public String fromText = "";
    public String toText = "";

    public TextEditPresenter(TextEditView view) {
        super(view);
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getToText() {
        return toText;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public void translate() {
        // The view may already be detached, and then nothing happens; the translation itself is
        // left to the view.
        TextEditView view = getView();
        if (view != null) {
            view.startTranslate();
        }
    }

    /** Keeps the new translation as a record on the server. */
    public void saveTranslation(Translate translate) {
        // The JSONException comes from building the upload request; it is printed and the method
        // returns without saving.
        try {
            ApiRepository.getSharedInstance().uploadTranslation(translate).subscribe(new BaseCallback<TranslateRecordBean>() {
                @Override
                public void onResult(TranslateRecordBean data, String msg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
