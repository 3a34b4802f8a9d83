package app.document

import mvp.BasePresenter

/**
 * 文档列表 Presenter; the documents are read from the device by the fragment itself.
 */
class DocumentPresenter(view: DocumentView) : BasePresenter<DocumentView>(view)
