/*
 * Abstract parameter store for translation requests. It keeps a context, and each setter writes
 * one value under a fixed short key in the inherited ParamStore.
 */
package com.youdao.sdk.app.other;

import android.content.Context;

import params.ParamStore;

/**
 * Translation api的基本请求参数
 */

public abstract class i extends ParamStore {
    public Context nt;
    public String dy;
    public String fr_3;


    public i(Context context) {
        this.nt = context;
    }

    public void fr(String appKey) {
        put("appKey", appKey);
    }

    public void gr(String source) {
        put("z", source);
    }

    public void mh(String query) {
        put("q", query);
    }

    public void te(String os) {
        put("o", os);
    }

    public void tg(String pkn) {
        put("pkn", pkn);
    }

    public void vl(float scale) {
        // The float is stored as text, so 2.0f becomes "2.0".
        put("sc_a", scale + "");
    }


}
