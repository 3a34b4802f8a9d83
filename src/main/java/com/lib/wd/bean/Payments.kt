package com.lib.wd.bean

/**
 * Answer to a reported payment: errorCode 0 once the order is paid.
 */
class Payments : BaseBean()
