/*
 * Holds the display data for one selectable authenticator entry, built either by merging a set of
 * AuthenticatorInfo or by parsing JSON with Gson. The constructor folds several authenticators
 * into one entry. fromJson parses and then runs validate, which requires a title and a
 * description. toJson and fromJson use Gson's default field naming, so the JSON keys are the field
 * names such as mTitle.
 */
package com.samsung.sds.fido.uaf.client.sdk.ui;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;

import java.util.Iterator;
import java.util.Set;

public class AuthenticatorInfoMessage implements Message {
    private static final String TAG = AuthenticatorInfoMessage.class.getSimpleName();

    private final String mTitle;
    private final String mDescription;
    private final String mIcon;
    private final String mAaid;
    private final Integer mUserVerification;

    /**
     * With an empty set, all fields stay null except mUserVerification, which is 0, and the state
     * checks at the end are skipped. Otherwise the first element in the set's iteration order
     * supplies every field, and each later one is appended. Example: titles A and B with
     * descriptions dA and dB give title A + B and description dA, a newline, then B: dB. The icon
     * becomes null, and the AAID and user verification stay those of A.
     */
    public AuthenticatorInfoMessage(Set<AuthenticatorInfo> authenticatorInfo) {
        String mergedAuthTitle = null;
        String mergedAuthDescription = null;
        String mergedAuthIcon = null;
        String mergedAuthAaid = null;
        Integer mergedAuthUserVerification = 0;

        Iterator<AuthenticatorInfo> authenticatorInfoIterator = authenticatorInfo.iterator();

        AuthenticatorInfo info;
        if (authenticatorInfoIterator.hasNext()) {
            info = authenticatorInfoIterator.next();
        } else {
            info = null;
        }
        
        if (null == info) {
            Log.w(TAG, "AuthenticatorInfo is null");
            mTitle = mergedAuthTitle;
            mDescription = mergedAuthDescription;
            mIcon = mergedAuthIcon;
            mAaid = mergedAuthAaid;
            mUserVerification = mergedAuthUserVerification;
            return;
        }
        
        mergedAuthTitle = info.getTitle();
        mergedAuthDescription = info.getDescription();
        mergedAuthIcon = info.getIcon();
        mergedAuthAaid = info.getAaid();
        mergedAuthUserVerification = info.getUserVerification();
        
        while (authenticatorInfoIterator.hasNext()) {
            info = authenticatorInfoIterator.next();

            String authTitle = info.getTitle();
            mergedAuthTitle = new StringBuffer(mergedAuthTitle).append(" + ").append(authTitle).toString();
            mergedAuthDescription = new StringBuffer(mergedAuthDescription)
                                    .append("\n")
                                    .append(authTitle)
                                    .append(": ")
                                    .append(info.getDescription())
                                    .toString();
            // A merged entry has no single icon.
            mergedAuthIcon = null;
        }

        mTitle = mergedAuthTitle;
        mDescription = mergedAuthDescription;
        mIcon = mergedAuthIcon;
        mAaid = mergedAuthAaid;
        mUserVerification = mergedAuthUserVerification;

        Preconditions.checkState(null != mTitle, "mTitle is NULL");
        Preconditions.checkState(null != mDescription, "mDescription is NULL");
    }

    /**
     * Produce AuthenticatorInfoMessage from authenticatorInfoJsonString
     *
     * @param authenticatorInfoJsonString
     * @return AuthenticatorInfoMessage
     * @throws IllegalArgumentException
     *             if failed assert the state
     * @throws IllegalStateException
     *             if the object is invalid
     */
    public static AuthenticatorInfoMessage fromJson(String authenticatorInfoJsonString) {
        AuthenticatorInfoMessage result = null;

        // Gson fills the final fields directly without running this class's constructor, so the
        // merging rules and its checks do not apply to parsed objects.
        try {
            Gson gson = new Gson();
            result = gson.fromJson(authenticatorInfoJsonString, AuthenticatorInfoMessage.class);
        } catch (Exception e) {
            Log.d(TAG, "Occured exception", e);
            throw new IllegalArgumentException(e);
        }
        
        // Gson returns null for null or empty input, and that case is reported as
        // IllegalArgumentException as well.
        Preconditions.checkArgument(null != result, "gson.fromJson() return NULL");
        result.validate();
        return result;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public void validate() {
        // Only title and description are required; AAID, icon and user verification may be null.
        Preconditions.checkState(null != mTitle, "mTitle is NULL");
        Preconditions.checkState(null != mDescription, "mDescription is NULL");
        Preconditions.checkState(null != mTitle, "mTitle is NULL");
    }

    public String getTitle(){
        return this.mTitle;
    }

    public String getDescription(){
        return this.mDescription;
    }

    public String getAaid(){
        return this.mAaid;
    }

    public Integer getUserVerification(){
        return this.mUserVerification;
    }
    
    private String truncate(String iconBase64, int maxLength) {
    	// Returns the input when it is null, empty or already within maxLength. For example, a
    	// 40-character string with maxLength 30 becomes its first 30 characters plus " ...".
    	if (null == iconBase64 || iconBase64.isEmpty() || maxLength >= iconBase64.length()) {
    		return iconBase64;
    	} else {
    		return iconBase64.substring(0, maxLength) + " ...";
    	}
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AuthenticatorInfoMessage{");
        builder.append("mTitle=\'").append(mTitle).append('\'');
        builder.append(", mDescription=\'").append(mDescription).append('\'');
        // Only the first 30 characters of the icon are printed. The AAID and user verification are
        // left out of this text.
        builder.append(", mIcon=\'").append(truncate(mIcon, 30)).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
