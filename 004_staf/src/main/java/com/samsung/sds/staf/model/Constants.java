/*
 * Shared fixed settings: allowed test and coverage type names, a size limit, archive and file
 * names, and the extension lists used when filtering and zipping files.
 */
package com.samsung.sds.staf.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constants {
    /**
     * Arrays.asList lists are fixed-size: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> ALLOW_TEST_TYPE_LIST = Arrays.asList("unit", "api");
    public static final List<String> ALLOW_COVERAGE_TYPE_LIST = Arrays.asList("jacoco", "cobertura", "opencover");

    public static final int MAX_FILE_SIZE_MB = 100;

    public static final String TESTOPIA_XML_FILE_PATH = "testopia.xml";

    public static final String TESTOPIA_URL = "https://devportal.example/testopia";
    public static final String DOWNLOADCENTER_URL = "https://devportal.example/testopia/main/downloadcenter";
    public static final String RELEASE_NOTE_URL = "https://code.devportal.example/testopia/result-maven-plugin/releases";

    // Global filtering target extensions
    public static final List<String> GIT_FILTER_TARGET_EXTENSIONS
            = Arrays.asList("java", "kt", "py", "c", "cpp", "cc", "cxx", "cs", "js", "ts", "vue", "go");

    public static final String JACOCO_HTML_ZIP = "jacocoHtml.zip";

    public static final String TEST_SOURCES_ZIP = "testSRC.zip";
    /**
     * Extensions are lowercase and dot-free because UploadFileHelper's filter matches them as
     * suffixes of lowercased file names.
     */
    public static final List<String> COMPRESS_FILE_EXTENSIONS_FOR_TEST_SOURCES
            = Collections.singletonList("java");

    /**
     * htm and html are both listed because suffix matching treats them separately.
     */
    public static final List<String> COMPRESS_FILE_EXTENSIONS_FOR_REPORT
            = Arrays.asList("html", "htm", "css", "svg", "png", "js", "gif", "jpg");

    public static final String REST_API_LIST_FILE = "./restAPIs.json";

    public static final String API_NOT_USE_DELETE = "true";
}
