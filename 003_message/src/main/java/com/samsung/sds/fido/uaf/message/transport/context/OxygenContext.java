/*
 * Tags a non-empty list of ContextData with an id that must be one of the values in ContextId. The
 * builder copies the caller's list, and both build and fromJson run validate. validate in turn
 * validates each ContextData, so a valid instance holds only valid, non-null entries.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class OxygenContext implements Message {
    private final String id;
    private final List<ContextData> data;

    /**
     * Shares the builder's list, so calling build twice yields objects that hold the same
     * underlying list.
     */
    private OxygenContext(final Builder builder) {
        id = builder.id;
        data = builder.data;
    }

    public static Builder newBuilder(final String id, final List<ContextData> data) {
        return new Builder(id, data);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns an immutable copy; Guava's copyOf rejects null entries, which validate has already
     * excluded.
     */
    public List<ContextData> getDataList() {
        return ImmutableList.copyOf(data);
    }

    public static OxygenContext fromJson(final String json) {
        OxygenContext oxygenContext;
        try {
            oxygenContext = GsonHelper.fromJson(json, OxygenContext.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != oxygenContext, "gson.fromJson() return NULL");
        oxygenContext.validate();
        return oxygenContext;
    }

    @Override
    public String toJson() {
        return GsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Both null checks run before the isEmpty calls so those never hit null.
        Preconditions.checkState(null != id, "id is NULL");
        Preconditions.checkState(null != data, "data is NULL");
        Preconditions.checkState(!id.isEmpty(), "id is EMPTY");
        Preconditions.checkState(!data.isEmpty(), "data is EMPTY");
        // Membership is exact: "LOCATION" passes, while "location" or any other id fails.
        Preconditions.checkState(ContextId.contains(this.id), "id is NOT ContextId");
        for (ContextData ctxData : data) {
            Preconditions.checkState(null != ctxData, "data has NULL");
            ctxData.validate();
        }
    }

    @Override
    public String toString() {
        return "OxygenContext{" +
                "id='" + id + '\'' +
                ", data=" + data +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private final String id;
        private List<ContextData> data;

        /**
         * Copying here means later changes to the caller's list do not reach the built object; a
         * null list stays null and fails in validate.
         */
        private Builder(final String id, final List<ContextData> data) {
            this.id = id;
            if (null != data) {
                this.data = new ArrayList<>(data);
            }
        }

        @Override
        public OxygenContext build() {
            OxygenContext oxygenContext = new OxygenContext(this);
            oxygenContext.validate();
            return oxygenContext;
        }
    }
}
