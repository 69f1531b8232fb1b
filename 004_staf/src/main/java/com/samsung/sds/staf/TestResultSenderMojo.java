/*
 * Exposes the result upload as the Maven goal resultupload, and because requiresProject is false
 * the goal can run outside a project. Maven fills the annotated private fields from plugin
 * configuration, with each field name used as the parameter name. The getters and setters only
 * read and write those same fields. When the goal runs, execute builds one TestResultSender from
 * the job id, server URL, upload key and test type. It then hands over the remaining fields in
 * groups through the sender's set...Param methods and calls the sender's execute, passing every
 * value on as a raw string that is neither parsed nor checked here.
 */
package com.samsung.sds.staf;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * (Maven 버전)
 * <p>
 * 결과파일을 업로드 (goal: resultupload)
 * </p>
 * 필드명이 그대로 플러그인 파라미터 이름으로 맵핑된다.
 */
@Mojo(name = "resultupload", requiresProject = false)
public class TestResultSenderMojo extends AbstractMojo {

    /**
     * Injected from the ${project} expression and marked read-only, so configuration cannot set
     * it; execute never reads it.
     */
    @Parameter(defaultValue = "${project}", required = true, readonly = true)
    private MavenProject project;

    /**
     * The only parameter Maven requires, so the build stops before execute if it is not
     * configured; it is the first constructor argument.
     */
    @Parameter(required = true)
    private String testJobId;

    /**
     * The default appears both in the annotation and as the field initializer, so the field holds
     * the same URL whether Maven injects the default or the field is never set.
     */
    @Parameter(defaultValue = "https://server.example/testopia")
    private String testopiaUrl = "https://server.example/testopia";

    /**
     * Passed with testType as a constructor argument; left null when not configured.
     */
    @Parameter
    private String uploadKey;

    @Parameter
    private String testType;

    /**
     * First of the five result parameters, passed in declaration order to setResultParam.
     */
    @Parameter
    private String resultType;

    @Parameter
    private String resultFileOrDirectory;

    @Parameter
    private String resultPrefix;

    @Parameter
    private String resultPostfix;

    @Parameter
    private String removeSystemLog;

    /**
     * First of the six coverage parameters, passed in declaration order to setCoverageParam.
     */
    @Parameter
    private String coverageType;

    @Parameter
    private String coverageFileOrDirectory;

    @Parameter
    private String coveragePrefix;

    @Parameter
    private String coveragePostfix;

    @Parameter
    private String coverageHtmlDirectory;

    @Parameter
    private String coverageAggregate;

    /**
     * First of the four utg parameters handed to setUtgParam.
     */
    @Parameter
    private String utgResultFileOrDirectory;

    @Parameter
    private String utgCoverageFile;

    @Parameter
    private String manualCoverageFile;

    @Parameter
    private String utgConstants;

    /**
     * The four api parameters declared here are passed last, to setApiCoverageParam, even though
     * they are declared before the git group.
     */
    @Parameter
    private String apiTestType;

    @Parameter
    private String apiListFile;

    @Parameter
    private String apiListFileDelete;

    /**
     * Defaults to "true" in both the annotation and the initializer, so unless configured
     * otherwise execute passes "true" here while other unset parameters arrive as null.
     */
    @Parameter(defaultValue = "true", required = false)
    private String apiNotUseDelete = "true";
    
    /**
     * First of the seven git parameters, passed in declaration order to setGitParam.
     */
    @Parameter
    private String gitRepositoryCheck;
    
    @Parameter
    private String srcBasePath;
    
    @Parameter
    private String gitRepositoryPath;
    
    @Parameter
    private String targetExtensions;
    
    @Parameter
    private String baseDate;    
    
    @Parameter
    private String gitRemote;
     
    @Parameter
    private String diffWhiteSpaceIgnore;

    @Parameter
    private String goModuleName;

    @Parameter
    private String gcovCsvFile;

    @Parameter
    private String pythonFunctionCoverageTxtFile;
    
    /**
     * Forwarded alone through setExecuteOptionParam after every other group has been set.
     */
    @Parameter
    private String debugLog;


    /**
     * The accessors below only read or write the fields; execute reads the fields directly, so
     * whatever a setter stores before execute is what gets passed on.
     */
    public MavenProject getProject() {
        return project;
    }

    public void setProject(MavenProject project) {
        this.project = project;
    }

    public String getTestJobId() {
        return testJobId;
    }

    public void setTestJobId(String testJobId) {
        this.testJobId = testJobId;
    }

    public String getTestopiaUrl() {
        return testopiaUrl;
    }

    public void setTestopiaUrl(String testopiaUrl) {
        this.testopiaUrl = testopiaUrl;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getResultFileOrDirectory() {
        return resultFileOrDirectory;
    }

    public void setResultFileOrDirectory(String resultFileOrDirectory) {
        this.resultFileOrDirectory = resultFileOrDirectory;
    }

    public String getResultPrefix() {
        return resultPrefix;
    }

    public void setResultPrefix(String resultPrefix) {
        this.resultPrefix = resultPrefix;
    }

    public String getResultPostfix() {
        return resultPostfix;
    }

    public void setResultPostfix(String resultPostfix) {
        this.resultPostfix = resultPostfix;
    }

    public String getRemoveSystemLog() {
        return removeSystemLog;
    }

    public void setRemoveSystemLog(String removeSystemLog) {
        this.removeSystemLog = removeSystemLog;
    }

    public String getCoverageType() {
        return coverageType;
    }

    public void setCoverageType(String coverageType) {
        this.coverageType = coverageType;
    }

    public String getCoverageFileOrDirectory() {
        return coverageFileOrDirectory;
    }

    public void setCoverageFileOrDirectory(String coverageFileOrDirectory) {
        this.coverageFileOrDirectory = coverageFileOrDirectory;
    }

    public String getCoveragePrefix() {
        return coveragePrefix;
    }

    public void setCoveragePrefix(String coveragePrefix) {
        this.coveragePrefix = coveragePrefix;
    }

    public String getCoveragePostfix() {
        return coveragePostfix;
    }

    public void setCoveragePostfix(String coveragePostfix) {
        this.coveragePostfix = coveragePostfix;
    }

    public String getCoverageHtmlDirectory() {
        return coverageHtmlDirectory;
    }

    public void setCoverageHtmlDirectory(String coverageHtmlDirectory) {
        this.coverageHtmlDirectory = coverageHtmlDirectory;
    }

    public String getCoverageAggregate() {
        return coverageAggregate;
    }

    public void setCoverageAggregate(String coverageAggregate) {
        this.coverageAggregate = coverageAggregate;
    }

    public String getUtgResultFileOrDirectory() {
        return utgResultFileOrDirectory;
    }

    public void setUtgResultFileOrDirectory(String utgResultFileOrDirectory) {
        this.utgResultFileOrDirectory = utgResultFileOrDirectory;
    }

    public String getUtgCoverageFile() {
        return utgCoverageFile;
    }

    public void setUtgCoverageFile(String utgCoverageFile) {
        this.utgCoverageFile = utgCoverageFile;
    }

    public String getManualCoverageFile() {
        return manualCoverageFile;
    }

    public void setManualCoverageFile(String manualCoverageFile) {
        this.manualCoverageFile = manualCoverageFile;
    }

    public String getUtgConstants() {
        return utgConstants;
    }

    public void setUtgConstants(String utgConstants) {
        this.utgConstants = utgConstants;
    }

    public String getApiTestType() {
        return apiTestType;
    }

    public void setApiTestType(String apiTestType) {
        this.apiTestType = apiTestType;
    }

    public String getApiListFile() {
        return apiListFile;
    }

    public void setApiListFile(String apiListFile) {
        this.apiListFile = apiListFile;
    }

    public String getApiListFileDelete() {
        return apiListFileDelete;
    }

    public void setApiListFileDelete(String apiListFileDelete) {
        this.apiListFileDelete = apiListFileDelete;
    }

    public String getApiNotUseDelete() {
        return apiNotUseDelete;
    }

    public void setApiNotUseDelete(String apiNotUseDelete) {
        this.apiNotUseDelete = apiNotUseDelete;
    }

    public String getGitRepositoryCheck() {
        return gitRepositoryCheck;
    }

    public void setGitRepositoryCheck(String gitRepositoryCheck) {
        this.gitRepositoryCheck = gitRepositoryCheck;
    }

    public String getSrcBasePath() {
        return srcBasePath;
    }

    public void setSrcBasePath(String srcBasePath) {
        this.srcBasePath = srcBasePath;
    }

    public String getGitRepositoryPath() {
        return gitRepositoryPath;
    }

    public void setGitRepositoryPath(String gitRepositoryPath) {
        this.gitRepositoryPath = gitRepositoryPath;
    }

    public String getTargetExtensions() {
        return targetExtensions;
    }

    public void setTargetExtensions(String targetExtensions) {
        this.targetExtensions = targetExtensions;
    }

    public String getBaseDate() {
        return baseDate;
    }

    public void setBaseDate(String baseDate) {
        this.baseDate = baseDate;
    }

    public String getGitRemote() {
        return gitRemote;
    }

    public void setGitRemote(String gitRemote) {
        this.gitRemote = gitRemote;
    }

    public String getDiffWhiteSpaceIgnore() {
        return diffWhiteSpaceIgnore;
    }

    public void setDiffWhiteSpaceIgnore(String diffWhiteSpaceIgnore) {
        this.diffWhiteSpaceIgnore = diffWhiteSpaceIgnore;
    }

    public String getGoModuleName() {
        return goModuleName;
    }

    public void setGoModuleName(String goModuleName) {
        this.goModuleName = goModuleName;
    }

    public String getGcovCsvFile() {
        return gcovCsvFile;
    }

    public void setGcovCsvFile(String gcovCsvFile) {
        this.gcovCsvFile = gcovCsvFile;
    }

    public String getPythonFunctionCoverageTxtFile() {
        return pythonFunctionCoverageTxtFile;
    }

    public void setPythonFunctionCoverageTxtFile(String pythonFunctionCoverageTxtFile) {
        this.pythonFunctionCoverageTxtFile = pythonFunctionCoverageTxtFile;
    }

    public String getDebugLog() {
        return debugLog;
    }

    public void setDebugLog(String debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * Mojo 메인 메소드
     */
    @Override
    public void execute() {

        // Every argument is a String and is passed by position, so swapping two fields in any of
        // these calls still compiles but sends values to the wrong parameters.
        TestResultSender testResultSender = new TestResultSender(testJobId, testopiaUrl, uploadKey, testType);
        testResultSender.setResultParam(resultType, resultFileOrDirectory, resultPrefix, resultPostfix, removeSystemLog);
        testResultSender.setCoverageParam(coverageType, coverageFileOrDirectory, coveragePrefix, coveragePostfix, coverageHtmlDirectory, coverageAggregate);
        testResultSender.setUtgParam(utgResultFileOrDirectory, utgCoverageFile, manualCoverageFile, utgConstants);
        // The order here must match setGitParam's parameter order: check flag, source base path,
        // repository path, extensions, base date, remote, whitespace flag.
        testResultSender.setGitParam(gitRepositoryCheck, srcBasePath, gitRepositoryPath, targetExtensions, baseDate, gitRemote, diffWhiteSpaceIgnore);
        testResultSender.setGoParam(goModuleName);
        testResultSender.setGcovParam(gcovCsvFile);
        testResultSender.setPythonParam(pythonFunctionCoverageTxtFile);
        // apiNotUseDelete carries its "true" default unless configured.
        testResultSender.setApiCoverageParam(apiTestType, apiListFile, apiListFileDelete, apiNotUseDelete);
        testResultSender.setExecuteOptionParam(debugLog);

        //TestResultSender 수행
        testResultSender.execute();
        
    }

}
