/*
 * Exercises the static validators and registry lookups, metadata statement validation, and the
 * split between two error kinds. JSON that cannot be parsed must raise IllegalArgumentException.
 * JSON that parses but holds invalid content must raise IllegalStateException. The expectState and
 * expectArgument helpers capture that split, so each case is a single lambda.
 */
package com.samsung.sds.fido.uaf.message;

import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.metadata.statement.MetadataStatement;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.Operation;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.registry.AttachmentHint;
import com.samsung.sds.fido.uaf.message.registry.KeyProtection;
import com.samsung.sds.fido.uaf.message.transport.HttpStatusCode;
import com.samsung.sds.fido.uaf.message.util.AuthenticatorValidator;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ValidatorTest {
    /**
     * The invalid variants below are made with String.replace on exact substrings of this text. If
     * an edit removes one of those substrings, the replace changes nothing and the matching
     * expectState fails.
     */
    private static final String METADATA = "{\"aaid\":\"0015#0001\",\"keyProtection\":6,\"matcherProtection\":2,"
            + "\"attachmentHint\":1,\"userVerificationDetails\":[[{\"userVerification\":2,"
            + "\"baDesc\":{\"FAR\":0.00002}}]],\"tcDisplayPNGCharacteristics\":[{\"width\":320,\"height\":480,"
            + "\"bitDepth\":16,\"colorType\":2,\"compression\":0,\"filter\":0,\"interlace\":0}]}";

    @Test
    public void validatorsAndRegistriesJudgeValues() {
        // An AAID is accepted with a '#' separator and refused with '-'.
        assertTrue(TypeValidator.isValidAaid("ABCD#0001"));
        assertFalse(TypeValidator.isValidAaid("ABCD-0001"));
        // The 11-character value passes and the 4-character one is refused.
        assertTrue(TypeValidator.isValidServerChallenge("AQIDBAUGBwg"));
        assertFalse(TypeValidator.isValidServerChallenge("AQID"));
        assertTrue(Operation.contains("Dereg"));
        // Operation names are matched case-sensitively, so "dereg" is not "Dereg".
        assertFalse(Operation.contains("dereg"));
        assertTrue(HttpStatusCode.contains(200));
        // stringValueOf maps a numeric code to its constant's name, for example 402 to
        // "PAYMENT_REQUIRED".
        assertEquals("PAYMENT_REQUIRED", HttpStatusCode.stringValueOf(402));
        assertTrue(KeyProtection.contains((short) 6));
        assertTrue(AttachmentHint.contains(AttachmentHint.ATTACHMENT_HINT_INTERNAL));

        // A criteria holding only an aaid list is enough to be valid.
        assertTrue(AuthenticatorValidator.isValidMatchCriteria(
                MatchCriteria.newBuilder().setAaidList(Arrays.asList("0015#0001")).build()));
        // software key protection cannot be combined with hardware
        assertFalse(AuthenticatorValidator.isValidMatchCriteria(MatchCriteria.fromJson("{\"keyProtection\":3}")));
    }

    /**
     * The timeout turns a slow match on the 20000-segment path into a test failure rather than a
     * stalled run.
     */
    @Test(timeout = 5000)
    public void trustedFacetIdsAreJudgedWhole() {
        // A web origin with a path and a platform key-hash id are both accepted as facet ids.
        assertTrue(TypeValidator.isValidTrustedFacetId("https://example.com/app"));
        assertTrue(TypeValidator.isValidTrustedFacetId("android:apk-key-hash:AQID"));
        // a platform prefix on a later line does not make the first line a trusted facet
        assertFalse(TypeValidator.isValidTrustedFacetId("not a facet\nandroid:apk-key-hash:AQID"));
        // a long path that ends in a character no facet holds is refused without a long search
        assertFalse(TypeValidator.isValidTrustedFacetId("https://example.com/" + "a/".repeat(20000) + "!"));
    }

    @Test
    public void metadataStatementIsValidated() {
        MetadataStatement.fromJson(METADATA);
        DisplayPngCharacteristicsDescriptor png = DisplayPngCharacteristicsDescriptor.newBuilder(320, 480, 16, 2,
                0, 0, 0).build();
        // The builder's fourth argument, 2, is the colour type, and it comes back through
        // getColourType after a JSON round trip.
        assertEquals(2, DisplayPngCharacteristicsDescriptor.fromJson(png.toJson()).getColourType());

        // Each variant changes one fact of a statement that otherwise passes. The key protection
        // becomes 5, the FAR becomes 2 instead of 0.00002, and the bit depth becomes 300 instead
        // of 16. The last variant is a statement with little more than key protection. Each must
        // be refused as invalid content.
        expectState(() -> MetadataStatement.fromJson(METADATA.replace("\"keyProtection\":6", "\"keyProtection\":5")));
        expectState(() -> MetadataStatement.fromJson(METADATA.replace("0.00002", "2")));
        expectState(() -> MetadataStatement.fromJson(METADATA.replace("\"bitDepth\":16", "\"bitDepth\":300")));
        expectState(() -> MetadataStatement.fromJson("{\"keyProtection\":6}"));
    }

    @Test
    public void unparsableJsonIsAnArgumentErrorAndInvalidContentAStateError() {
        // A truncated object, a truncated array and a bare JSON string are all unparsable as a UAF
        // message. Even the string, which is well-formed JSON, must raise
        // IllegalArgumentException.
        for (String bad : new String[]{"{", "[1,", "\"text\""}) {
            try {
                UafMessage.fromJson(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // unparsable
            }
        }
        // Both strings end mid-syntax, so they count as parse failures, not invalid content.
        expectArgument(() -> Policy.fromJson("{\"accepted\":"));
        expectArgument(() -> MetadataStatement.fromJson("{aaid"));
        // These parse but break content rules: an accepted group with no criteria, and an aaid
        // that fails the AAID format.
        expectState(() -> Policy.fromJson("{\"accepted\":[[]]}"));
        expectState(() -> MatchCriteria.fromJson("{\"aaid\":[\"bad\"]}"));
        // The list parses but holds a request with op "Auth" under a registration list and an
        // empty accepted policy. It is refused with IllegalStateException.
        expectState(() -> RegistrationRequestList.fromJson("[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},"
                + "\"op\":\"Auth\"},\"challenge\":\"AQIDBAUGBwg\",\"username\":\"a\",\"policy\":{\"accepted\":[]}}]"));
    }

    /**
     * fail() throws AssertionError, which this catch does not take. The test therefore fails when
     * the lambda returns normally, and any other exception type propagates.
     */
    private static void expectState(Runnable runnable) {
        try {
            runnable.run();
            fail();
        } catch (IllegalStateException expected) {
            // invalid content
        }
    }

    /**
     * Same pattern as expectState, catching only the parse-failure exception type.
     */
    private static void expectArgument(Runnable runnable) {
        try {
            runnable.run();
            fail();
        } catch (IllegalArgumentException expected) {
            // unparsable
        }
    }
}
