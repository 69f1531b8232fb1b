/*
 * Describes which authenticators a server accepts. accepted is a list of groups, each group being
 * a non-empty list of match criteria, and disallowed is an optional flat list of criteria. Objects
 * are made by the builder, which copies both levels of the accepted lists, or parsed from JSON.
 * Both paths finish in validate, which walks every group and criterion and calls each criterion's
 * own validate. Getters return immutable copies, so callers cannot alter the stored lists.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class Policy implements Message {
    private final List<List<MatchCriteria>> accepted;
    private final List<MatchCriteria> disallowed;

    private Policy(Builder builder) {
        accepted = builder.accepted;
        disallowed = builder.disallowed;
    }

    public static Builder newBuilder(List<List<MatchCriteria>> accepted) {
        return new Builder(accepted);
    }

    public static Policy fromJson(String json) {
        Policy policy;

        try {
            policy = GsonHelper.fromJson(json, Policy.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != policy, "gson.fromJson() return NULL");

        policy.validate();
        return policy;
    }

    /**
     * Copies each inner group into an immutable list and then copies the outer list, so neither
     * level can be changed through the result. This relies on validate having ensured that
     * accepted and its groups are non-null.
     */
    public List<List<MatchCriteria>> getAcceptedGroups() {
        List<List<MatchCriteria>> tmpAccepted = new ArrayList<>();

        for (List<MatchCriteria> acceptList : accepted) {
            tmpAccepted.add(ImmutableList.copyOf(acceptList));
        }

        return ImmutableList.copyOf(tmpAccepted);
    }

    public List<MatchCriteria> getDisallowedList() {
        // Null means no disallowed list was given; otherwise an immutable copy is returned.
        return (null == disallowed) ? null : ImmutableList.copyOf(disallowed);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // accepted is mandatory. Every group must be non-null and non-empty, with only non-null
        // criteria, each of which is validated. For example, an accepted value of [[a], []] fails
        // on the second group with "accepted has EMPTY criteria list".
        Preconditions.checkState(null != accepted, "accepted is NULL");
        for (List<MatchCriteria> matCriteriaList : accepted) {
            Preconditions.checkState(null != matCriteriaList, "accepted has NULL criteria list");
            Preconditions.checkState(!matCriteriaList.isEmpty(), "accepted has EMPTY criteria list");
            for (MatchCriteria matCriteria : matCriteriaList) {
                Preconditions.checkState(null != matCriteria, "Criteria list of accepted has NULL criteria");
                matCriteria.validate();
            }
        }

        if (null != disallowed) {
            // disallowed may be absent, but a present list must contain at least one non-null
            // criterion.
            Preconditions.checkState(!disallowed.isEmpty(), "disallowed is EMPTY");
            for (MatchCriteria disCriteria : disallowed) {
                Preconditions.checkState(null != disCriteria, "disallowed has NULL criteria");
                disCriteria.validate();
            }
        }
    }

    @Override
    public String toString() {
        return "Policy{" +
                "accepted=" + accepted +
                ", disallowed=" + disallowed +
                '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Builder implements Message.Builder {
        private List<List<MatchCriteria>> accepted;
        private List<MatchCriteria> disallowed;

        /**
         * Copies the outer list and then replaces each non-null group with its own copy, so the
         * caller's lists are shared at neither level. A null outer list or a null group is kept as
         * null for validate to reject.
         */
        private Builder(List<List<MatchCriteria>> accepted) {
            if (null != accepted) {
                this.accepted = new ArrayList<>(accepted);
                for (int i = 0; i < accepted.size(); ++i) {
                    List<MatchCriteria> criterias = accepted.get(i);
                    if (null != criterias) {
                        this.accepted.set(i, new ArrayList<>(accepted.get(i)));
                    }
                }
            }
        }

        public Builder setDisallowedList(List<MatchCriteria> disallowed) {
            // A null argument leaves disallowed unset. Otherwise it is copied so that the caller
            // keeps ownership of the original list.
            if (null != disallowed) {
                this.disallowed = new ArrayList<>(disallowed);
            }
            return this;
        }

        @Override
        public Policy build() {
            Policy policy = new Policy(this);
            policy.validate();
            return policy;
        }
    }
}
