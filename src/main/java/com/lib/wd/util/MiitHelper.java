package com.lib.wd.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Reads the device ids (OAID, VAID, AAID) through the MSA SDK and passes each one to the updater,
 * with whether the device supports the ids.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // The ids do not come from this call; they arrive through OnSupport.
        MdidSdkHelper.InitSdk(context, false, this);
    }

    /**
     * A missing supplier reports empty ids, so the updater always gets an answer.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (appIdsUpdater == null) {
            return;
        }
        String oaid = supplier == null ? "" : supplier.getOAID();
        String vaid = supplier == null ? "" : supplier.getVAID();
        String aaid = supplier == null ? "" : supplier.getAAID();
        // Every id is passed on even when isSupport is false, so updaters must check the flag, not
        // only whether the string is empty.
        appIdsUpdater.onOaid(isSupport, oaid);
        appIdsUpdater.onVaid(isSupport, vaid);
        appIdsUpdater.onAaid(isSupport, aaid);
    }

    public interface AppIdsUpdater {
        void onAaid(boolean supported, String aaid);

        void onOaid(boolean supported, String oaid);

        void onVaid(boolean supported, String vaid);
    }
}
