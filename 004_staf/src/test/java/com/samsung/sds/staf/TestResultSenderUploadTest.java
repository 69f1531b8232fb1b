/*
 * Runs full uploads against the fixture's local server and checks what is stored for each job: the
 * result and coverage parts, the zipped HTML report, and the JSON field and summary files. A UNIT
 * run with a real git repository, an API run with an API list, and a run refused by the server's
 * minimum plugin version cover three separate paths. A repeated run of the same job is checked for
 * its next history number.
 */
package com.samsung.sds.staf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.sds.stubs.testopia.TestopiaServerStub;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TestResultSenderUploadTest {
    @Rule
    public UploadFixture fixture = new UploadFixture();

    /**
     * Reads a whole stored file as UTF-8 and parses it as a single JSON object.
     */
    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void unitUploadCarriesResultsCoverageAndGitInfo() throws Exception {
        String result = fixture.sample("junit.xml");
        String coverage = fixture.sample("jacoco.xml");
        String repository = fixture.gitRepository();
        // An HTML report folder with one page is passed as the coverage HTML path and arrives as a
        // zip part.
        File html = fixture.root().resolve("html").toFile();
        html.mkdirs();
        Files.write(new File(html, "index.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));

        TestResultSender sender = fixture.sender("UNIT");
        Path upload = fixture.run(sender, s -> {
            s.setResultParam("junit", result, null, null, null);
            s.setCoverageParam("jacoco", coverage, null, null, html.getPath(), "true");
            // The base date lies before the commit the fixture has just made, so that commit falls
            // inside the period and its file appears in the change list.
            s.setGitParam(null, "src/main/java", repository, null, "2024-01-01", null, null);
        });

        assertNotNull(upload);
        assertTrue(UploadFixture.part(upload, "JUnit").contains("divides"));
        assertTrue(UploadFixture.part(upload, "jacocoXml").contains("sample/Calculator"));
        try (var files = Files.list(upload)) {
            assertTrue(files.anyMatch(file -> file.toString().endsWith("-jacocoHtml.zip")));
        }
        JsonObject fields = json(upload.resolve("fields.json"));
        // The cycle field carries the sender's job id.
        assertEquals(sender.getTestJobId(), fields.get("TestCycleId").getAsString());
        // The repository URL comes from the origin remote that the fixture configured.
        assertEquals("https://git.example/sample.git", fields.get("gitRepositoryUrl").getAsString());
        assertTrue(fields.get("unitChangeFileList").getAsString().contains("Calculator.java"));
        assertEquals(1, json(upload.resolve("summary.json")).get("history").getAsInt());

        // The same job again gets the next history number.
        sender.execute();
        // resolveSibling turns the job's folder "1" into folder "2" of the same job.
        assertTrue(Files.isDirectory(upload.resolveSibling("2")));
        assertEquals(2, json(upload.resolveSibling("2").resolve("summary.json")).get("history").getAsInt());
    }

    @Test
    public void apiUploadSendsTheApiListAndDeletesIt() throws Exception {
        String result = fixture.sample("junit.xml");
        String apiList = fixture.sample("restAPIs.json");

        Path upload = fixture.run(fixture.sender("API"), s -> {
            s.setResultParam("junit", result, null, null, null);
            s.setApiCoverageParam("restassured", apiList, null, null);
        });

        assertNotNull(upload);
        JsonObject fields = json(upload.resolve("fields.json"));
        // The API list content arrives as the jsonData field and is compared after trimming the
        // surrounding whitespace.
        assertEquals("[{\"method\":\"GET\",\"path\":\"/calc/EMPTYSTRING/add\"}]", fields.get("jsonData").getAsString().trim());
        // This flag is sent as the text "true", not as a JSON boolean.
        assertEquals("true", fields.get("apiNotUseDelete").getAsString());
        // The sender removes the API list file after the run.
        assertFalse(new File(apiList).exists());
    }

    @Test
    public void aPluginBelowTheMinimumVersionStopsBeforeUploading() throws Exception {
        // Raising the server's minimum required version to 9.0.0 makes the run stop before
        // anything is stored.
        fixture.serve(TestopiaServerStub.defaultConfig()
                .replace("\"minimumRequirementsVersion\": \"1.0.0\"", "\"minimumRequirementsVersion\": \"9.0.0\""));
        String result = fixture.sample("junit.xml");

        assertNull(fixture.run(fixture.sender("UNIT"), s -> s.setResultParam("junit", result, null, null, null)));
    }
}
