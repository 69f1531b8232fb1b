/*
 * Builds a TestResultSender from command-line arguments and an XML configuration file.
 * parseCommandArguments chooses the file path, getConfigurationNodeListByConfigXml parses it and
 * collects every configuration element, and parseConfigByTagName reads each setting as the text of
 * the first matching tag. The collected strings are then passed, unparsed, to the sender's grouped
 * setters. parseArgs returns null when the arguments are rejected or the file cannot be parsed.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.TestResultSender;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JarConfigurationParser {
    private static final Logger logger = TestopiaLogger.get(JarConfigurationParser.class);

    /**
     * A sender is still built when the file has no configuration elements, but then every value
     * stays null, including testopiaUrl and apiNotUseDelete, because their defaults are applied
     * only inside the loop.
     */
    public static TestResultSender parseArgs(String[] args) {
        String configXmlFilePath = parseCommandArguments(args);

        if (configXmlFilePath == null) {
            return null;
        }

        NodeList configuration = getConfigurationNodeListByConfigXml(configXmlFilePath);
        if (configuration == null) {
            return null;
        }

        // A setting whose tag is missing, or whose element is empty, stays null.
        String testJobId = null,
                testopiaUrl = null,
                uploadKey = null,
                testType = null,
                resultType = null,
                resultFileOrDirectory = null,
                resultPrefix = null,
                resultPostfix = null,
                removeSystemLog = null,
                coverageType = null,
                coverageFileOrDirectory = null,
                coveragePrefix = null,
                coveragePostfix = null,
                coverageHtmlDirectory = null,
                coverageAggregate = null,
                utgResultFileOrDirectory = null,
                utgCoverageFile = null,
                manualCoverageFile = null,
                utgConstants = null,
                gitRepositoryCheck = null,
                srcBasePath = null,
                gitRepositoryPath = null,
                targetExtensions = null,
                baseDate = null,
                gitRemote = null,
                diffWhiteSpaceIgnore = null,
                goModuleName = null,
                gcovCsvFile = null,
                pythonFunctionCoverageTxtFile = null,
                debugLog = null,
                apiTestType = null,
                apiListFile = null,
                apiListFileDelete = null,
                apiNotUseDelete = null;

        // Each configuration element reassigns every variable, so with several elements the last
        // one wins completely, and a tag it lacks becomes null even if an earlier element set it.
        for (int i = 0; i < configuration.getLength(); i++) {
            Node node = configuration.item(i);
            // getElementsByTagName yields only Element nodes, so the cast holds.
            Element configurationElement = (Element) node;

            // commons
            testJobId     = parseConfigByTagName("testJobId", configurationElement);
            testopiaUrl   = parseConfigByTagName("testopiaUrl", configurationElement);
            uploadKey     = parseConfigByTagName("uploadKey", configurationElement);
            testType      = parseConfigByTagName("testType", configurationElement);

            // result
            resultType              = parseConfigByTagName("resultType", configurationElement);
            resultFileOrDirectory   = parseConfigByTagName("resultFileOrDirectory", configurationElement);
            resultPrefix            = parseConfigByTagName("resultPrefix", configurationElement);
            resultPostfix           = parseConfigByTagName("resultPostfix", configurationElement);
            removeSystemLog         = parseConfigByTagName("removeSystemLog", configurationElement);

            // coverage
            coverageType                = parseConfigByTagName("coverageType", configurationElement);
            coverageFileOrDirectory     = parseConfigByTagName("coverageFileOrDirectory", configurationElement);
            coveragePrefix              = parseConfigByTagName("coveragePrefix", configurationElement);
            coveragePostfix             = parseConfigByTagName("coveragePostfix", configurationElement);
            coverageHtmlDirectory       = parseConfigByTagName("coverageHtmlDirectory", configurationElement);
            coverageAggregate           = parseConfigByTagName("coverageAggregate", configurationElement);

            // utg
            utgResultFileOrDirectory    = parseConfigByTagName("utgResultFileOrDirectory", configurationElement);
            utgCoverageFile             = parseConfigByTagName("utgCoverageFile", configurationElement);
            manualCoverageFile          = parseConfigByTagName("manualCoverageFile", configurationElement);
            utgConstants                = parseConfigByTagName("utgConstants", configurationElement);

            // git
            gitRepositoryCheck          = parseConfigByTagName("gitRepositoryCheck", configurationElement);
            srcBasePath                 = parseConfigByTagName("srcBasePath", configurationElement);
            gitRepositoryPath           = parseConfigByTagName("gitRepositoryPath", configurationElement);
            targetExtensions            = parseConfigByTagName("targetExtensions", configurationElement);
            baseDate                    = parseConfigByTagName("baseDate", configurationElement);
            gitRemote                   = parseConfigByTagName("gitRemote", configurationElement);
            diffWhiteSpaceIgnore        = parseConfigByTagName("diffWhiteSpaceIgnore", configurationElement);

            // go
            goModuleName = parseConfigByTagName("goModuleName", configurationElement);

            // gcov
            gcovCsvFile = parseConfigByTagName("gcovCsvFile", configurationElement);

            // python
            pythonFunctionCoverageTxtFile = parseConfigByTagName("pythonFunctionCoverageTxtFile", configurationElement);

            // debug
            debugLog = parseConfigByTagName("debugLog", configurationElement);

            // apiCoverage
            apiTestType = parseConfigByTagName("apiTestType", configurationElement);
            apiListFile = parseConfigByTagName("apiListFile", configurationElement);
            apiListFileDelete = parseConfigByTagName("apiListFileDelete", configurationElement);
            apiNotUseDelete = parseConfigByTagName("apiNotUseDelete", configurationElement);

            // When the tag is missing or empty, for example a self-closing testopiaUrl element,
            // the value falls back to a fixed default server address.
            if (testopiaUrl == null) {
                testopiaUrl = "https://testserver.example/testopia";
            }
            // Unless configured otherwise, apiNotUseDelete is the string "true".
            if (apiNotUseDelete == null) {
                apiNotUseDelete = "true";
            }
        }

        // Settings are handed over in groups, matching the comment sections above, and each value
        // stays a raw string or null.
        TestResultSender testResultSender = new TestResultSender(testJobId, testopiaUrl, uploadKey, testType);
        testResultSender.setResultParam(resultType, resultFileOrDirectory, resultPrefix, resultPostfix, removeSystemLog);
        testResultSender.setCoverageParam(coverageType, coverageFileOrDirectory, coveragePrefix, coveragePostfix, coverageHtmlDirectory, coverageAggregate);
        testResultSender.setUtgParam(utgResultFileOrDirectory, utgCoverageFile, manualCoverageFile, utgConstants);
        testResultSender.setGitParam(gitRepositoryCheck, srcBasePath, gitRepositoryPath, targetExtensions, baseDate, gitRemote, diffWhiteSpaceIgnore);
        testResultSender.setGoParam(goModuleName);
        testResultSender.setGcovParam(gcovCsvFile);
        testResultSender.setPythonParam(pythonFunctionCoverageTxtFile);
        testResultSender.setApiCoverageParam(apiTestType, apiListFile, apiListFileDelete, apiNotUseDelete);
        testResultSender.setExecuteOptionParam(debugLog);

        return testResultSender;
    }

    /**
     * Parses with external general and parameter entities disabled. It returns every
     * "configuration" element at any depth in document order, or logs the message and returns null
     * on any exception, including a missing file.
     */
    private static NodeList getConfigurationNodeListByConfigXml(String configXmlFilePath) {
        try {
            DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
            docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            Document doc = docBuildFact.newDocumentBuilder().parse(new File(configXmlFilePath));

            // Normalizing merges adjacent text nodes so that a tag's first child holds its whole
            // text value.
            doc.getDocumentElement().normalize();

            return doc.getElementsByTagName("configuration");
        } catch (Exception e) {
            logger.severe("Exception occurred while parse configuration xml file: " + e.getMessage());
        }

        return null;
    }

    /**
     * With no arguments the default path constant is used. "-f path" or "--file path" takes the
     * next argument, "-f=path" or "--file=path" takes the text after the first '=', and any other
     * argument returns null. When the option repeats, the last path wins; for example ["--file",
     * "a.xml"] gives "a.xml", while ["-x"] gives null.
     */
    private static String parseCommandArguments(String[] args) {
        String configXmlFilePath = Constants.TESTOPIA_XML_FILE_PATH;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-f") || arg.equals("--file")) {
                // A trailing -f or --file with no value after it is rejected.
                if (i + 1 == args.length) {
                    logger.severe("Input parameter -f(--file) needs a file path");
                    return null;
                }
                // Advancing i here makes the loop skip the path argument instead of rejecting it
                // as an unknown option.
                configXmlFilePath =args[++i];
            } else if (arg.startsWith("-f=") || arg.startsWith("--file=")) {
                // indexOf finds the first '=', so "--file=conf=1.xml" yields "conf=1.xml".
                configXmlFilePath = arg.substring(arg.indexOf('=') + 1);
            } else {
                logger.severe("Input parameter can only -f(--file)");
                return null;
            }
        }

        return configXmlFilePath;
    }

    /**
     * Reads the first descendant with the given tag in document order and returns its first
     * child's node value; that is the text for a text child, null for an element child, and null
     * for an empty or missing tag. Surrounding whitespace is kept, because nothing trims the
     * value.
     */
    private static String parseConfigByTagName(String tagName, Element configurationElement) {
        NodeList nodeList = configurationElement.getElementsByTagName(tagName);
        Element element = (Element) nodeList.item(0);
        Node firstChild;

        if (element != null) {
            firstChild = element.getFirstChild();
            return firstChild != null ? firstChild.getNodeValue() : null;
        } else {
            return null;
        }
    }
}
