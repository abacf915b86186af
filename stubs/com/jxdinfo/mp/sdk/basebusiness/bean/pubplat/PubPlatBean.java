/*
 * Stand-in for the SDK's PubPlatBean (not served by any registry): only the platform types.
 */
package com.jxdinfo.mp.sdk.basebusiness.bean.pubplat;

public class PubPlatBean {

    public enum PubType {
        PUBPLAT, HYBRIDAPP, WEBAPP
    }
}
