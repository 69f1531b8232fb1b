/*
 * Shows the long-pressed row's content description in a long toast; AuthenticatorAdapter sets it
 * as the title in brackets followed by the description.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

class ItemLongClickListener implements OnItemLongClickListener {
	final AuthenticatorSelector selector;
	ItemLongClickListener(final AuthenticatorSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		((AuthenticatorAdapter)adapterView.getAdapter()).notifyDataSetChanged();
        final Context context = view.getContext();

        // A row without a description shows no toast.
        final String description = (String)view.getContentDescription();
        if (null == description || description.isEmpty()) {
            return false;
        }

        // The static toast is reused by replacing its text, so repeated long presses do not stack
        // several toasts.
        if (null != AuthenticatorSelector.toast) {
        	AuthenticatorSelector.toast.setText(description);
        } else {
        	AuthenticatorSelector.toast = Toast.makeText(context, description, Toast.LENGTH_LONG);
        }

        AuthenticatorSelector.toast.show();

        // Returning false leaves the long click unconsumed.
        return false;
	}
}
