/*
 * Holds an accessKeyId, secretKeyId, securityToken and bucket string together as one BaseBean.
 */
package com.lib.wd.bean.newBean

import com.lib.wd.bean.BaseBean

data class AliOssTokenBean(
    var accessKeyId: String,
    var secretKeyId: String,
    var securityToken: String,
    var bucket: String,
) :
    BaseBean()
