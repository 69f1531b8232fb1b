/*
 * Handles the cancel button: it stores the cancelled result on the selector and then finishes it,
 * since the result must be set before finish for the caller to receive it.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.samsung.sds.fido.uaf.client.common.Log;

class CancelClickListener implements OnClickListener {
	final AuthenticatorSelector selector;
	CancelClickListener(final AuthenticatorSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
    	Log.v(AuthenticatorSelector.TAG, "Cancel button is clicked");
        selector.setCanceledResult();
        selector.finish();
	}
}
