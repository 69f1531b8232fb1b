/*
 * Renders each row of the authenticator selection list with a label, an icon, a radio state and a
 * content description. The adapter's own items are only titles; getView reads the full
 * AuthenticatorInfoMessage from the selector's messages list by position. This works because the
 * titles are built from that list in the same order. The content description set here is what
 * ItemLongClickListener shows in a toast.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.sds.fido.uaf.sdk.R;

import java.util.List;

class AuthenticatorAdapter extends ArrayAdapter<String> {
	final AuthenticatorSelector selector;
	
	public AuthenticatorAdapter(AuthenticatorSelector selector, Activity activity, List<String> objects) {
        super(activity, R.layout.list_authenticator_selection, objects);
        this.selector = selector;
    }
	
    private Bitmap loadIcon(View row, Integer userVerification) {
        Bitmap iconBitmap;
        // userVerification is unboxed, so only exactly 2 or 16 get their own icon, and a combined
        // value such as 18 falls to the default.
        switch (userVerification) {
            case 2: // fingerprint
                iconBitmap = BitmapFactory.decodeResource(row.getResources(), R.drawable.icon_finger);
                break;
            case 16: // face
                iconBitmap = BitmapFactory.decodeResource(row.getResources(), R.drawable.icon_face);
                break;
            default:
            	iconBitmap = BitmapFactory.decodeResource(row.getResources(), R.drawable.noimg);
                break;
        }

        // decodeResource returns null when the image cannot be decoded, so the placeholder is
        // tried once more.
        if (null == iconBitmap) {
			iconBitmap = BitmapFactory.decodeResource(row.getResources(), R.drawable.noimg);
        }

        return iconBitmap;
    }

    private String buildLabel(AuthenticatorInfoMessage aim) {
    	String label = null;
    	// Same exact-value choice as loadIcon: value 2 with AAID X gives the finger_print string
    	// followed by (X), and any unlisted value gives just (X).
    	switch (aim.getUserVerification()) {
    		case 2: // fingerprint
    			label = selector.getResources().getString(R.string.finger_print) + " (" + aim.getAaid() + ")";
    			break;
    		case 16: // face
    			label = selector.getResources().getString(R.string.face_print) + " (" + aim.getAaid() + ")";
    			break;
    		default:
    			label = "(" + aim.getAaid() + ")";
    			break;
    	}

    	return label;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater)selector.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        ViewHolder viewHolder;
        // Row views are recycled: a new row caches its child views in a ViewHolder stored as its
        // tag, and a recycled row reads them back.
        if (null == convertView) {
            // Inflated without a parent, which is what the InflateParams suppression covers.
            rowView = inflater.inflate(R.layout.list_authenticator_selection, null);
            
            viewHolder = new ViewHolder(this);
            viewHolder.titleView = (TextView)rowView.findViewById(R.id.textTitle);
            viewHolder.iconView = (ImageView)rowView.findViewById(R.id.imageAuthenticator);
            viewHolder.radioButton = (RadioButton)rowView.findViewById(R.id.radioSelection);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        AuthenticatorInfoMessage aim = selector.messages.get(position);

        viewHolder.titleView.setText(buildLabel(aim));

        viewHolder.iconView.setImageBitmap(loadIcon(rowView, aim.getUserVerification()));
        
        // The null check must come first, because comparing the Integer with an int unboxes it.
        if (null != selector.selectedIndex && position == selector.selectedIndex) {
            viewHolder.radioButton.setChecked(true);
        } else {
        	viewHolder.radioButton.setChecked(false);
        }

        // Example: title A + B and description D give [A + B], then a newline, then D.
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append('[');
        descriptionBuilder.append(aim.getTitle()).append(']').append('\n');
        descriptionBuilder.append(aim.getDescription());

        rowView.setContentDescription(descriptionBuilder.toString());

        return rowView;
    }
}
