/*
 * Decides whether one authenticator satisfies one policy match criterion and, when transactions
 * are given, whether it can display at least one of them. The public matches methods store the
 * authenticator and criteria in fields that every private matchX check reads, so those checks only
 * make sense right after matches(info, criteria) has set them. An AAID criterion is tested only on
 * AAID, attachment hint and extensions, while any other criterion goes through the full chain,
 * which stops at the first failing check. matchTransaction keeps the transactions that fit in
 * matchedTransactions, and matchAttestationType records the chosen type in attestationType.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.collect.Iterables;
import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.protocol.Extension;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.util.AuthenticatorValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CriteriaMatcher {
	static final String TAG = CriteriaMatcher.class.getSimpleName();

	/**
	 * Set by matches(info, criteria) and read by the private checks. They keep the values of the
	 * last call until the next one.
	 */
	private MatchCriteria criteria;
	private AuthenticatorInfo authenticatorInfo;
	/**
	 * Rebuilt on every matchTransaction call, holding the transactions that the last authenticator
	 * checked can display.
	 */
	private List<Transaction> matchedTransactions;
	/**
	 * Replaced by the first criteria attestation type the authenticator supports whenever
	 * matchAttestationType succeeds. It is never reset, so it holds the most recent such match
	 * from any call.
	 */
	private Short attestationType = (short) 15879;

	/**
	 * Criteria are checked first. A null or empty transaction list then counts as a match;
	 * otherwise at least one transaction must fit the authenticator's display.
	 */
	public boolean matches(AuthenticatorInfo authenticatorInfo, final MatchCriteria criteria, List<Transaction> transactions) {
		final boolean transactionIsNotNullOrEmpty = !isNullOrEmpty(transactions);

		if (!matches(authenticatorInfo, criteria)) {
			Log.v(TAG, "Not matched with MatchCriteria.");
			return false;
		}

		if (false == transactionIsNotNullOrEmpty) {
			return true;
		}

		return matchTransaction(authenticatorInfo, transactions);
	}

	public boolean matchTransaction(AuthenticatorInfo authenticatorInfo, final List<Transaction> transactions) {
		Log.v(TAG, "Enter matchTransaction(" + authenticatorInfo + ", " + transactions +  ")");
		
		final String tcDisplayContentType = authenticatorInfo.getTcDisplayContentType();
		// An authenticator whose display content type is empty can show no transaction, so it
		// fails here before any transaction is looked at.
		if (tcDisplayContentType.isEmpty()) {
			Log.v(TAG, "tcDisplayContentType is EMPTIED");
			return false;
		}

		final List<DisplayPngCharacteristicsDescriptor> tcDisplayPngCharacteristicList = authenticatorInfo.getTcDisplayPngCharacteristicList();
		this.matchedTransactions = new ArrayList<Transaction>();
		for (Transaction transaction : transactions) {
			// A transaction counts only when its content type equals the authenticator's exactly,
			// for example text/plain against text/plain.
			if (false == tcDisplayContentType.equals(transaction.getContentType())) {
				continue;
			}

			// For PNG content, at least one of the authenticator's PNG descriptors must be
			// accepted by TransactionPredicate, so an empty descriptor list rejects every PNG
			// transaction.
			if (true == tcDisplayContentType.equals("image/png")) {
				final boolean findResult = Iterables.any(tcDisplayPngCharacteristicList, new TransactionPredicate(this, transaction));
				if (false == findResult) {
					continue;
				}
			}

			// Found match
			this.matchedTransactions.add(transaction);
		}

		boolean retVal = !matchedTransactions.isEmpty();
		Log.v(TAG, "Exit matchTransaction() return " + (retVal ? "true" : "false"));
		return retVal;
	}

	public boolean matches(AuthenticatorInfo authenticatorInfo, final MatchCriteria criteria) {
		Log.v(TAG, "Enter match(" + authenticatorInfo + ", " + criteria + ")");

		this.authenticatorInfo = authenticatorInfo;
		this.criteria = criteria;

		final List<String> aaids = criteria.getAaidList();
		// A non-null, non-empty AAID list selects the short AAID path, and an empty list is
		// treated like no list at all.
		boolean isAaidOnly = (null != aaids && !aaids.isEmpty());

		boolean retVal = false;
		// The fields are assigned first because isCriteriaValid and every check read them rather
		// than parameters.
		if (!isCriteriaValid(isAaidOnly)) {
			Log.w(TAG, "matchCriteria is invalid");
			retVal = false;
		} else {
            if (isAaidOnly) {
                // && stops at the first false, so later checks do not run once one fails,
                // including the attestation type record.
                retVal = matchAaid() && matchAttachmentHint() && matchExtensions();
            } else {
                retVal = matchVendorId() && matchUserVerification() && matchKeyProtection() &&
                         matchMatcherProtection() && matchAttachmentHint() && matchTcDisplay() &&
                         matchAuthenticationAlgorithm() && matchAssertionScheme() && matchAttestationType() &&
                         matchExtensions();
            }
		}

		Log.v(TAG, "Exit match() return " + (retVal ? "true" : "false"));
		return retVal;
	}

	private boolean isCriteriaValid(boolean isAaidOnly) {
		if (!AuthenticatorValidator.isValidMatchCriteria(criteria)) {
			Log.w(TAG, "mMatchCriteria(" + criteria + ") is invalid.");
			return false;
		} else {
			// Without AAIDs, keyIdList must be null and both the algorithm and assertion scheme
			// lists must be present. Those two lists may still be empty, in which case their
			// checks accept any value.
			if (!isAaidOnly) { // keyIdList is null
				return (null == criteria.getKeyIdList() && null != criteria.getAuthenticationAlgorithmList() && null != criteria.getAssertionSchemeList());

			} else {
				// With AAIDs, every other field must be null except attachment hint and
				// extensions, which are matched, and keyIdList, which is not checked on this path.
				return (null == criteria.getVendorIdList() && null == criteria.getUserVerification() &&
                        null == criteria.getKeyProtection() && null == criteria.getMatcherProtection() &&
                        null == criteria.getTcDisplay() && null == criteria.getAttestationTypeList() &&
                        (null == criteria.getAuthenticationAlgorithmList() && null == criteria.getAssertionSchemeList()));
			}
		}
	}

	private boolean isNullOrEmpty(List<?> targetList) {
		return null == targetList || targetList.isEmpty();
	}

	/**
	 * Exact string membership of the authenticator's AAID in the criteria list.
	 */
	private boolean matchAaid() {
		final List<String> matchCriteriaAaidList = criteria.getAaidList();

		if (isNullOrEmpty(matchCriteriaAaidList)) {
			return true;
		}

		return matchCriteriaAaidList.contains(authenticatorInfo.getAaid());
	}

	private boolean matchVendorId() {
		final List<String> matchCriteriaVendorIdList = criteria.getVendorIdList();
		if (isNullOrEmpty(matchCriteriaVendorIdList)) {
			return true;
		}

		String aaid = authenticatorInfo.getAaid();
		// Compares the first four characters of the AAID, so AAID ABCD#0001 gives ABCD, which must
		// appear in the vendor list.
		return matchCriteriaVendorIdList.contains(aaid.substring(0, 4));
	}

	private boolean matchUserVerification() {
		final Integer matchCriteriaUserVerification = criteria.getUserVerification();
		if (null == matchCriteriaUserVerification) {
			return true;
		}

		final Integer authenticatorUserVerification = authenticatorInfo.getUserVerification();
		// Example: criteria 0x12 and authenticator 0x02 are unequal, but neither has 0x400 and
		// 0x12 & 0x02 = 0x02, so they match. Authenticator 0x402 against criteria 0x02 fails
		// because once 0x400 is set only equal values pass.
		return (authenticatorUserVerification.equals(matchCriteriaUserVerification) || // the values are same.
				((authenticatorUserVerification & 0x400) == 0x00 && (matchCriteriaUserVerification & 0x400) == 0x00 && // neither value has the 0x400 flag.
						(authenticatorUserVerification & matchCriteriaUserVerification) != 0x00)); // both values share at least one flag.

	}

	private boolean matchKeyProtection() {
		final Short matchCriteriaKeyProtection = criteria.getKeyProtection();
		if (null == matchCriteriaKeyProtection) {
			return true;
		}

		final Short authenticatorKeyProtection = authenticatorInfo.getKeyProtection();
		// Matches when the two bit masks share any bit: 0x06 & 0x02 = 0x02 passes, while 0x04 &
		// 0x02 = 0 fails. Both Shorts are unboxed and widened to int before the AND.
		return (authenticatorKeyProtection & matchCriteriaKeyProtection) != 0;
	}

	private boolean matchMatcherProtection() {
		final Short matchCriteriaMatcherProtection = criteria.getMatcherProtection();
		if (null == matchCriteriaMatcherProtection) {
			return true;
		}

		final Short authenticatorMatcherProtection = authenticatorInfo.getMatcherProtection();
		// Same shared-bit rule as key protection.
		return (authenticatorMatcherProtection & matchCriteriaMatcherProtection) != 0;
	}

	private boolean matchAttachmentHint() {
		final Integer matchCriteriaAttachmentHint = criteria.getAttachmentHint();
		if (null == matchCriteriaAttachmentHint) {
			return true;
		}

		final Integer authenticatorAttachmentHint = authenticatorInfo.getAttachmentHint();
		// Same shared-bit rule; unlike the other bit checks, this one also runs on the AAID path.
		return (authenticatorAttachmentHint & matchCriteriaAttachmentHint) != 0;
	}

	private boolean matchTcDisplay() {
		final Short matchCriteriaTCDisplay = criteria.getTcDisplay();
		if (null == matchCriteriaTCDisplay) {
			return true;
		}

		final Short authenticatorTCDisplay = authenticatorInfo.getTcDisplay();
		// Same shared-bit rule as key protection.
		return (authenticatorTCDisplay & matchCriteriaTCDisplay) != 0;
	}

	private boolean matchAuthenticationAlgorithm() {
		final List<Short> matchCriteriaAuthenticationAlgorithmList = criteria.getAuthenticationAlgorithmList();
		if (isNullOrEmpty(matchCriteriaAuthenticationAlgorithmList)) {
			return true;
		}

		final Short authenticatorAuthenticationAlgorithm = authenticatorInfo.getAuthenticationAlgorithm();
		// The authenticator has a single algorithm value, which must be one of the listed values.
		return matchCriteriaAuthenticationAlgorithmList.contains(authenticatorAuthenticationAlgorithm);
	}

	private boolean matchAssertionScheme() {
		final List<String> matchCriteriaAssertionSchemeList = criteria.getAssertionSchemeList();
		if (isNullOrEmpty(matchCriteriaAssertionSchemeList)) {
			return true;
		}

		final String authenticatorAssertionScheme = authenticatorInfo.getAssertionScheme();
		// The authenticator's single assertion scheme string must appear in the list exactly.
		return matchCriteriaAssertionSchemeList.contains(authenticatorAssertionScheme);
	}

	private boolean matchAttestationType() {
		List<Short> matchCriteriaAttestationTypeList = criteria.getAttestationTypeList();
		if (isNullOrEmpty(matchCriteriaAttestationTypeList)) {
			return true;
		}

		List<Short> authenticatorAttestationTypes = authenticatorInfo.getAttestationTypeList();
		if (isNullOrEmpty(authenticatorAttestationTypes)) {
			Log.d(TAG, "authenticator attestationTypes is null or empty");
			return false;
		}

		// Criteria order decides which type is recorded: with criteria [a, b] and an authenticator
		// supporting both, a is stored.
		for (Short type: matchCriteriaAttestationTypeList) {
			if (authenticatorAttestationTypes.contains(type)) {
				this.attestationType = type;
				return true;
			}
		}

		return false;
	}

    private boolean matchExtensions(){
        List<Extension> matchCriteriaExtensionList = criteria.getExtensionList();
        if(isNullOrEmpty(matchCriteriaExtensionList)){
            return true;
        }

        List<String> supportedExtensionIdList = authenticatorInfo.getSupportedExtensionIdList();
        // Without supported extensions, only an extension marked failIfUnknown fails below.
        if(isNullOrEmpty(supportedExtensionIdList)){
            Log.d(TAG, "authenticator extensionIdList is null or empty");
            supportedExtensionIdList = Collections.emptyList();
        }

        // Extensions without failIfUnknown are only logged and never cause a failure.
        for (Extension matchExtension : matchCriteriaExtensionList) {
            if (matchExtension.getFailIfUnknown()) {
                if (supportedExtensionIdList.contains(matchExtension.getId())) {
                    continue;
                } else {
                    Log.d(TAG, "authenticator does not contain " + matchExtension.getId());
                    return false;
                }
            } else {
                Log.d(TAG, "getFailIfUnknown is false");
            }
        }
        return true;
    }
}
