/*
 * Holds the settings for one upload. These are identifying values, a creation timestamp, and
 * grouped settings for results, coverage, extra coverage inputs, UTG, API coverage, Git source
 * diff and Jenkins. The constructor fixes the identifying values and stamps the time. Each group
 * is then filled by its own setter, which replaces every field of that group at once. The nested
 * Builder gathers the same values through chained calls, and its build() runs the constructor and
 * then every group setter in a fixed order. Four getters lowercase their text before returning it,
 * while the other getters and toString return fields exactly as stored.
 */
package com.samsung.sds.staf.model;

import com.samsung.sds.staf.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 업로드 기본 정보 Model
 */
public class UploadSummary {
    private String testJobId;
    private String uploadKey;
    /**
     * Primitive, so it is 0 when the summary comes from a Builder whose history() was never
     * called.
     */
    private int history;
    private String testType;
    private String version;
    /**
     * Set only in the constructor, with pattern yyyy-MM-dd HH:mm:ss in the JVM's default time
     * zone. No setter exists, so it records when the object was created; for Builder users that is
     * when build() ran.
     */
    private String uploadDate;
    /**
     * Result(Test) Plugin 및 Result Job설정 정보
     */
    private String baseDate;
    /**
     * Primitive int, although the setter and getter use Integer. A null passed in fails with a
     * NullPointerException on unboxing, and getThreshold never returns null.
     */
    private int threshold;
    private String thresholdType;
    private String resultType;
    private String resultFileOrDirectory;
    private String resultPrefix;
    private String resultPostfix;
    private String removeSystemLog;
    /**
     * Coverage Plugin 및 Coverage Job설정 정보
     */
    private String coverageType;
    private String coverageFileOrDirectory;
    private String coveragePrefix;
    private String coveragePostfix;
    private String coverageHtmlDirectory;

    private String goModuleName;
    private String gcovCsvFile;
    private String pythonFunctionCoverageTxtFile;
    /**
     * UTG Job설정 정보
     */
    private String utgResultFileOrDirectory;
    private String utgCoverageFile;
    private String manualCoverageFile;
    private String utgConstants;
    /**
     * Holds the very map reference passed to setUtgParam, and getUtgConstantMap hands it back as
     * is. Changes made through either reference show up here. It sits beside utgConstants, but
     * nothing in this class derives one from the other.
     */
    private Map<String, Object> utgConstantMap;
    /**
     * API Coverage 설정 정보
     */
    private String apiTestType;
    private String apiListFile;
    private String apiListFileDelete;
    private String apiNotUseDelete;
    /**
     *  Source Diff(Git) 설정 정보
     */
    private String gitRepositoryCheck;
    private String srcBasePath;
    private String gitRepositoryPath;
    private String targetExtensions;
    private String gitRepositoryUrl;
    private String gitBranch;
    private String gitRemote;
    private String diffWhiteSpaceIgnore;

    /**
     * Jenkins 설정 정보
     */
    private String jenkinsUrl;

    /**
     * Only the identifying values are taken here. Every group field stays null, or 0 for
     * threshold, until its setter runs.
     */
    public UploadSummary(String testJobId, String uploadKey, int history, String testType, String version) {
        this.testJobId = testJobId;
        this.uploadKey = uploadKey;
        this.history = history;
        this.testType = testType;
        this.version = version;
        // Created locally, so no SimpleDateFormat instance, which is not thread-safe, is shared
        // between calls. The instant formatted is new Date() at construction.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.uploadDate = format.format(new Date());
    }
    /**
     * Replaces all three threshold-related fields together. threshold is unboxed on assignment, so
     * callers must pass a non-null Integer.
     */
    public void setResultMavenPluginConfig(String baseDate, Integer threshold, String thresholdType) {
        this.baseDate = baseDate;
        this.threshold = threshold;
        this.thresholdType = thresholdType;
    }
    /**
     * Like the other group setters, it overwrites every field of the group. Passing null for one
     * argument clears that value rather than keeping the earlier one. resultType is stored in the
     * caller's case; only getResultType lowercases it.
     */
    public void setResultParam(String resultType, String resultFileOrDirectory, String resultPrefix, String resultPostfix, String removeSystemLog){
        this.resultType = resultType;
        this.resultFileOrDirectory = resultFileOrDirectory;
        this.resultPrefix = resultPrefix;
        this.resultPostfix = resultPostfix;
        this.removeSystemLog = removeSystemLog;
    }
    /**
     * coverageType keeps the caller's case here, and lowercasing happens only in getCoverageType.
     * Calling this again replaces all five coverage fields, not just the non-null ones.
     */
    public void setCoverageParam(String coverageType, String coverageFileOrDirectory, String coveragePrefix, String coveragePostfix, String coverageHtmlDirectory) {
        this.coverageType = coverageType;
        this.coverageFileOrDirectory = coverageFileOrDirectory;
        this.coveragePrefix = coveragePrefix;
        this.coveragePostfix = coveragePostfix;
        this.coverageHtmlDirectory = coverageHtmlDirectory;
    }
    /**
     * Replaces the three fields as a group, storing null arguments as null.
     */
    public void setEtcParam(String goModuleName, String gcovCsvFile, String pythonFunctionCoverageTxtFile) {
        this.goModuleName = goModuleName;
        this.gcovCsvFile = gcovCsvFile;
        this.pythonFunctionCoverageTxtFile = pythonFunctionCoverageTxtFile;
    }
    /**
     * UTG Job설정 정보
     */
    public void setUtgParam(String utgResultFileOrDirectory, String utgCoverageFile, String manualCoverageFile, String utgConstants, Map<String, Object> utgConstantMap) {
        // Stores the map reference itself, not a copy, so later changes by the caller are visible
        // through getUtgConstantMap.
        this.utgResultFileOrDirectory = utgResultFileOrDirectory;
        this.utgCoverageFile = utgCoverageFile;
        this.manualCoverageFile = manualCoverageFile;
        this.utgConstants = utgConstants;
        this.utgConstantMap = utgConstantMap;
    }
    /**
     * API Coverage 설정 정보
     */
    public void setApiCoverageParam(String apiTestType, String apiListFile,String apiListFileDelete, String apiNotUseDelete) {
        // apiTestType is stored raw and lowercased on read by getApiTestType. The two delete
        // settings are stored as given, with no parsing or checking here.
        this.apiTestType = apiTestType;
        this.apiListFile = apiListFile;
        this.apiListFileDelete = apiListFileDelete;
        this.apiNotUseDelete = apiNotUseDelete;
    }
    /**
     *  Source Diff(Git) 설정 정보
     */
    public void setGitParam(String gitRepositoryCheck, String srcBasePath, String gitRepositoryPath, String targetExtensions
        ,  String gitRepositoryUrl,  String gitBranch, String gitRemote, String diffWhiteSpaceIgnore) {

        // All eight Git fields are replaced in one call, in parameter order. Several adjacent
        // parameters are Strings, so swapping two arguments still compiles; callers must follow
        // this order exactly.
        this.gitRepositoryCheck = gitRepositoryCheck;
        this.srcBasePath = srcBasePath;
        this.gitRepositoryPath = gitRepositoryPath;
        this.targetExtensions = targetExtensions;
        this.gitRepositoryUrl = gitRepositoryUrl;
        this.gitBranch = gitBranch;
        this.gitRemote = gitRemote;
        this.diffWhiteSpaceIgnore = diffWhiteSpaceIgnore;
    }
    /**
     * Jenkins 설정 정보
     */
    public void setJenkinsParam(String jenkinsUrl) {
        // A single-field group, and the last one Builder.build() fills.
        this.jenkinsUrl = jenkinsUrl;
    }

    public String getTestJobId() {
        return testJobId;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public int getHistory() {
        return history;
    }

    /**
     * Returns a lowercased copy when CommonUtil.isNullOrEmpty returns false, so TypeA becomes
     * typea. Otherwise the stored value comes back unchanged. toLowerCase() without a Locale
     * follows the JVM's default locale.
     */
    public String getTestType() {
        if (!CommonUtil.isNullOrEmpty(testType)) {
            return testType.toLowerCase();
        }
        return testType;
    }

    public String getVersion() {
        return version;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getBaseDate() {
        return baseDate;
    }

    /**
     * Autoboxes the int field, so the result is never null and is 0 when nothing was set.
     */
    public Integer getThreshold() {
        return threshold;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    /**
     * Same rule as getTestType: a value such as Xml is returned as xml, while a value that
     * isNullOrEmpty accepts passes through as stored.
     */
    public String getResultType() {
        if (!CommonUtil.isNullOrEmpty(resultType)) {
            return resultType.toLowerCase();
        }
        return resultType;
    }

    public String getResultFileOrDirectory() {
        return resultFileOrDirectory;
    }

    public String getResultPrefix() {
        return resultPrefix;
    }

    public String getResultPostfix() {
        return resultPostfix;
    }
    public String getRemoveSystemLog() {
        return removeSystemLog;
    }
    /**
     * Lowercased on read only; the field, and therefore toString, keeps the caller's case.
     */
    public String getCoverageType() {
        if (!CommonUtil.isNullOrEmpty(coverageType)) {
            return coverageType.toLowerCase();
        }
        return coverageType;
    }
    public String getCoverageFileOrDirectory() {
        return coverageFileOrDirectory;
    }
    public String getCoveragePrefix() {
        return coveragePrefix;
    }
    public String getCoveragePostfix() {
        return coveragePostfix;
    }
    public String getCoverageHtmlDirectory() {
        return coverageHtmlDirectory;
    }
    public String getGoModuleName() {
        return goModuleName;
    }
    public String getGcovCsvFile() {
        return gcovCsvFile;
    }
    public String getPythonFunctionCoverageTxtFile() {
        return pythonFunctionCoverageTxtFile;
    }

    public String getUtgResultFileOrDirectory() {
        return utgResultFileOrDirectory;
    }

    public String getUtgCoverageFile() {
        return utgCoverageFile;
    }

    public String getManualCoverageFile() {
        return manualCoverageFile;
    }

    public String getUtgConstants() {
        return utgConstants;
    }

    /**
     * Returns the stored reference, so a caller can change the map this summary holds.
     */
    public Map<String, Object> getUtgConstantMap() {
        return utgConstantMap;
    }

    /**
     * The last of the four lowercasing getters; every other getter returns its field untouched.
     */
    public String getApiTestType() {
        if (!CommonUtil.isNullOrEmpty(apiTestType)) {
            return apiTestType.toLowerCase();
        }
        return apiTestType;
    }

    public String getApiListFile() {
        return apiListFile;
    }

    public String getApiListFileDelete() {
        return apiListFileDelete;
    }

    public String getApiNotUseDelete() {
        return apiNotUseDelete;
    }
    
    public String getGitRepositoryCheck() {
		return gitRepositoryCheck;
	}
	public String getSrcBasePath() {
		return srcBasePath;
	}
	public String getGitRepositoryPath() {
		return gitRepositoryPath;
	}
	public String getTargetExtensions() {
		return targetExtensions;
	}
	public String getGitRepositoryUrl() {
		return gitRepositoryUrl;
	}
	public String getGitBranch() {
		return gitBranch;
	}
	public String getGitRemote() {
		return gitRemote;
	}
	public String getDiffWhiteSpaceIgnore() {
		return diffWhiteSpaceIgnore;
	}
    public String getJenkinsUrl() {
        return jenkinsUrl;
    }
    /**
     * Collects the same values as UploadSummary in its own mutable fields. Each method stores its
     * arguments and returns this, so calls can be chained, and build() copies everything into a
     * new instance. Methods may be called in any order and more than once, with the last call for
     * a group winning. One Builder can produce many summaries. Each gets its own uploadDate, but
     * all share the same utgConstantMap reference.
     */
    public static class Builder {
        private String testJobId;
        private String uploadKey;
        /**
         * history and threshold default to 0 when their methods are not called; every other field
         * defaults to null.
         */
        private int history;
        private String testType;
        private String version;
        private String baseDate;
        private int threshold;
        private String thresholdType;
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
        private String utgResultFileOrDirectory;
        private String utgCoverageFile;
        private String manualCoverageFile;
        private String utgConstants;
        private Map<String, Object> utgConstantMap;
        private String goModuleName;
        private String gcovCsvFile;
        private String pythonFunctionCoverageTxtFile;

        private String apiTestType;
        private String apiListFile;
        private String apiListFileDelete;
        private String apiNotUseDelete;
		private String gitRepositoryCheck;
		private String srcBasePath;
		private String gitRepositoryPath;
		private String targetExtensions;
		private String gitRepositoryUrl;
		private String gitBranch;
		private String gitRemote;
		private String diffWhiteSpaceIgnore;
        private String jenkinsUrl;
        public Builder testJobId(String testJobId) {
            this.testJobId = testJobId;
            return this;
        }
        public Builder uploadKey(String uploadKey) {
            this.uploadKey = uploadKey;
            return this;
        }
        public Builder history(int history) {
            this.history = history;
            return this;
        }
        public Builder testType(String testType) {
            this.testType = testType;
            return this;
        }
        public Builder version(String version) {
            this.version = version;
            return this;
        }
        /**
         * Unboxes threshold into the int field immediately, so a null Integer throws
         * NullPointerException here rather than later in build().
         */
        public Builder resultMavenPluginConfig(String baseDate, Integer threshold, String thresholdType) {
            this.baseDate = baseDate;
            this.threshold = threshold;
            this.thresholdType = thresholdType;
            return this;
        }
        public Builder resultParam(String resultType, String resultFileOrDirectory, String resultPrefix, String resultPostfix, String removeSystemLog){
            this.resultType = resultType;
            this.resultFileOrDirectory = resultFileOrDirectory;
            this.resultPrefix = resultPrefix;
            this.resultPostfix = resultPostfix;
            this.removeSystemLog = removeSystemLog;
            return this;
        }
        public Builder coverageParam(String coverageType, String coverageFileOrDirectory, String coveragePrefix, String coveragePostfix, String coverageHtmlDirectory) {
            this.coverageType = coverageType;
            this.coverageFileOrDirectory = coverageFileOrDirectory;
            this.coveragePrefix = coveragePrefix;
            this.coveragePostfix = coveragePostfix;
            this.coverageHtmlDirectory = coverageHtmlDirectory;
            return this;
        }
        public Builder etcParam(String goModuleName, String gcovCsvFile, String pythonFunctionCoverageTxtFile) {
            this.goModuleName = goModuleName;
            this.gcovCsvFile = gcovCsvFile;
            this.pythonFunctionCoverageTxtFile = pythonFunctionCoverageTxtFile;
            return this;
        }
        /**
         * Keeps the map reference; build() passes that same reference on to each summary it
         * creates.
         */
        public Builder utgParam(String utgResultFileOrDirectory, String utgCoverageFile, String manualCoverageFile, String utgConstants, Map<String, Object> utgConstantMap) {
            this.utgResultFileOrDirectory = utgResultFileOrDirectory;
            this.utgCoverageFile = utgCoverageFile;
            this.manualCoverageFile = manualCoverageFile;
            this.utgConstants = utgConstants;
            this.utgConstantMap = utgConstantMap;
            return this;
        }
        public Builder apiCoverageParam(String apiTestType, String apiListFile,String apiListFileDelete, String apiNotUseDelete) {
            this.apiTestType = apiTestType;
            this.apiListFile = apiListFile;
            this.apiListFileDelete = apiListFileDelete;
            this.apiNotUseDelete = apiNotUseDelete;
            return this;
        }
        /**
         *  Source Diff(Git) 설정 정보
         */
        public Builder gitParam(String gitRepositoryCheck, String srcBasePath, String gitRepositoryPath, String targetExtensions
                ,  String gitRepositoryUrl,  String gitBranch, String gitRemote, String diffWhiteSpaceIgnore) {

            this.gitRepositoryCheck = gitRepositoryCheck;
            this.srcBasePath = srcBasePath;
            this.gitRepositoryPath = gitRepositoryPath;
            this.targetExtensions = targetExtensions;
            this.gitRepositoryUrl = gitRepositoryUrl;
            this.gitBranch = gitBranch;
            this.gitRemote = gitRemote;
            this.diffWhiteSpaceIgnore = diffWhiteSpaceIgnore;
            return this;
        }
        /**
         * Jenkins 설정 정보
         */
        public Builder jenkinsParam(String jenkinsUrl) {
            this.jenkinsUrl = jenkinsUrl;
            return this;
        }
        /**
         * Needs no field to be set and performs no validation. With nothing supplied, it yields a
         * summary whose text fields and map are null and whose numbers are 0.
         */
        public UploadSummary build() {
            // The constructor runs first, so uploadDate is stamped when build() is called, not
            // when the Builder was created or filled.
            UploadSummary uploadSummary = new UploadSummary(testJobId, uploadKey, history, testType, version);
            // Every group setter is called, even for groups never supplied. This is harmless,
            // because it writes the same null or 0 values a fresh instance already holds.
            uploadSummary.setResultMavenPluginConfig(baseDate, threshold, thresholdType);
            uploadSummary.setResultParam(resultType, resultFileOrDirectory, resultPrefix, resultPostfix, removeSystemLog);
            uploadSummary.setCoverageParam(coverageType, coverageFileOrDirectory, coveragePrefix, coveragePostfix, coverageHtmlDirectory);
            uploadSummary.setEtcParam(goModuleName, gcovCsvFile, pythonFunctionCoverageTxtFile);
            uploadSummary.setUtgParam(utgResultFileOrDirectory, utgCoverageFile, manualCoverageFile, utgConstants, utgConstantMap);
            uploadSummary.setApiCoverageParam(apiTestType, apiListFile, apiListFileDelete, apiNotUseDelete);
            uploadSummary.setGitParam(gitRepositoryCheck, srcBasePath, gitRepositoryPath, targetExtensions, gitRepositoryUrl, gitBranch, gitRemote, diffWhiteSpaceIgnore);
            // After this call, every field of the summary matches the Builder's current values,
            // except uploadDate, which only the constructor sets.
            uploadSummary.setJenkinsParam(jenkinsUrl);
            return uploadSummary;
        }
    }
    /**
     * Prints the raw fields, so testType, resultType, coverageType and apiTestType appear in their
     * stored case rather than lowercased as the getters return them. Null fields print as the text
     * null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UploadSummary{");
        sb.append("testJobId='").append(testJobId).append('\'');
        sb.append(", uploadKey='").append(uploadKey).append('\'');
        sb.append(", history=").append(history);
        sb.append(", testType='").append(testType).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", uploadDate='").append(uploadDate).append('\'');
        sb.append(", baseDate='").append(baseDate).append('\'');
        sb.append(", threshold=").append(threshold);
        sb.append(", thresholdType='").append(thresholdType).append('\'');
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
        sb.append(", goModuleName='").append(goModuleName).append('\'');
        sb.append(", gcovCsvFile='").append(gcovCsvFile).append('\'');
        sb.append(", pythonFunctionCoverageTxtFile='").append(pythonFunctionCoverageTxtFile).append('\'');
        sb.append(", utgResultFileOrDirectory='").append(utgResultFileOrDirectory).append('\'');
        sb.append(", utgCoverageFile='").append(utgCoverageFile).append('\'');
        sb.append(", manualCoverageFile='").append(manualCoverageFile).append('\'');
        sb.append(", utgConstants='").append(utgConstants).append('\'');
        // history, threshold and utgConstantMap are appended without surrounding quotes; the map
        // is rendered by its own toString.
        sb.append(", utgConstantMap=").append(utgConstantMap);
        sb.append(", apiTestType='").append(apiTestType).append('\'');
        sb.append(", apiListFile='").append(apiListFile).append('\'');
        sb.append(", apiListFileDelete='").append(apiListFileDelete).append('\'');
        sb.append(", apiNotUseDelete='").append(apiNotUseDelete).append('\'');
        sb.append(", gitRepositoryCheck='").append(gitRepositoryCheck).append('\'');
        sb.append(", srcBasePath='").append(srcBasePath).append('\'');
        sb.append(", gitRepositoryPath='").append(gitRepositoryPath).append('\'');
        sb.append(", targetExtensions='").append(targetExtensions).append('\'');
        sb.append(", gitRepositoryUrl='").append(gitRepositoryUrl).append('\'');
        sb.append(", gitBranch='").append(gitBranch).append('\'');
        sb.append(", gitRemote='").append(gitRemote).append('\'');
        sb.append(", diffWhiteSpaceIgnore='").append(diffWhiteSpaceIgnore).append('\'');
        sb.append(", jenkinsUrl='").append(jenkinsUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
