package app.document

/**
 * 文档列表视图
 */
interface DocumentView
