/*
 * A Guava predicate that tests one of the authenticator's PNG display descriptors against a fixed
 * transaction, for CriteriaMatcher.matchTransaction to run through Iterables.any.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;

class TransactionPredicate implements Predicate<DisplayPngCharacteristicsDescriptor> {
	final CriteriaMatcher matcher;
	final Transaction transaction;
	TransactionPredicate(CriteriaMatcher matcher, Transaction transaction) {
		this.matcher = matcher;
		this.transaction = transaction; 
	}
	
	public boolean matchesDescriptor(DisplayPngCharacteristicsDescriptor matchCriteriaDisplayPngCharacteristicsDescriptor) {
		// Descriptors match when their JSON forms are equal strings, so every serialized field
		// must agree.
		if (transaction.getTcDisplayPngCharacteristics() != null) {
			// Check display png characteristics
			return matchCriteriaDisplayPngCharacteristicsDescriptor.toJson().equals(transaction.getTcDisplayPngCharacteristics().toJson());
		}

		// A transaction with no PNG characteristics accepts any descriptor, so it passes as long
		// as the authenticator lists at least one.
		Log.v(CriteriaMatcher.TAG, "transaction.getTcDisplayPngCharacteristics() need to check the value.");
		return true;
	}

	@Override
	public boolean apply(DisplayPngCharacteristicsDescriptor descriptor) {
		return matchesDescriptor(descriptor);
	}
}
