/*
 * Callbacks through which the presenter asks its view to redraw records.
 */
package app.collect;

import mvp.BaseView;

public interface CollectView extends BaseView {

    void showRecords();

    void showRecordsAfterDelete();
}
