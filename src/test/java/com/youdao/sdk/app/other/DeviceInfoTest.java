package com.youdao.sdk.app.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    @Config(qualifiers = "w400dp-h700dp-land-xhdpi")
    public void describesTheDeviceOnceAndTheRequestCarriesItsDensity() {
        Context context = RuntimeEnvironment.getApplication();
        f info = f.vl(context);
        assertSame(info, f.vl(context));
        assertEquals(context.getPackageName(), info.mv());
        assertEquals("l", info.na());
        assertEquals(info.ql(), context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels);
        assertEquals(2.0f, info.dy(), 0f);
        RequestParams params = new RequestParams(context, "test", "hello");
        assertEquals(true, params.toParamString().contains("sc_a=2.0"));
    }
}
