/*
 * Handles a tap on a list row by recording its position as the selection and enabling the OK
 * button.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.sdk.R;

class ItemClickListener implements OnItemClickListener {
	final AuthenticatorSelector selector;
	ItemClickListener(final AuthenticatorSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Requests a rebind of the rows so the radio buttons follow selectedIndex, and closes any
		// description toast left open by a long press.
		Log.v(AuthenticatorSelector.TAG, "Clicked at " + position);
		((AuthenticatorAdapter)parent.getAdapter()).notifyDataSetChanged();
		if (null != AuthenticatorSelector.toast) {
        	AuthenticatorSelector.toast.cancel();
        	AuthenticatorSelector.toast = null;
        }
		
		// The position indexes messages directly, because the adapter's items were built from that
		// list in the same order.
		selector.selectedIndex = position;
		Button okButton = (Button)selector.findViewById(R.id.okButton);
		okButton.setEnabled(true);
	}
}
