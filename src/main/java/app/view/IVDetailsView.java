package app.view;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import mvp.BaseView;

/**
 * The share sheet as SaveImagePresenter sees it: where the saved images go and whose content
 * resolver stores them.
 */
public interface IVDetailsView extends BaseView {

    /** The images saved to the gallery, to hand to WeChat (which 1) or QQ (0). */
    void onImagesSaved(List<Uri> uris, int which);

    /**
     * The content resolver that stores the saved images comes from this context.
     */
    Context getContext();
}
