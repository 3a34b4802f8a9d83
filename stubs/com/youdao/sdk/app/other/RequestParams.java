/* Stand-in for the Youdao SDK (not served here): the common request parameters of its translate requests. */
package com.youdao.sdk.app.other;

import android.content.Context;

import core.SdkBootstrap;

/**
 * 翻译请求的公共参数：应用 key、来源、查询内容、系统、包名和屏幕密度
 */
public class RequestParams extends i {

    // context 为 null（SDK 未初始化）时不写包名和屏幕密度
    public RequestParams(Context context, String source, String query) {
        super(context);
        fr(SdkBootstrap.getAppKey());
        gr(source);
        mh(query);
        te("android");
        if (context != null) {
            tg(f.nt(context));
            vl(f.vl(context).dy());
        }
    }
}
