/*
 * Checks what UafClient.discover starts, and how SDKActivity handles an intent type it does not
 * know, by reading the intents each activity passed to Robolectric's shadow.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.Intent;

import com.samsung.sds.stubs.fidoclient.FidoClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UafClientTest {

    @Test
    public void discoverStartsTheSdkActivity() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(UafClient.discover(app, 7));

        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(SDKActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("DISCOVER", started.intent.getStringExtra("UAFIntentType"));
        // A null activity makes discover return false instead of throwing.
        assertFalse(UafClient.discover(null, 7));
    }

    @Test
    public void anUnknownIntentTypeDiscoversOnce() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        FidoClients.install(app, true, true);
        // Built by hand with a type that UafClient does not send.
        Intent intent = new Intent(app, SDKActivity.class).putExtra("UAFIntentType", "OTHER");

        SDKActivity sdk = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();

        // An unknown type leads to exactly one discovery: the first started intent is DISCOVER,
        // and nothing follows it.
        assertEquals("DISCOVER", shadowOf(sdk).getNextStartedActivityForResult().intent.getStringExtra("UAFIntentType"));
        assertNull(shadowOf(sdk).getNextStartedActivityForResult());
    }
}
