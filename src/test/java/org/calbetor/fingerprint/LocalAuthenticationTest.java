/*
 * Checks the LocalAuthentication plug-in against Robolectric's fingerprint manager shadow. Both
 * actions answer the same error until hardware is detected and a fingerprint is enrolled, and then
 * authenticateSupported answers OK. authenticateDeviceOwner answers only once the shadow reports a
 * success or a failure, and a failure's answer carries its own message.
 */
package org.calbetor.fingerprint;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.assertEquals;
import org.robolectric.shadow.api.Shadow;

import android.hardware.fingerprint.FingerprintManager;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LocalAuthenticationTest {

    @Test
    public void checksAndVerifiesTheFinger() throws Exception {
        HybridActivity activity = open(install("fp", null), null, null);
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        // With no hardware detected, support is refused.
        assertEquals("Error \"设备不支持指纹或指纹不可用\"", answer(activity, "LocalAuthentication", "authenticateSupported", "[]"));

        fingerprints.setIsHardwareDetected(true);
        // Hardware alone is not enough: with no enrolled fingerprint the same error comes back.
        assertEquals("Error \"设备不支持指纹或指纹不可用\"", answer(activity, "LocalAuthentication", "authenticateDeviceOwner", "[]"));
        fingerprints.setDefaultFingerprints(1);
        assertEquals("OK \"OK\"", answer(activity, "LocalAuthentication", "authenticateSupported", "[]"));

        Answer accepted = call(activity, "LocalAuthentication", "authenticateDeviceOwner", "[]");
        // The call leaves an authentication pending; the shadow's success completes it, and next
        // then finds the OK.
        fingerprints.authenticationSucceeds();
        assertEquals(org.apache.cordova.PluginResult.Status.OK.ordinal(), accepted.next().getStatus());

        Answer refused = call(activity, "LocalAuthentication", "authenticateDeviceOwner", "[]");
        fingerprints.authenticationFails();
        // A failed authentication answers a plain string message.
        assertEquals("指纹验证失败", refused.next().getStrMessage());
    }
}
