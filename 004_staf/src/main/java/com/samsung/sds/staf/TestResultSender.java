/*
 * Collects test result files, coverage files and git change details as multipart request parts,
 * uploads them to a result server, and then uploads a run summary. A caller builds an instance
 * with the job id, server URL, upload key and test type, calls the setter groups, and then calls
 * execute. execute strips a trailing slash from the URL, fetches the plugin config from the
 * portal, validates the fields, and picks the API or UNIT collection path. It then uploads the
 * parts, keeps the returned history number, sends the summary, logs the result URL and may delete
 * the API list file. setGitParam must run before execute, because validation rejects a null
 * gitRemote.
 */
package com.samsung.sds.staf;

import com.samsung.sds.staf.helper.FileCollector;
import com.samsung.sds.staf.helper.FunctionCoverageExtractor;
import com.samsung.sds.staf.helper.GitHelper;
import com.samsung.sds.staf.helper.JacocoConverterHelper;
import com.samsung.sds.staf.helper.ResultXmlFileConverter;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.ResultMavenPluginConfig;
import com.samsung.sds.staf.model.UploadSummary;
import com.samsung.sds.staf.model.requestbody.TFilePart;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.model.requestbody.TStringPart;
import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.DateUtil;
import com.samsung.sds.staf.util.FileUtil;
import com.samsung.sds.staf.util.PluginUtil;
import com.samsung.sds.staf.util.RestApiUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * An instance holds one run's inputs plus state that execute fills in (pluginConfig, gitHelper,
 * history, utgConstantMap, jenkinsUrl) and that later steps of the same run read back.
 */
public class TestResultSender {
  private static final Logger logger = TestopiaLogger.get(TestResultSender.class);

  private final String testJobId;
  /**
   * Not final because execute removes one trailing slash before the value is passed to RestApiUtil
   * and used to build the result URL.
   */
  private String testopiaUrl;
  private final String uploadKey;
  /**
   * Never null or empty after construction, since the constructor substitutes "UNIT"; setGitParam
   * and isApiUpload branch on it.
   */
  private final String testType;
  private String resultType;
  private String resultFileOrDirectory;
  private String resultPrefix;
  private String resultPostfix;
  private String removeSystemLog;
  private String coverageType;
  private String coverageFileOrDirectory;
  private String coveragePrefix;
  private String coveragePostfix;
  private String coverageHtmlDirectory;
  private String coverageAggregate;
  private String utgResultFileOrDirectory;
  private String utgCoverageFile;
  private String manualCoverageFile;
  private String utgConstants;
  /**
   * Holds "true" or "false" by default, or the caller's value lowercased; it is sent with both the
   * file upload and the summary.
   */
  private String gitRepositoryCheck;
  private String srcBasePath;
  private String gitRepositoryPath;
  /**
   * Either Constants.GIT_FILTER_TARGET_EXTENSIONS or the caller's text split on single spaces, so
   * "java kt" becomes [java, kt].
   */
  private List<String> targetExtensions;
  private String baseDate;
  /**
   * After setGitParam this is "origin" or a lowercased caller value; validation then accepts only
   * "origin" or "upstream".
   */
  private String gitRemote;
  private String diffWhiteSpaceIgnore;
  private String goModuleName;
  private String gcovCsvFile;
  private String pythonFunctionCoverageTxtFile;
  private String debugLog;

  private String apiTestType;
  private String apiListFile;
  private String apiListFileDelete;
  private String apiNotUseDelete;

  /**
   * History number returned by the upload call; a negative value marks failure, and otherwise it
   * goes into the summary and the result URL.
   */
  private int history;
  private String jenkinsUrl;

  /**
   * Filled only on the UNIT path when utgConstants is set; it stays null if the JSON read fails or
   * no path was given, and it is passed to the summary either way.
   */
  private Map<String, Object> utgConstantMap;
  private ResultMavenPluginConfig pluginConfig;
  /**
   * Set only when the coverage type is in Constants.ALLOW_COVERAGE_TYPE_LIST; when it is non-null,
   * uploadSummaryToTestopiaServer adds the git fields to the summary.
   */
  private GitHelper gitHelper;

  /**
   * A null or empty testType becomes "UNIT"; any other value is kept in its given case, so "api"
   * stays lowercase and isApiUpload still matches it.
   */
  public TestResultSender(String testJobId, String testopiaUrl, String uploadKey, String testType) {
    this.testJobId = testJobId;
    this.testopiaUrl = testopiaUrl;
    this.uploadKey = uploadKey;
    if (CommonUtil.isNullOrEmpty(testType)) {
      this.testType = "UNIT";
    } else {
      this.testType = testType;
    }
  }

  /**
   * Values are stored as given with no defaults; an empty resultType or resultFileOrDirectory is
   * checked only later, during execute.
   */
  public void setResultParam(String resultType,
                             String resultFileOrDirectory,
                             String resultPrefix,
                             String resultPostfix,
                             String removeSystemLog) {
    this.resultType = resultType;
    this.resultFileOrDirectory = resultFileOrDirectory;
    this.resultPrefix = resultPrefix;
    this.resultPostfix = resultPostfix;
    this.removeSystemLog = removeSystemLog;
  }

  /**
   * A non-empty coverageType makes coverageFileOrDirectory required in validation and switches the
   * UNIT path on to coverage and git collection.
   */
  public void setCoverageParam(String coverageType,
                               String coverageFileOrDirectory,
                               String coveragePrefix,
                               String coveragePostfix,
                               String coverageHtmlDirectory,
                               String coverageAggregate) {
    this.coverageType = coverageType;
    this.coverageFileOrDirectory = coverageFileOrDirectory;
    this.coveragePrefix = coveragePrefix;
    this.coveragePostfix = coveragePostfix;
    this.coverageHtmlDirectory = coverageHtmlDirectory;
    this.coverageAggregate = coverageAggregate;
  }

  /**
   * The first three values are used only when all are non-empty; setting only some of them makes
   * UNIT collection fail and the upload stop.
   */
  public void setUtgParam(String utgResultFileOrDirectory,
                          String utgCoverageFile,
                          String manualCoverageFile,
                          String utgConstants) {
    this.utgResultFileOrDirectory = utgResultFileOrDirectory;
    this.utgCoverageFile = utgCoverageFile;
    this.manualCoverageFile = manualCoverageFile;
    this.utgConstants = utgConstants;
  }

  /**
   * Reads testType, which the constructor has already defaulted, to pick the default for
   * gitRepositoryCheck.
   */
  public void setGitParam(String gitRepositoryCheck,
                          String srcBasePath,
                          String gitRepositoryPath,
                          String targetExtensions,
                          String baseDate,
                          String gitRemote,
                          String diffWhiteSpaceIgnore) {
    // The default compares against exact "UNIT", so a constructor value of "unit" gives "false"
    // here while the default "UNIT" gives "true".
    if (CommonUtil.isNullOrEmpty(gitRepositoryCheck)) {
      if ("UNIT".equals(testType)) {
        this.gitRepositoryCheck = "true";
      } else {
        this.gitRepositoryCheck = "false";
      }
    } else {
      this.gitRepositoryCheck = gitRepositoryCheck.toLowerCase();
    }

    this.srcBasePath = CommonUtil.convertSrcBasePath(srcBasePath);
    this.gitRepositoryPath = gitRepositoryPath;

    if (CommonUtil.isNullOrEmpty(targetExtensions)) {
      this.targetExtensions = Constants.GIT_FILTER_TARGET_EXTENSIONS;
    } else {
      this.targetExtensions = Arrays.asList(targetExtensions.split(" "));
    }

    this.baseDate = baseDate;

    if (CommonUtil.isNullOrEmpty(gitRemote)) {
      this.gitRemote = "origin";
    } else {
      // Lowercasing lets inputs like "Upstream" pass the exact "origin"/"upstream" comparison in
      // checkParametersAreValid.
      this.gitRemote = gitRemote.toLowerCase();
    }

    // Defaults to the string "false"; a non-empty value is stored unchanged and later handed to
    // GitHelper.init.
    if (CommonUtil.isNullOrEmpty(diffWhiteSpaceIgnore)) {
      this.diffWhiteSpaceIgnore = "false";
    } else {
      this.diffWhiteSpaceIgnore = diffWhiteSpaceIgnore;
    }
  }

  public void setGoParam(String goModuleName) {
    this.goModuleName = goModuleName;
  }

  public void setGcovParam(String gcovCsvFile) {
    this.gcovCsvFile = gcovCsvFile;
  }

  public void setPythonParam(String pythonFunctionCoverageTxtFile) {
    this.pythonFunctionCoverageTxtFile = pythonFunctionCoverageTxtFile;
  }

  /**
   * The raw values are stored first, so with an empty apiTestType even null values stay as given;
   * defaults are filled in only when apiTestType is set.
   */
  public void setApiCoverageParam(String apiTestType, String apiListFile, String apiListFileDelete, String apiNotUseDelete) {
    this.apiTestType = apiTestType;
    this.apiListFile = apiListFile;
    this.apiListFileDelete = apiListFileDelete;
    this.apiNotUseDelete = apiNotUseDelete;
    if (CommonUtil.isNullOrEmpty(apiTestType)) {
      return;
    }

    // The fallbacks give API runs a list file path, deletion of that file after upload ("true"),
    // and Constants.API_NOT_USE_DELETE as the value sent with the upload.
    if (CommonUtil.isNullOrEmpty(apiListFile)) {
      this.apiListFile = Constants.REST_API_LIST_FILE;
    }
    if (CommonUtil.isNullOrEmpty(apiListFileDelete)) {
      this.apiListFileDelete = "true";
    }
    if (CommonUtil.isNullOrEmpty(apiNotUseDelete)) {
      this.apiNotUseDelete = Constants.API_NOT_USE_DELETE;
    }
  }

  /**
   * Only "true" in any case turns on debug output; any other value is stored and changes no
   * logging level.
   */
  public void setExecuteOptionParam(String debugLog) {
    this.debugLog = debugLog;
    if ("true".equalsIgnoreCase(debugLog)) {
      TestopiaLogger.setPrintDebugLog();
      logger.setLevel(Level.ALL);
      // Lowers the threshold on this logger's own handlers as well, so fine-level messages are
      // actually printed instead of being filtered by a handler level.
      Arrays.stream(logger.getHandlers()).collect(Collectors.toList()).forEach(e -> e.setLevel(Level.ALL));
    }
  }

  /**
   * True for "api" in any case; the constructor default "UNIT" sends a run down the UNIT path.
   */
  private boolean isApiUpload() {
    return !CommonUtil.isNullOrEmpty(testType) && "api".equalsIgnoreCase(testType);
  }

  private void errorFinish() {
    logger.severe("===== [ERROR] FAIL to upload result! =====");
    logger.severe("===== [ERROR] Testopia Result Sender Finished! =====");
  }

  /**
   * Prints only fields whose names also appear among TestResultSenderMojo's declared fields,
   * reading each value reflectively from this instance; fields with no matching name are skipped.
   */
  private void printInputParam() {
    if (!TestopiaLogger.isPrintDebugLog()) {
      return;
    }

    logger.fine("Currently result-maven-plugin is running in debug log print mode.");
    logger.fine("");
    logger.fine("===== All input parameters =====");
    List<String> inputFields = Arrays.stream(TestResultSenderMojo.class.getDeclaredFields()).map(Field::getName).collect(Collectors.toList());
    List<Field> thisClassFields = Arrays.stream(this.getClass().getDeclaredFields()).collect(Collectors.toList());
    for (Field e : thisClassFields) {
      if (!inputFields.contains(e.getName())) {
        continue;
      }

      try {
        logger.fine(String.format("%-30s:  %s", e.getName(), e.get(this)));
      } catch (IllegalAccessException illegalAccessException) {
        illegalAccessException.printStackTrace();
      }
    }
    logger.fine("========================================");
    logger.fine("");
  }

  public void execute() {
    logger.warning("===== Testopia Result Sender Start! =====");
    logger.info("TestopiaUrl: " + testopiaUrl);
    // Only one trailing slash is removed, so a URL ending in "//" keeps one slash.
    if (testopiaUrl.endsWith("/")) {
        testopiaUrl = testopiaUrl.substring(0, testopiaUrl.length() - 1);
        logger.info("TestopiaUrl updated because of last slash: " +  testopiaUrl);
    }

    printInputParam();

    // The cleaned URL is registered with RestApiUtil before any of the server calls below.
    RestApiUtil.setTestopiaUrl(testopiaUrl);
    // A null config stops the run before validation, so no files are collected or uploaded.
    pluginConfig = PluginUtil.getPluginConfigInfoFromWebPortal();
    if (pluginConfig == null) {
      errorFinish();
      return;
    }

    logger.warning("result-maven-plugin version: " + pluginConfig.getPluginVersion());
    logger.fine(pluginConfig.toString());

    jenkinsUrl = CommonUtil.getJenkinsUrl();
    if (!CommonUtil.isNullOrEmpty(jenkinsUrl)) {
      logger.warning("Upload is in progress in Jenkins:  " + jenkinsUrl);
    } else {
      logger.fine("jenkinsUrl value not found.");
    }

    // Validation runs after the config fetch, so invalid parameters are reported only after the
    // portal has been reached.
    if (!checkParametersAreValid()) {
      errorFinish();
      return;
    }

    if (isApiUpload()) {
      logger.info("Trying to upload API test results and coverage data...");

      List<TPart> apiFilePartList = collectApiCoverageFilePartList();
      // Both branches pass apiNotUseDelete, which stays null for UNIT runs unless
      // setApiCoverageParam was given values; a null value is left out of the upload. A null part
      // list from collection is passed through unchanged.
      this.history = RestApiUtil.uploadResultAndCoverage(this.testJobId, this.uploadKey, this.gitRepositoryCheck, apiFilePartList, this.apiNotUseDelete);
    } else {
      logger.info("Trying to upload UNIT test results and coverage data...");

      List<TPart> unitFilePartList = collectUnitFilePartList();
      this.history = RestApiUtil.uploadResultAndCoverage(this.testJobId, this.uploadKey, this.gitRepositoryCheck, unitFilePartList, this.apiNotUseDelete);
    }

    // A negative history means the upload failed; the summary, result URL and list file deletion
    // are then skipped.
    if (this.history < 0) {
      errorFinish();
      return;
    }

    // The summary's outcome is only logged inside that method, so a failed summary upload still
    // ends in the success message below.
    uploadSummaryToTestopiaServer();
    printResultUrlToConsole();

    // For API test
    if (isApiUpload()) {
      removeApiListFile();
    }

    logger.info("");
    logger.warning("===== [SUCCESS] Testopia Result Sender Finished! =====");
  }

  /**
   * Checks rules in order and returns false at the first failure after logging it: job id, test
   * type, coverage path, API inputs, baseDate format, then gitRemote.
   */
  private boolean checkParametersAreValid() {
    if (CommonUtil.isNullOrEmpty(this.testJobId)) {
      logger.severe("testJobId is required.");
      return false;
    }

    if (CommonUtil.isNullOrEmpty(this.testType)) {
      if (CommonUtil.isNullOrEmpty(resultType)) {
        logger.severe("resultType is required for upload unit test result data.");
        return false;
      }

      if (CommonUtil.isNullOrEmpty(this.resultFileOrDirectory)) {
        logger.severe("resultFileOrDirectory is required for upload unit test result data.");
        return false;
      }
    } else {
      // The test type is lowercased before lookup, so "UNIT" and "Api" both match lowercase
      // entries in the list.
      if (!Constants.ALLOW_TEST_TYPE_LIST.contains(this.testType.toLowerCase())) {
        logger.severe("testType can be only UNIT and API.");
        return false;
      }
    }

    if (!CommonUtil.isNullOrEmpty(coverageType) && CommonUtil.isNullOrEmpty(this.coverageFileOrDirectory)) {
      logger.severe("coverageFileOrDirectory is required for upload coverage data.");
      return false;
    }

    if (!CommonUtil.isNullOrEmpty(testType) && "api".equalsIgnoreCase(testType)) {
      if (CommonUtil.isNullOrEmpty(apiTestType)) {
        logger.severe("apiTestType is required for upload unit API test result data.");
        return false;
      }

      // API runs need resultFileOrDirectory but not resultType, which UNIT rules check only in the
      // branch above.
      if (CommonUtil.isNullOrEmpty(resultFileOrDirectory)) {
        logger.severe("resultFileOrDirectory is required for upload API test result data.");
        return false;
      }

      if (CommonUtil.isNullOrEmpty(apiListFile)) {
        logger.severe("apiListFile is required for upload API test result data.");
        return false;
      }
    }

    // baseDate is optional; only a non-empty value must pass DateUtil's yyyy-MM-dd check, and it
    // later overrides the portal config's base date.
    if (!CommonUtil.isNullOrEmpty(baseDate) && !DateUtil.checkValidDateFormat(baseDate)) {
      logger.severe("baseDate must be entered in the form yyyy-MM-dd(ex. 2021-01-01).");
      return false;
    }

    // If setGitParam was never called, gitRemote is null and fails this test, so every run needs
    // that setter.
    if (!"origin".equals(gitRemote) && !"upstream".equals(gitRemote)) {
      logger.severe("gitRemote can be only origin and upstream.");
      return false;
    }

    return true;
  }

  /**
   * Returns null if result collection throws or yields null, so execute passes a null part list to
   * the upload. When both apiTestType and apiListFile are set, the generated list parts are added
   * after the results, and a failed generation returns null.
   */
  private List<TPart> collectApiCoverageFilePartList() {
    List<TPart> apiResultFilePartList = null;
    try {
      apiResultFilePartList = FileCollector.collectTestResultFiles(
              this.resultType, this.resultFileOrDirectory, this.resultPrefix, this.resultPostfix);
    } catch (Exception e) {
      logger.severe("Exception occurred while collecting result file: " + e.getMessage());
      if (TestopiaLogger.isPrintDebugLog()) {
        // The stack trace is printed only in debug mode; the one-line message above is always
        // logged.
        e.printStackTrace();
      }
    }

    if (apiResultFilePartList == null) {
      return null;
    }
    List<TPart> collectedApiFilePartList = new ArrayList<>(apiResultFilePartList);

    // API List File
    if (CommonUtil.isNullOrEmpty(apiTestType) || CommonUtil.isNullOrEmpty(apiListFile)) {
      return collectedApiFilePartList;
    }

    List<TPart> apiListFilePartList = null;
    try {
      apiListFilePartList = FileCollector.generateApiListFileToString(apiTestType, apiListFile);
    } catch (Exception e) {
      logger.severe("Exception occurred while creating api list file generator: " + e.getMessage());
    }

    // A failed list generation throws away the result parts already collected rather than
    // uploading them alone.
    if (apiListFilePartList == null) {
      return null;
    }

    collectedApiFilePartList.addAll(apiListFilePartList);
    return collectedApiFilePartList;
  }

  /**
   * Builds the UNIT part list in order: result files, optional system-log removal, coverage and
   * UTG files, function-coverage injection, and git info. Any null from a required step returns
   * null for the whole list. The UTG constants read at the end never causes a null return.
   */
  private List<TPart> collectUnitFilePartList() {
    List<TPart> collectedUnitFilePartList = new ArrayList<>();

    List<TPart> unitResultFilePartList = null;
    try {
      unitResultFilePartList = FileCollector.collectTestResultFiles(
              this.resultType, this.resultFileOrDirectory, this.resultPrefix, this.resultPostfix);
    } catch (Exception e) {
      logger.severe("Exception occurred while collecting result file: " + e.getMessage());
    }
    if (unitResultFilePartList == null) {
      return null;
    }
    collectedUnitFilePartList.addAll(unitResultFilePartList);

    // Rewrites each collected result XML file on disk before upload; at this point the list holds
    // only the parts from collectTestResultFiles, which are cast to TFilePart.
    if (!CommonUtil.isNullOrEmpty(removeSystemLog) && "true".equalsIgnoreCase(removeSystemLog)) {
      logger.fine("Trying to remove system log in result xml report file...");
      for (TPart tPart : collectedUnitFilePartList) {
        String filePath = ((TFilePart) tPart).file.getAbsolutePath();
        ResultXmlFileConverter.removeSystemLogInXmlFile(filePath);
      }
    }

    // Coverage
    if (CommonUtil.isNullOrEmpty(coverageType)) {
      // Without coverage the request still carries a gitRepositoryUrl field, sent empty.
      collectedUnitFilePartList.add(new TStringPart("gitRepositoryUrl", ""));
    } else {
      List<TPart> coverageFilePartList = null;
      try {
        coverageFilePartList = FileCollector.collectCoverageFiles(
                this.coverageType, this.coverageFileOrDirectory, this.coveragePrefix, this.coveragePostfix, this.coverageHtmlDirectory, this.coverageAggregate, this.goModuleName);
      } catch (Exception e) {
        logger.severe("Exception occurred while collecting coverage file: " + e.getMessage());
      }
      if (coverageFilePartList == null) {
        return null;
      }
      collectedUnitFilePartList.addAll(coverageFilePartList);

      // UTG Files
      if (!CommonUtil.isNullOrEmpty(this.utgResultFileOrDirectory)
              && !CommonUtil.isNullOrEmpty(this.utgCoverageFile)
              && !CommonUtil.isNullOrEmpty(this.manualCoverageFile)) {
        List<TPart> coverageFileUtgPartList = FileCollector.collectUtgFiles(
                this.utgResultFileOrDirectory, this.resultPrefix, this.resultPostfix, this.utgCoverageFile, this.manualCoverageFile);
        if (coverageFileUtgPartList == null) {
          return null;
        }

        collectedUnitFilePartList.addAll(coverageFileUtgPartList);
        logger.info("Detect UTG result files and UTG coverage files.");

      } else if (!(CommonUtil.isNullOrEmpty(this.utgResultFileOrDirectory)
              && CommonUtil.isNullOrEmpty(this.utgCoverageFile)
              && CommonUtil.isNullOrEmpty(this.manualCoverageFile))) {
        logger.severe("When using UTG, need to enter 3 parameters: utgResultFileOrDirectory, utgCoverageFile, manualCoverageFile");
        return null;
      }

      // Function coverage from a gcov CSV is written into the first coverage part's file, which is
      // treated as a JaCoCo XML report and changed in place before upload; a null extraction
      // leaves the file unchanged.
      if (resultType.equalsIgnoreCase("googletest") && !CommonUtil.isNullOrEmpty(this.gcovCsvFile)) {
        logger.info("Detect csv file for GoogleTest function coverage: " + this.gcovCsvFile);
        String jacocoXmlFilePath = String.valueOf(((TFilePart) coverageFilePartList.get(0)).file);
        Map<String, FunctionCoverageExtractor.FunctionCoverage> gcovFunctionCoverageMap =
                FunctionCoverageExtractor.extractFunctionCoverageFrom(this.gcovCsvFile, this.resultType.toLowerCase());
        if (gcovFunctionCoverageMap != null) {
          JacocoConverterHelper.injectFunctionCoverageInJacocoXmlFile(jacocoXmlFilePath, gcovFunctionCoverageMap);
        }
      }

      // Same injection for "pytest" or "unittest" results, using the Python text file; resultType
      // is lowercased so the extractor gets the parser key in a fixed case.
      if ((resultType.equalsIgnoreCase("pytest")
              || resultType.equalsIgnoreCase("unittest"))
              && !CommonUtil.isNullOrEmpty(this.pythonFunctionCoverageTxtFile)) {
        logger.info("Detect txt file for Python function coverage: " + this.pythonFunctionCoverageTxtFile);
        String jacocoXmlFilePath = String.valueOf(((TFilePart) coverageFilePartList.get(0)).file);
        Map<String, FunctionCoverageExtractor.FunctionCoverage> pytestFunctionCoverageMap =
                FunctionCoverageExtractor.extractFunctionCoverageFrom(this.pythonFunctionCoverageTxtFile, this.resultType.toLowerCase());
        if (pytestFunctionCoverageMap != null) {
          JacocoConverterHelper.injectFunctionCoverageInJacocoXmlFile(jacocoXmlFilePath, pytestFunctionCoverageMap);
        }
      }

      // Generate git information
      List<TPart> changedFileListAndGitInfo = generateChangedFileListAndGitInfo();
      if (changedFileListAndGitInfo == null) {
        return null;
      }

      collectedUnitFilePartList.addAll(changedFileListAndGitInfo);
    }

    // UTG
    if (CommonUtil.isNullOrEmpty(utgConstants)) {
      logger.warning("UTG constant file path is not entered.");
    } else {
      utgConstantMap = FileUtil.readJsonFileToMap(utgConstants);
      if (utgConstantMap == null) {
        logger.warning("Fail to extract UTG constants.");
      }
    }

    return collectedUnitFilePartList;
  }

  /**
   * Overrides the portal config's base date with baseDate when set; that same pluginConfig object
   * feeds the summary later. It returns an empty list for coverage types outside
   * ALLOW_COVERAGE_TYPE_LIST and null when GitHelper.init throws.
   */
  private List<TPart> generateChangedFileListAndGitInfo() {
    if (!CommonUtil.isNullOrEmpty(baseDate)) {
      pluginConfig.setBaseDate(baseDate);
    }

    // Print log in console
    logger.info("");
    logger.info("baseDate: " + pluginConfig.getBaseDate());
    logger.info("threshold: " + pluginConfig.getThreshold() + " " + pluginConfig.getType());

    List<TPart> requestBodyList = new ArrayList<>();
    // coverageType is non-null here because the only caller runs this inside its non-empty
    // coverageType branch.
    if (!Constants.ALLOW_COVERAGE_TYPE_LIST.contains(coverageType.toLowerCase())) {
      return requestBodyList;
    }

    try {
      gitHelper = GitHelper.init(targetExtensions, pluginConfig, gitRepositoryPath, gitRemote, diffWhiteSpaceIgnore);
    } catch (Exception e) {
      logger.severe(e.getMessage());
      return null;
    }

    // A null helper still sends an empty gitRepositoryUrl field, the same one the no-coverage path
    // adds.
    if (gitHelper == null) {
      requestBodyList.add(new TStringPart("gitRepositoryUrl", ""));
      return requestBodyList;
    }
    logger.fine("GitHelper: " + gitHelper);
    gitHelper.printChangedFileInfoLogOnConsole();

    requestBodyList.add(new TStringPart("gitRepositoryUrl", gitHelper.getGitRepositoryUrl()));
    requestBodyList.add(new TStringPart("gitRepositoryPath", gitHelper.getGitRepositoryPath()));
    requestBodyList.add(new TStringPart("gitBranch", gitHelper.getGitBranch()));

    // The change lists are sent as their toString text and are left out entirely when the helper
    // returns null for them.
    if (gitHelper.getChangedFilteredFilePathList() != null) {
      requestBodyList.add(new TStringPart("unitChangeFileList", gitHelper.getChangedFilteredFilePathList().toString()));
    }

    if (gitHelper.getChangedFilteredFileInfoList() != null) {
      requestBodyList.add(new TStringPart("unitChangeFileListDetail", gitHelper.getChangedFilteredFileInfoList().toString()));
    }

    requestBodyList.add(new TStringPart("basePath", this.srcBasePath));
    // String concatenation turns the config values into text, so a null base date is sent as the
    // text "null" rather than being left out.
    requestBodyList.add(new TStringPart("baseDate", "" + pluginConfig.getBaseDate()));
    requestBodyList.add(new TStringPart("threshold", "" + pluginConfig.getThreshold()));
    requestBodyList.add(new TStringPart("thresholdType", pluginConfig.getType()));
    return requestBodyList;
  }

  /**
   * Builds the summary from every input group plus the run's history and plugin version; the git
   * fields are added only when gitHelper was created, and the CI URL only when one was found. A
   * failed summary upload is not logged as an error and does not change how execute finishes.
   */
  private void uploadSummaryToTestopiaServer() {
    UploadSummary.Builder builder = new UploadSummary.Builder()
            .testJobId(this.testJobId)
            .uploadKey(uploadKey)
            .history(this.history)
            .testType(this.testType)
            .version(this.pluginConfig.getPluginVersion())
            .resultParam(this.resultType, this.resultFileOrDirectory, this.resultPrefix, this.resultPostfix, this.removeSystemLog)
            .coverageParam(this.coverageType, this.coverageFileOrDirectory, this.coveragePrefix, this.coveragePostfix, this.coverageHtmlDirectory)
            .etcParam(this.goModuleName, this.gcovCsvFile, this.pythonFunctionCoverageTxtFile)
            .utgParam(this.utgResultFileOrDirectory, this.utgCoverageFile, this.manualCoverageFile, this.utgConstants, utgConstantMap)
            .apiCoverageParam(this.apiTestType, this.apiListFile, this.apiListFileDelete, this.apiNotUseDelete);

    if (pluginConfig != null) {
      builder.resultMavenPluginConfig(pluginConfig.getBaseDate(), pluginConfig.getThreshold(), pluginConfig.getType());
    }

    if (gitHelper != null) {
      builder.gitParam(
              this.gitRepositoryCheck, srcBasePath, gitHelper.getGitRepositoryPath(), targetExtensions.toString(),
              gitHelper.getGitRepositoryUrl(), gitHelper.getGitBranch(), gitHelper.getGitRemote(), gitHelper.getDiffWhiteSpaceIgnore());
    }

    if (!CommonUtil.isNullOrEmpty(jenkinsUrl)) {
      builder.jenkinsParam(jenkinsUrl);
    }

    UploadSummary uploadSummary = builder.build();
    boolean result = RestApiUtil.uploadSummary(uploadSummary);
    if (result) {
      logger.warning("Upload summary to Testopia is complete!");
    }
  }

  /**
   * Runs only for API uploads; the file is deleted only when apiListFileDelete is "true" in any
   * case and the file exists at apiListFile.
   */
  private void removeApiListFile() {
    if (!CommonUtil.isNullOrEmpty(apiListFileDelete) && "true".equalsIgnoreCase(apiListFileDelete)) {
      File apiListFilePath = new File(apiListFile);
      if (apiListFilePath.exists()) {
        apiListFilePath.delete();
        logger.fine("Delete api list file: " + apiListFilePath);
      }
    }
  }

  /**
   * execute has already removed a trailing slash, so one is added back here: base B, job 42 and
   * history 3 give B/main/testjob/42?history=3.
   */
  private void printResultUrlToConsole() {
    String url = testopiaUrl;
    if (!testopiaUrl.endsWith("/")) {
      url = testopiaUrl + "/";
    }

    logger.warning("Testopia result url: " + url + "main/testjob/" + testJobId + "?history=" + history);
  }

  public String getTestJobId() {
    return testJobId;
  }

  public String getTestopiaUrl() {
    return testopiaUrl;
  }

  public String getUploadKey() {
    return uploadKey;
  }

  public String getTestType() {
    return testType;
  }

  @Override
  public String toString() {
    // Includes the run state filled in by execute (history, jenkinsUrl, utgConstantMap,
    // pluginConfig, gitHelper) alongside the inputs, so its output differs before and after
    // execute.
    final StringBuilder sb = new StringBuilder("TestResultSender{");
    sb.append("testJobId='").append(testJobId).append('\'');
    sb.append(", testopiaUrl='").append(testopiaUrl).append('\'');
    sb.append(", uploadKey='").append(uploadKey).append('\'');
    sb.append(", testType='").append(testType).append('\'');
    sb.append(", resultType='").append(resultType).append('\'');
    sb.append(", resultFileOrDirectory='").append(resultFileOrDirectory).append('\'');
    sb.append(", resultPrefix='").append(resultPrefix).append('\'');
    sb.append(", resultPostfix='").append(resultPostfix).append('\'');
    sb.append(", removeSystemLog='").append(removeSystemLog).append('\'');
    sb.append(", coverageType='").append(coverageType).append('\'');
    sb.append(", coverageFileOrDirectory='").append(coverageFileOrDirectory).append('\'');
    sb.append(", coveragePrefix='").append(coveragePrefix).append('\'');
    sb.append(", coveragePostfix='").append(coveragePostfix).append('\'');
    sb.append(", coverageHtmlDirectory='").append(coverageHtmlDirectory).append('\'');
    sb.append(", coverageAggregate='").append(coverageAggregate).append('\'');
    sb.append(", utgResultFileOrDirectory='").append(utgResultFileOrDirectory).append('\'');
    sb.append(", utgCoverageFile='").append(utgCoverageFile).append('\'');
    sb.append(", manualCoverageFile='").append(manualCoverageFile).append('\'');
    sb.append(", utgConstants='").append(utgConstants).append('\'');
    sb.append(", srcBasePath='").append(srcBasePath).append('\'');
    sb.append(", gitRepositoryPath='").append(gitRepositoryPath).append('\'');
    sb.append(", targetExtensions=").append(targetExtensions);
    sb.append(", baseDate='").append(baseDate).append('\'');
    sb.append(", gitRemote='").append(gitRemote).append('\'');
    sb.append(", diffWhiteSpaceIgnore='").append(diffWhiteSpaceIgnore).append('\'');
    sb.append(", goModuleName='").append(goModuleName).append('\'');
    sb.append(", gcovCsvFile='").append(gcovCsvFile).append('\'');
    sb.append(", pythonFunctionCoverageTxtFile='").append(pythonFunctionCoverageTxtFile).append('\'');
    sb.append(", apiTestType='").append(apiTestType).append('\'');
    sb.append(", apiListFile='").append(apiListFile).append('\'');
    sb.append(", apiListFileDelete='").append(apiListFileDelete).append('\'');
    sb.append(", history=").append(history);
    sb.append(", jenkinsUrl='").append(jenkinsUrl).append('\'');
    sb.append(", utgConstantMap=").append(utgConstantMap);
    sb.append(", pluginConfig=").append(pluginConfig);
    sb.append(", gitHelper=").append(gitHelper);
    sb.append('}');
    return sb.toString();
  }
}
