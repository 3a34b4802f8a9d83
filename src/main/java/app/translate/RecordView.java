/*
 * Callbacks a record screen implements to redraw after loads and deletes.
 */
package app.translate;

import mvp.BaseView;

public interface RecordView extends BaseView {
    /**
     * 展示记录
     */
    void showRecords();

    /**
     * 删除之后的展示
     */
    void showRecordsAfterDelete();
}
