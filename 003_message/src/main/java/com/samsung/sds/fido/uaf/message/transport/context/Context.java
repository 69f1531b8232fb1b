/*
 * Holds an optional list of OxygenContext entries and an optional RpContext carried as a JSON
 * string, and at least one of the two must be present. Both the builder path and fromJson end in
 * validate. validate checks every list entry recursively and proves the RP string well formed by
 * parsing it through RpContext.fromJson. Parse failures surface as IllegalArgumentException, while
 * content failures surface as IllegalStateException.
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

public class Context
        implements Message {
    private final List<OxygenContext> o2Context;
    private final String rpContext;

    /**
     * Takes the builder's own copy of the list, so the caller's original list no longer reaches
     * this object.
     */
    private Context(final Builder builder) {
        o2Context = builder.o2Context;
        rpContext = builder.rpContext;
    }

    public static Builder newBuilder(final List<OxygenContext> o2Context, final String rpContext) {
        return new Builder(o2Context, rpContext);
    }

    /**
     * Returns a fresh immutable copy so callers cannot change the stored list; null stays null
     * rather than becoming empty.
     */
    public List<OxygenContext> getO2ContextList() {
        if (null != o2Context) {
            return ImmutableList.copyOf(o2Context);
        }
        return null;
    }

    public String getRpContext() {
        return rpContext;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    public static Context fromJson(final String json) {
        Context context;
        try {
            context = GsonHelper.getGson().fromJson(json, Context.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != context, "gson.fromJson() return NULL");
        context.validate();
        return context;
    }

    @Override
    public void validate() {
        // An object with neither part fails here; an empty list or empty string is not treated as
        // absent and fails further down instead.
        Preconditions.checkState(null != o2Context || null != rpContext, "o2Context and rpContext is NULL");
        if (null != o2Context) {
            Preconditions.checkState(!o2Context.isEmpty(), "o2Context is EMPTY");
            for (OxygenContext ctx : o2Context) {
                Preconditions.checkState(null != ctx, "o2Context has NULL");
                ctx.validate();
            }
        }
        if (null != rpContext) {
            Preconditions.checkState(!rpContext.isEmpty(), "rpContext is EMPTY");
            // The parsed RpContext is discarded; the call only throws if the string is not valid
            // RpContext JSON or its AAIDs or token fail validation.
            RpContext.fromJson(rpContext);
        }
    }

    @Override
    public String toString() {
        return "Context{" +
                "o2Context=" + o2Context +
                ", rpContext='" + rpContext + '\'' +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private List<OxygenContext> o2Context;
        private final String rpContext;

        private Builder(final List<OxygenContext> o2Context, final String rpContext) {
            if (null != o2Context) {
                this.o2Context = new ArrayList<>(o2Context);
            }
            this.rpContext = rpContext;
        }

        @Override
        public Context build() {
            Context context = new Context(this);
            context.validate();
            return context;
        }
    }
}
