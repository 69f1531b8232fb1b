/*
 * Checks that a run stops without uploading, so that run returns null, in five cases: an unknown
 * result type, a base date that is not a calendar date, an unaccepted sixth git setting,
 * incomplete UTG settings and a test type other than UNIT. A last valid run shows that the same
 * setup does upload.
 */
package com.samsung.sds.staf;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Settings that stop a run before anything is uploaded.
 */
public class ParameterRuleTest {
    @Rule
    public UploadFixture fixture = new UploadFixture();

    @Test
    public void invalidSettingsUploadNothing() throws Exception {
        String result = fixture.sample("junit.xml");
        String coverage = fixture.sample("jacoco.xml");

        assertNull(fixture.run(fixture.sender("UNIT"), s -> s.setResultParam("unknown", result, null, null, null)));
        assertNull(fixture.run(fixture.sender("UNIT"), s -> {
            s.setResultParam("junit", result, null, null, null);
            // Month 13 fails the strict yyyy-MM-dd check.
            s.setGitParam(null, null, null, null, "2021-13-01", null, null);
        }));
        assertNull(fixture.run(fixture.sender("UNIT"), s -> {
            s.setResultParam("junit", result, null, null, null);
            s.setGitParam(null, null, null, null, null, "fork", null);
        }));
        // UTG needs all three of its settings.
        assertNull(fixture.run(fixture.sender("UNIT"), s -> {
            s.setResultParam("junit", result, null, null, null);
            s.setCoverageParam("jacoco", coverage, null, null, null, "true");
            s.setUtgParam(result, null, null, null);
        }));
        assertNull(fixture.run(fixture.sender("OTHER"), s -> s.setResultParam("junit", result, null, null, null)));

        // Without this run, the nulls above could come from a broken fixture instead of from the
        // rules.
        assertNotNull(fixture.run(fixture.sender("UNIT"), s -> s.setResultParam("junit", result, null, null, null)));
    }
}
