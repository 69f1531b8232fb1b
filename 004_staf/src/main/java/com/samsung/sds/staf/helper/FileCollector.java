/*
 * Gathers test result, coverage, UTG and test source files from a path and checks their
 * extensions. It then hands them to a generator chosen by a case-insensitive type name, producing
 * upload parts. Collection runs through collectFileListFrom, which takes a single file as is or
 * filters a directory by prefix and postfix. Most validation failures are logged and reported as
 * null, while an unrecognised type name throws. The class keeps no state beyond its logger, so its
 * static methods can be called in any order.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.generator.apilist.RestAssuredGenerator;
import com.samsung.sds.staf.generator.coverage.CoberturaGenerator;
import com.samsung.sds.staf.generator.coverage.JacocoGenerator;
import com.samsung.sds.staf.generator.coverage.MSCovGenerator;
import com.samsung.sds.staf.generator.coverage.OpenCoverGenerator;
import com.samsung.sds.staf.generator.result.JUnitGenerator;
import com.samsung.sds.staf.generator.result.MSUnitGenerator;
import com.samsung.sds.staf.generator.result.NUnitGenerator;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.requestbody.TFilePart;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.FileUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class FileCollector {
    private static final Logger logger = TestopiaLogger.get(FileCollector.class);

    /**
     * Returns null when no file is found or when any file is neither .xml nor .trx. These checks
     * run before the type is looked up, so an unknown type with bad files returns null instead of
     * throwing.
     */
    public static List<TPart> collectTestResultFiles(
        String resultType,
        String resultFileOrDirectory,
        String resultPrefix,
        String resultPostfix
    ) throws Exception {
        List<File> testResultFiles = collectFileListFrom(resultFileOrDirectory, resultPrefix, resultPostfix);

        if (testResultFiles.size() == 0) {
            logger.severe("No test result files. Input path: " + resultFileOrDirectory);
            return null;
        }

        // The extension test is case-insensitive, so report.XML passes. A single bad file rejects
        // the whole set.
        for (File file : testResultFiles) {
            String fileNameLower = file.getName().toLowerCase();
            if (fileNameLower.endsWith(".xml") || fileNameLower.endsWith(".trx")) {
                continue;
            }
            logger.severe("Test result files contain a file in unprocessable format: " + file.getName());
            return null;
        }

        logger.info("Start creating " + resultType + " test result generator.");

        // Nine type names share the JUnit path, where files are passed on without conversion. For
        // example, "PyTest" lowercases to "pytest" and goes there.
        switch (resultType.toLowerCase()) {
            case "junit":
            case "pytest":
            case "unittest":
            case "gotest":
            case "jest":
            case "mocha":
            case "jasmine":
            case "kotest":
            case "googletest":
                return new JUnitGenerator().generateTestResultFileList(testResultFiles);
            case "mstest":
                return new MSUnitGenerator().generateTestResultFileList(testResultFiles);
            case "nunit":
                return new NUnitGenerator().generateTestResultFileList(testResultFiles);
            default:
                throw new Exception("Failed to create test result generator: " + resultType);
        }
    }

    /**
     * Returns null when the type or path is empty, when nothing is found, or when any file is not
     * .xml. An unknown type throws only after these checks and after the optional aggregate
     * rewrite.
     */
    public static List<TPart> collectCoverageFiles(
        String coverageType,
        String coverageFileOrDirectory,
        String coveragePrefix,
        String coveragePostfix,
        String coverageHtmlDirectory,
        String coverageAggregate,
        String goModuleName
    ) throws Exception {
        if (CommonUtil.isNullOrEmpty(coverageType) || CommonUtil.isNullOrEmpty(coverageFileOrDirectory)) {
            logger.fine("Cannot detect coverage file. coverageType or coverageFileOrDirectory value is not entered.");
            return null;
        }

        List<File> coverageFiles = collectFileListFrom(coverageFileOrDirectory, coveragePrefix, coveragePostfix);
        if (coverageFiles.size() == 0) {
            logger.severe("No coverage file. Input path: " + coverageFileOrDirectory);
            return null;
        }

        for (File file : coverageFiles) {
            String fileNameLower = file.getName().toLowerCase();
            if (fileNameLower.endsWith(".xml")) {
                continue;
            }
            logger.severe("Coverage files contain a file in unprocessable format: " + file.getName());
            return null;
        }

        coverageFiles.forEach(coverageFile -> logger.info("Detect coverage file: " + coverageFile.getName()));

        // Only the exact string "true" enables this, so "TRUE" does not. It runs on every
        // collected file, for any coverage type, before a generator reads the files.
        if ("true".equals(coverageAggregate)) {
            coverageFiles.forEach(coverageFile -> ResultXmlFileConverter.removeGroupTagsInJacocoAggregateXmlFile(coverageFile.getAbsolutePath()));
        }

        logger.info("Start creating " + coverageType + " test coverage generator.");

        // goModuleName is used only for cobertura, while the HTML directory is passed to every
        // generator.
        switch (coverageType.toLowerCase()) {
            case "jacoco":
                return new JacocoGenerator().generateCoverageFileList(coverageFiles, coverageHtmlDirectory);
            case "opencover":
                return new OpenCoverGenerator().generateCoverageFileList(coverageFiles, coverageHtmlDirectory);
            case "cobertura":
                return new CoberturaGenerator().generateCoverageFileList(coverageFiles, coverageHtmlDirectory, goModuleName);
            case "mscov":
                return new MSCovGenerator().generateCoverageFileList(coverageFiles, coverageHtmlDirectory);
            default:
                throw new Exception("Failed to create test coverage generator: " + coverageType);
        }
    }

    /**
     * Checks the result files and converts them to parts first. It then checks that both coverage
     * files exist and end in .xml, and returns the result parts followed by the coverage parts, or
     * null at the first failed check.
     */
    public static List<TPart> collectUtgFiles(
        String utgResultFileOrDirectory,
        String resultPrefix,
        String resultPostfix,
        String utgCoverageFile,
        String manualCoverageFile
    ) {
        List<File> testResultFiles = collectFileListFrom(utgResultFileOrDirectory, resultPrefix, resultPostfix);

        if (testResultFiles.size() == 0) {
            logger.severe("No UTG test result files. Input path: " + utgResultFileOrDirectory);
            return null;
        }

        for (File file : testResultFiles) {
            String fileNameLower = file.getName().toLowerCase();
            if (fileNameLower.endsWith(".xml") || fileNameLower.endsWith(".trx")) {
                continue;
            }
            logger.severe("UTG test result files contain a file in unprocessable format: " + file.getName());
            return null;
        }

        List<TPart> testResultFileTPartList = UploadFileHelper.convertUtgResultFileListToTFilePartList(testResultFiles);

        // Existence is checked before the extension. A missing report.txt therefore logs the
        // not-exists message rather than the xml one.
        if (!new File(utgCoverageFile).isFile()) {
            logger.severe("UTG coverage file is not exists: " + utgCoverageFile);
            return null;
        }

        if (!new File(manualCoverageFile).isFile()) {
            logger.severe("Manual coverage file is not exists: " + manualCoverageFile);
            return null;
        }

        if (!utgCoverageFile.toLowerCase().endsWith(".xml")) {
            logger.severe("UTG coverage file must be xml file " + utgCoverageFile);
            return null;
        }

        if (!manualCoverageFile.toLowerCase().endsWith(".xml")) {
            logger.severe("Manual coverage file must be xml file " + manualCoverageFile);
            return null;
        }

        // The UTG coverage file is passed before the manual one, and both go through a single
        // conversion call.
        List<TPart> utgCoverageFileTPartList = UploadFileHelper.convertJacocoUtgFileListToTFilePartList(Arrays.asList(new File(utgCoverageFile), new File(manualCoverageFile)));

        testResultFileTPartList.addAll(utgCoverageFileTPartList);

        return testResultFileTPartList;
    }

    /**
     * Returns null, without logging, when either argument is empty. Only "restassured" is
     * accepted, in any letter case, and any other type throws.
     */
    public static List<TPart> generateApiListFileToString(
        String apiTestType,
        String apiListFile
    ) throws Exception {
        if (CommonUtil.isNullOrEmpty(apiTestType) || CommonUtil.isNullOrEmpty(apiListFile)) {
            return null;
        }

        logger.info("Start creating " + apiTestType + " api list file generator.");

        if ("restassured".equalsIgnoreCase(apiTestType)) {
            return new RestAssuredGenerator().generateApiListFileList(apiListFile);
        } else {
            throw new Exception("Failed to create api list file generator: " + apiTestType);
        }
    }

    /**
     * A path that is neither a file nor a directory, such as one that does not exist, gives an
     * empty list, which every caller of this method reports as null. Prefix and postfix filter
     * only directory contents, so a single file is taken whatever its name.
     */
    private static List<File> collectFileListFrom(String fileOrDirectory, String prefix, String postfix) {
        List<File> fileList = new ArrayList<>();

        File file = new File(fileOrDirectory);
        if (file.isFile()) {
            fileList.add(file);
        } else if (file.isDirectory()) {
            List<File> filteredFileListByPrefixAndPostfix = FileUtil.getFilteredFileListByPrefixAndPostfix(fileOrDirectory, prefix, postfix);
            fileList.addAll(filteredFileListByPrefixAndPostfix);
        }

        return fileList;
    }

    /**
     * Zips the directory's files that have the test-source extensions into one part named testSRC.
     * An empty path or a failed zip gives null.
     */
    public static List<TPart> collectTestSourceFiles(
        String testSrcDirectory
    ) {
        if (CommonUtil.isNullOrEmpty(testSrcDirectory)) {
            return null;
        }

        File zipFile = UploadFileHelper.compressFilesToZip(testSrcDirectory, Constants.TEST_SOURCES_ZIP, Constants.COMPRESS_FILE_EXTENSIONS_FOR_TEST_SOURCES);
        if (zipFile == null) {
            logger.warning("Test source directory path is invalid: " + testSrcDirectory);
            return null;
        }

        return Collections.singletonList(new TFilePart("testSRC", zipFile));
    }
}
