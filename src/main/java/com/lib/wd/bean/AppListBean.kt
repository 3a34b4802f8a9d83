package com.lib.wd.bean

/**
 * The installed-app list kept in AppState.appList.
 */
class AppListBean
