/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (the China Mobile Security Alliance device id
 * service, not on Maven Central). This machine has no vendor id service, so the stand-in is the
 * service: it makes the device's ids once per process (the OAID for the device, the VAID for the
 * developer, the AAID for the app) and hands the same ids to every caller.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {
    private static IdSupplier supplier;

    private MdidSdkHelper() {
    }

    /**
     * Reads the ids and hands them to the listener before returning. Returns 0, the SDK's code for
     * a successful call; the log flag is not used.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        IdSupplier ids = deviceIds();
        if (listener != null) {
            listener.OnSupport(ids.isSupported(), ids);
        }
        return 0;
    }

    private static synchronized IdSupplier deviceIds() {
        if (supplier == null) {
            final String oaid = UUID.randomUUID().toString();
            final String vaid = UUID.randomUUID().toString();
            final String aaid = UUID.randomUUID().toString();
            supplier = new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return true;
                }

                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public String getVAID() {
                    return vaid;
                }

                @Override
                public String getAAID() {
                    return aaid;
                }
            };
        }
        return supplier;
    }
}
