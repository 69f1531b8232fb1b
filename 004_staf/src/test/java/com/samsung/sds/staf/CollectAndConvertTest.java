/*
 * Runs TestResultSender against the fixture's local server and checks the stored JUnit and
 * jacocoXml parts, with one test per input format. Each helper run copies fresh sample files and
 * configures a new UNIT sender through the fixture. It then reads the first stored XML part whose
 * name starts with the given prefix. Result formats are checked as JUnit XML, and the JaCoCo,
 * Cobertura, OpenCover and MS coverage formats are checked as JaCoCo XML, mostly through its
 * counters.
 */
package com.samsung.sds.staf;

import org.junit.Rule;
import org.junit.Test;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What TestResultSender collects and converts, as it arrives at the server stand-in.
 */
public class CollectAndConvertTest {
    @Rule
    public UploadFixture fixture = new UploadFixture();

    /** The report's own counter of the type, as "covered/missed": it follows the last package. */
    private static String reportCounter(String jacoco, String type) {
        // The report-level counters come after the last closing package tag, so searching from
        // there skips the package, class and method counters; a report with no package throws
        // here, since lastIndexOf gives -1.
        return counter(jacoco.substring(jacoco.lastIndexOf("</package>")), type);
    }

    /** The first counter of the type, as "covered/missed". */
    private static String counter(String jacoco, String type) {
        // The pattern expects the attribute order type, missed, covered, and only the first match
        // is used.
        Matcher matcher = Pattern.compile("type=\"" + type + "\" missed=\"(\\d+)\" covered=\"(\\d+)\"").matcher(jacoco);
        assertTrue(type + " in " + jacoco, matcher.find());
        // Group 2 is covered and group 1 is missed, so missed="1" covered="2" gives "2/1".
        return matcher.group(2) + "/" + matcher.group(1);
    }

    /**
     * Sends only a test result of the given type; the fifth argument decides whether system-out
     * and system-err are stripped, as the JUnit assertions below show.
     */
    private String resultUpload(String resultType, String sample, String removeSystemLog) throws Exception {
        String result = fixture.sample(sample);
        Path upload = fixture.run(fixture.sender("UNIT"), s -> s.setResultParam(resultType, result, null, null, removeSystemLog));
        return UploadFixture.part(upload, "JUnit");
    }

    /**
     * Every coverage run also uploads the same JUnit sample and the same Go setting, so these
     * tests differ only in the coverage format, the sample and the aggregate flag.
     */
    private String coverageUpload(String coverageType, String sample, String aggregate) throws Exception {
        String result = fixture.sample("junit.xml");
        String coverage = fixture.sample(sample);
        Path upload = fixture.run(fixture.sender("UNIT"), s -> {
            s.setResultParam("junit", result, null, null, null);
            s.setCoverageParam(coverageType, coverage, null, null, null, aggregate);
            s.setGoParam("example.com/m");
        });
        return UploadFixture.part(upload, "jacocoXml");
    }

    @Test
    public void resultFilesArriveAsJunitXml() throws Exception {
        // With the removal flag set to "true", the test case stays but the captured output
        // elements are gone.
        String junit = resultUpload("junit", "junit.xml", "true");
        assertTrue(junit.contains("name=\"divides\""));
        assertFalse(junit.contains("system-out"));
        assertFalse(junit.contains("system-err"));

        // The .trx sample arrives as JUnit XML with its summary counts and with each failure's
        // message and stack text.
        String mstest = resultUpload("mstest", "mstest.trx", null);
        assertTrue(mstest.contains("tests=\"5\" failures=\"3\" skipped=\"1\""));
        assertTrue(mstest.contains("<testcase name=\"Adds\" classname=\"Sample.CalcTest\" time=\"1.5\""));
        assertTrue(mstest.contains("<failure message=\"expected 2\">at Calc.Divides</failure>"));
        assertTrue(mstest.contains("<failure message=\"timed out\">at Calc.Waits</failure>"));

        String nunit = resultUpload("nunit", "nunit.xml", null);
        assertTrue(nunit.contains("name=\"Sample.CalcTest\" tests=\"3\" failures=\"1\" skipped=\"1\""));
        assertTrue(nunit.contains("<testcase name=\"Divides\" classname=\"Sample.CalcTest\" time=\"0.1\""));
        assertTrue(nunit.contains("<skipped message=\"not yet\"/>"));
    }

    @Test
    public void jacocoAggregateLosesItsGroups() throws Exception {
        // Aggregation is requested with "true", and the converted report keeps its packages
        // directly, without group elements.
        String jacoco = coverageUpload("jacoco", "jacoco.xml", "true");
        assertFalse(jacoco.contains("<group"));
        assertTrue(jacoco.contains("<package name=\"sample\">"));
    }

    @Test
    public void coberturaBecomesJacoco() throws Exception {
        String jacoco = coverageUpload("cobertura", "cobertura.xml", null);
        assertTrue(jacoco.contains("<package name=\"calc\">"));
        assertTrue(jacoco.contains("<class name=\"calc/calc.go\">"));
        // Each expected value reads covered/missed from the report totals.
        assertEquals("1/1", reportCounter(jacoco, "LINE"));
        assertEquals("1/1", reportCounter(jacoco, "BRANCH"));
        assertEquals("1/1", reportCounter(jacoco, "METHOD"));
        assertEquals("1/0", reportCounter(jacoco, "CLASS"));

        // a C file's class name turns its last "_c" into ".c" only
        String c = coverageUpload("cobertura", "cobertura_c.xml", null);
        // Both the class and its source file carry the converted name.
        assertTrue(c.contains("<class name=\"calc_core.c\""));
        assertTrue(c.contains("<sourcefile name=\"calc_core.c\""));
    }

    @Test
    public void openCoverBecomesJacocoCountedOnce() throws Exception {
        String jacoco = coverageUpload("opencover", "opencover.xml", null);
        assertTrue(jacoco.contains("<class name=\"Sample.Calc\">"));
        // Branch totals must be exactly 2 covered and 1 missed; counting the same points more than
        // once would raise them.
        assertEquals("2/1", reportCounter(jacoco, "BRANCH"));
        assertEquals("1/1", reportCounter(jacoco, "METHOD"));
        assertEquals("1/0", reportCounter(jacoco, "CLASS"));
    }

    @Test
    public void msCovBecomesJacoco() throws Exception {
        String jacoco = coverageUpload("mscov", "mscov.xml", null);
        // The expected class name keeps the module name as its first path segment.
        assertTrue(jacoco.contains("<class name=\"sample.exe/calc/Calc\">"));
        assertEquals("1/1", reportCounter(jacoco, "LINE"));
        assertEquals("1/1", reportCounter(jacoco, "METHOD"));
        assertEquals("1/0", reportCounter(jacoco, "CLASS"));
    }

    @Test
    public void functionCoverageIsInjectedForGoogleTestAndPytest() throws Exception {
        // Each pair is a result type and the function-coverage sample that it uses.
        for (String[] run : new String[][]{{"googletest", "gcov.csv"}, {"pytest", "pytest_func_cov.txt"}}) {
            String result = fixture.sample("junit.xml");
            String coverage = fixture.sample("jacoco.xml");
            String functions = fixture.sample(run[1]);
            Path upload = fixture.run(fixture.sender("UNIT"), s -> {
                s.setResultParam(run[0], result, null, null, null);
                s.setCoverageParam("jacoco", coverage, null, null, null, "true");
                // Both function settings get the same file, and the run's result type decides
                // which of them is used.
                s.setGcovParam(functions);
                s.setPythonParam(functions);
            });
            // Taking the text after the first sourcefile tag makes counter read that file's METHOD
            // counter instead of an earlier one.
            String sourcefile = UploadFixture.part(upload, "jacocoXml").split("<sourcefile")[1];
            // The run's type is the failure message, so a mismatch names which of the two runs
            // broke; "3/1" means 3 covered methods and 1 missed.
            assertEquals(run[0], "3/1", counter(sourcefile, "METHOD"));
        }
    }
}
