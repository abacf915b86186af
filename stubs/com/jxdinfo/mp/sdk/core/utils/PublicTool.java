/*
 * Stand-in for the SDK core module's PublicTool (not served by any registry): the default
 * sandbox and the sandboxes of a company.
 */
package com.jxdinfo.mp.sdk.core.utils;

import com.jxdinfo.mp.sdk.core.utils.sandbox.SandboxUtil;
import com.jxdinfo.mp.sdk.core.utils.sandbox.Saver;

public class PublicTool {

    public static Saver getDefaultSaver() {
        return SandboxUtil.INSTANCE.getSaver("");
    }

    /** A Saver of its own for each company and name. */
    public static Saver getSaver(String compId, String spName) {
        return SandboxUtil.INSTANCE.getSaver(compId + "_" + spName);
    }
}
