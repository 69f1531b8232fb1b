package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.Intent;

import com.samsung.sds.stubs.fidoclient.FidoClients;
import com.samsung.sds.stubs.fidoclient.FidoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFlowTest {

    public static class App extends Activity {
        final List<Intent> results = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(data);
        }
    }

    @Test
    public void discoverMergesBothClients() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        FidoClients.install(app, true, true);

        UafClient.discover(app, 1);
        assertNull(FidoHost.serve(app));

        DiscoveryData data = UafClient.getDiscoverResponse(app.results.get(0));
        List<Authenticator> authenticators = data.getAvailableAuthenticatorList();
        assertEquals(2, authenticators.size());
        assertEquals("0052#0001", authenticators.get(0).getAaid());
        assertEquals("0015#0001", authenticators.get(1).getAaid());
    }
}
