/*
 * An activity that lists authenticator entries received as JSON strings and returns the user's
 * choice to the caller. onCreate parses the AuthenticatorInfoList extra into messages, and
 * setupList shows their titles through AuthenticatorAdapter. The item and button listeners read
 * and write the shared selectedIndex and the static toast. OK returns RESULT_OK with the chosen
 * index, while Cancel, Back and a recreated instance each return RESULT_CANCELED with IsSelected
 * false.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorSelector extends Activity {
    final static String TAG = AuthenticatorSelector.class.getSimpleName();
    /**
     * Null means that nothing is selected; it is also the index returned with a cancelled result.
     */
    private final static Integer NO_SELECTION = null;

    /**
     * Static, so one toast is shared by the click and long-click listeners.
     */
    static Toast toast = null;

    final List<AuthenticatorInfoMessage> messages = new ArrayList<AuthenticatorInfoMessage>();
    /**
     * Position in messages of the checked row, or null. The adapter and listeners read and write
     * it directly.
     */
    Integer selectedIndex;

    public AuthenticatorSelector() {
        super();
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "Enter onPause()");

        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "Enter onCreate(" + savedInstanceState + ")");

        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, and it then cancels instead of
        // rebuilding the list.
        if (null != savedInstanceState) {
            Log.d(TAG, "Authenticator Selector Activity is finished. because it is resumed.");
            setCanceledResult();
            finish();
            return;
        }

        setContentView(R.layout.authenticator_selection);

        ArrayList<String> authenticatorInfoJsonStringLiterals = getIntent().getStringArrayListExtra("AuthenticatorInfoList");
        // Entries that fail to parse or validate are skipped, so each later entry moves up one
        // position and the returned index counts only the entries that parsed.
        for (String authenticatorInfoJsonStringLiteral : authenticatorInfoJsonStringLiterals) {
        	try {
        		AuthenticatorInfoMessage authenticatorInfoMessage = AuthenticatorInfoMessage.fromJson(authenticatorInfoJsonStringLiteral);
        		messages.add(authenticatorInfoMessage);
        	} catch (IllegalArgumentException iae) {
        		Log.w(TAG, "AuthenticatorInfoMessage.fromJson(authenticatorInfo=" + authenticatorInfoJsonStringLiteral + ") occurred Exception.");
        		continue;
        	} catch (IllegalStateException ise) {
        		Log.w(TAG, "AuthenticatorInfoMessage.fromJson(authenticatorInfo=" + authenticatorInfoJsonStringLiteral + ") occurred Exception.");
        		continue;
        	}
        }
        
        selectedIndex = NO_SELECTION;
        setupList();
        
        Button okButton = (Button)findViewById(R.id.okButton);
        okButton.setOnClickListener(new OkClickListener(this));
        // OK stays disabled until an item is clicked, so selectedIndex is non-null whenever OK can
        // be pressed.
        okButton.setEnabled(false);
        
        Button cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setEnabled(true);
    }
    
    void setCanceledResult() {
        final Intent retIntent = new Intent();
        retIntent.putExtra("IsSelected", false);
        retIntent.putExtra("AuthenticatorInfoSelectedIndex", NO_SELECTION);
        setResult(Activity.RESULT_CANCELED, retIntent);
    }
    
    void setupList() {
        List<String> titles = new ArrayList<String>();
        for (AuthenticatorInfoMessage m : messages) {
            titles.add(m.getTitle());
        }
        
        AuthenticatorAdapter adapter = new AuthenticatorAdapter(this, this, titles);
        ListView listView = (ListView)findViewById(R.id.listAuthSelection);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }
    
    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed() is clicked");
        // The result is set before super.onBackPressed finishes the activity, so that the caller
        // receives it.
        setCanceledResult();
        super.onBackPressed();
    }
}
