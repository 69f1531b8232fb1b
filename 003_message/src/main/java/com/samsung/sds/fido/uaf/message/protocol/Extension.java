/*
 * Describes one message extension: an id, base64url data, and a flag saying whether a receiver
 * that does not know the id must fail. Instances come from newBuilder(id, data,
 * failIfUnknown).build() or fromJson, and both paths run validate().
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.collect.Range;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

public class Extension implements Message {

    public static Builder newBuilder(final String id, final String data, final boolean failIfUnknown) {
        return new Builder(id, data, failIfUnknown);
    }

    public static Extension fromJson(final String message) {
        Extension extension;
        try {
            extension = GsonHelper.fromJson(message, Extension.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != extension, "gson.fromJson() return NULL");
        extension.validate();

        return extension;
    }

    private final String id;

    private final String data;

    /**
     * Kept as a boxed Boolean so that a parsed message missing the field shows up as null and is
     * caught by validate(). The Builder always supplies a value.
     */
    private final Boolean fail_if_unknown;

    private Extension(Builder builder) {
        this.id = builder.id;
        this.data = builder.data;
        this.fail_if_unknown = builder.fail_if_unknown;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        checkState(null != id, "id is NULL");
        checkState(!id.isEmpty(), "id is EMPTY");
        // An id must be 1 to 32 characters long; a 32-character id passes and a 33-character one
        // fails, reporting the current length.
        Range<Integer> range = Range.closed(1, 32);
        checkState(range.contains(id.length()), "Length of id is invalid(cur:%s, max:32)", id.length());

        // Unlike id, data may be empty; only null and a failed base64url decode are rejected.
        checkState(null != data, "data is NULL");
        try {
            BaseEncoding.base64Url().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("data is NOT encoded as base64url");
        }

        checkState(null != fail_if_unknown, "fail_if_unknown is NULL");
    }

    /**
     * Unboxes the stored flag; validate() ensures it is non-null for each built or parsed
     * instance.
     */
    public boolean getFailIfUnknown() {
        return fail_if_unknown;
    }

    @Override
    public String toString() {
        return "Extension{" +
                "id='" + id + '\'' +
                ", data='" + data + '\'' +
                ", fail_if_unknown=" + fail_if_unknown +
                '}';
    }

    public static final class Builder implements Message.Builder {

        private final String id;
        private final String data;
        private final Boolean fail_if_unknown;

        /**
         * Takes a primitive boolean, so builders can never supply null for the flag.
         */
        private Builder(String id, String data, boolean failIfUnknown) {
            this.id = id;
            this.data = data;
            this.fail_if_unknown = failIfUnknown;
        }

        @Override
        public Extension build() {
            Extension extension = new Extension(this);
            extension.validate();
            return extension;
        }
    }
}
