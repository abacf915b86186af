/*
 * Stand-in for the Baidu location SDK (not served by any registry): a listener of location
 * results; all but onReceiveLocation do nothing unless overridden.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }

    public void onReceiveVdrLocation(BDLocation location) {
    }

    public void onReceiveLocString(String locString) {
    }
}
