package xc;

import mvp.BaseView;

/**
 * Callbacks a record screen receives after a server-side collect or uncollect reports success.
 */
public interface RecordView extends BaseView {
    void onCollectSuccess();

    void onCollectCancelled();
}
