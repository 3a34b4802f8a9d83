/*
 * Stand-in for Umeng's OnGetOaidListener (not on Maven Central): receives the OAID that
 * UMConfigure.getOaid reads.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
