/*
 * Opens AuthenticatorSelector with two authenticators given as JSON strings in the
 * AuthenticatorInfoList extra. It then checks the rows the list shows, that OK stays disabled
 * until a row is clicked, and the result each button leaves behind.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.sds.fido.uaf.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorSelectorTest {

    private static AuthenticatorSelector open() {
        ArrayList<String> groups = new ArrayList<>();
        // Each entry is one authenticator as JSON with m-prefixed field names; the row title below
        // combines the title and the AAID.
        groups.add("{\"mTitle\":\"Finger\",\"mDescription\":\"touch\",\"mAaid\":\"0015#0001\",\"mUserVerification\":2}");
        groups.add("{\"mTitle\":\"Face\",\"mDescription\":\"look\",\"mAaid\":\"0052#0002\",\"mUserVerification\":16}");
        Intent intent = new Intent().putStringArrayListExtra("AuthenticatorInfoList", groups);
        ActivityController<AuthenticatorSelector> controller = Robolectric.buildActivity(AuthenticatorSelector.class, intent);
        return controller.setup().get();
    }

    @Test
    public void rowClickEnablesOkAndOkReturnsTheChosenIndex() {
        AuthenticatorSelector selector = open();
        assertEquals("Choose an authenticator", selector.getTitle().toString());
        ListView list = selector.findViewById(R.id.listAuthSelection);
        shadowOf(list).populateItems();
        // One row per entry, in the order given.
        assertEquals(2, list.getChildCount());
        TextView title = list.getChildAt(1).findViewById(R.id.textTitle);
        assertEquals("Face (0052#0002)", title.getText().toString());
        ImageView icon = list.getChildAt(0).findViewById(R.id.imageAuthenticator);
        // A non-zero bitmap width shows that an icon was set, even though the JSON gives none.
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 0);

        Button ok = selector.findViewById(R.id.okButton);
        assertFalse(ok.isEnabled());
        shadowOf(list).performItemClick(1);
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The chosen row comes back as the AuthenticatorInfoSelectedIndex extra, here 1 for the
        // second row.
        assertEquals(1, shadowOf(selector).getResultIntent().getExtras().get("AuthenticatorInfoSelectedIndex"));
    }

    @Test
    public void cancelEndsWithoutSelection() {
        AuthenticatorSelector selector = open();
        ((Button) selector.findViewById(R.id.cancelButton)).performClick();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        // The default true passed to getBooleanExtra makes this check fail if IsSelected were
        // missing, so the cancel result must set it to false.
        assertFalse(shadowOf(selector).getResultIntent().getBooleanExtra("IsSelected", true));
    }
}
