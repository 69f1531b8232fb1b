/*
 * Handles the OK button: it returns RESULT_OK with IsSelected true and the selected position in
 * messages, then finishes the selector.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.samsung.sds.fido.uaf.client.common.Log;

class OkClickListener implements OnClickListener {
	final AuthenticatorSelector selector;
	OkClickListener(final AuthenticatorSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public void onClick(View v) {
    	Log.v(AuthenticatorSelector.TAG, "OK button is clicked");
        final Intent retIntent = new Intent();
        retIntent.putExtra("IsSelected", true);
        // selectedIndex is an Integer object, so Java overload rules store it through the
        // Serializable form of putExtra rather than as an int extra.
        retIntent.putExtra("AuthenticatorInfoSelectedIndex", selector.selectedIndex);
        selector.setResult(Activity.RESULT_OK, retIntent);
        selector.finish();
	}
}
