package com.samsung.sds.staf;

import com.samsung.sds.stubs.testopia.TestopiaServerStub;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * Test helper: a test-management server stand-in on localhost, a work folder with the sample
 * files, and runs of TestResultSender against them.
 */
public class UploadFixture extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private TestopiaServerStub server;
    private int runs;

    @Override
    protected void before() throws Throwable {
        folder.create();
        folder.newFolder("server");
        serve(TestopiaServerStub.defaultConfig());
    }

    /** Serves the plugin settings given, from now on. */
    public void serve(String config) throws IOException {
        if (server != null) {
            server.close();
        }
        server = new TestopiaServerStub(0, folder.getRoot().toPath().resolve("server"), config);
    }

    @Override
    protected void after() {
        server.close();
        folder.delete();
    }

    /** A copy of a sample file in the work folder. */
    public String sample(String name) throws IOException {
        File copy = new File(folder.getRoot(), "work-" + runs + "-" + name);
        try (InputStream in = UploadFixture.class.getResourceAsStream("/samples/" + name)) {
            Files.copy(in, copy.toPath());
        }
        return copy.getPath();
    }

    /** A git repository with one committed Java source and an origin remote. */
    public String gitRepository() throws Exception {
        File repository = folder.newFolder("repository");
        File source = new File(repository, "src/main/java/sample/Calculator.java");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "package sample;\nclass Calculator {\n}\n".getBytes(StandardCharsets.UTF_8));
        try (Git git = Git.init().setDirectory(repository).call()) {
            git.add().addFilepattern(".").call();
            git.commit().setMessage("Calculator").setAuthor("dev", "dev@example.com").call();
            StoredConfig gitConfig = git.getRepository().getConfig();
            gitConfig.setString("remote", "origin", "url", "https://git.example/sample.git");
            gitConfig.save();
        }
        return repository.getPath();
    }

    public TestResultSender sender(String testType) {
        return new TestResultSender("job" + (++runs), "http://127.0.0.1:" + server.port() + "/", "key", testType);
    }

    /**
     * Runs the sender and returns the folder of its first upload, or null when nothing arrived.
     */
    public Path run(TestResultSender sender, Consumer<TestResultSender> settings) {
        sender.setGitParam(null, null, null, null, null, null, null);
        sender.setApiCoverageParam(null, null, null, null);
        settings.accept(sender);
        sender.execute();
        Path upload = folder.getRoot().toPath().resolve("server").resolve(sender.getTestJobId()).resolve("1");
        return Files.isDirectory(upload) ? upload : null;
    }

    /** The content of the stored XML file part whose field name starts with the given prefix. */
    public static String part(Path upload, String prefix) throws IOException {
        try (var files = Files.list(upload)) {
            Path file = files.filter(p -> p.getFileName().toString().startsWith(prefix) && p.toString().endsWith(".xml"))
                    .findFirst()
                    .orElseThrow(() -> new AssertionError("no part " + prefix + " in " + upload));
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
    }

    public Path root() {
        return folder.getRoot().toPath();
    }
}
