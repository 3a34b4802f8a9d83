/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (not on Maven Central): receives the device
 * ids once MdidSdkHelper has read them.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
