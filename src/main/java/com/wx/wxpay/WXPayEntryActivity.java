/*
 * Entry activity that receives WeChat SDK callbacks. onCreate and onNewIntent pass each incoming
 * intent to an IWXAPI built from the configured app id. The SDK then calls onReq or onResp, and
 * both forward to the shared WeChatPayManager. The activity closes itself once a response arrives,
 * and every touch is also reported to the analytics Tracker before normal dispatch.
 */
package com.wx.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.R;

import pay.WeChatPayManager;

import analytics.AnalyticsManager;

/**
 * 类说明
 * 实际回调的entryActivity
 */


public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi; //定义全局变量api

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, AnalyticsManager.getInstance().getParams().wechatConfig.getAppid());//通过WXAPIFactory工厂，
        // 用配置中的appid得到IWXAPI的实例
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one instead of the
        // launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }
    // 微信SDK的回调都会经过onReq或者onResp
    @Override
    public void onReq(BaseReq req) {
        WeChatPayManager.getInstance().onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatPayManager.getInstance().onResp(resp);
        // Only a response ends the screen; a request leaves it open.
        finish();
    }
	
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
