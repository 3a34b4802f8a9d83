/*
 * Stand-in for the MSA OAID SDK's IdSupplier (not on Maven Central): the ids MdidSdkHelper hands
 * to its listener.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
