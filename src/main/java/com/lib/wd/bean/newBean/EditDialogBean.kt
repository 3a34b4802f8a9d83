/*
 * Bundles title, content, leftBntContent and rightBntContent strings; unlike its neighbours it
 * extends no BaseBean.
 */
package com.lib.wd.bean.newBean

data class EditDialogBean(
    var title: String,
    var content: String,
    var leftBntContent: String,
    var rightBntContent: String
)
