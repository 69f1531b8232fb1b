/*
 * Caches one list row's title, icon and radio views so AuthenticatorAdapter.getView need not look
 * them up again when the row is recycled.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class ViewHolder {
	final AuthenticatorAdapter adapter;
	TextView titleView;
	ImageView iconView;
	RadioButton radioButton;
	ViewHolder(final AuthenticatorAdapter adapter) {
		this.adapter = adapter;
	}
}
