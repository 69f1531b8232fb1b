/*
 * Opens a local Git repository with JGit and finds the commits made between a configured base date
 * and the end date from DateUtil. It diffs the tree before the oldest of those commits against the
 * newest, then narrows the changed files by extension and by size of change. The static init
 * builds an instance and runs generateChangedFileListByGitCommitHistory, which fills the
 * repository, remote, branch and changed-file fields in that order. It returns the instance, or
 * null when a step fails. The getters and printChangedFileInfoLogOnConsole read those fields, so
 * they only hold results on an instance that init returned.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.model.ChangeFileByGitHistory;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.ResultMavenPluginConfig;
import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.DateUtil;
import com.samsung.sds.staf.util.FileUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.patch.FileHeader;
import org.eclipse.jgit.patch.HunkHeader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.CommitTimeRevFilter;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;

public class GitHelper {

    private static final Logger logger = TestopiaLogger.get(GitHelper.class);

    public static final String GIT_INFO_FOLDER_NAME = ".git";

    /**
     * Filled only once the repository opens; gitRepositoryPath holds the .git directory path, not
     * the working tree.
     */
    private String gitRepositoryPath;
    private String gitRepositoryUrl;
    private List<String> targetExtensions;
    /**
     * threshold, thresholdType and baseDate are copied from the plugin config in the constructor.
     * baseDate sets the start of the commit range, and the other two drive filterFilesByThreshold.
     */
    private int threshold;
    private String thresholdType;
    private String baseDate;

    // git info
    private Repository repository;
    private String gitBranch;
    private String gitRemote;
    private String diffWhiteSpaceIgnore;

    /**
     * Holds every non-deleted change whose extension passes, before threshold filtering; the two
     * lists below are derived from it at the end of generation.
     */
    private List<ChangeFileByGitHistory> changedAllFileInfoList;
    private List<ChangeFileByGitHistory> changedFilteredFileInfoList;
    private List<String> changedFilteredFilePathList;

    /**
     * A null or empty extension list falls back to Constants.GIT_FILTER_TARGET_EXTENSIONS, and a
     * list containing * turns the extension filter off in filterDiff. File suffixes are lowercased
     * before contains is checked, so an entry only matches when written in lowercase without the
     * dot.
     */
    public GitHelper(List<String> targetExtensions, ResultMavenPluginConfig resultMavenPluginConfig) {
        if(targetExtensions != null && targetExtensions.size() != 0) {
            this.targetExtensions = targetExtensions;
        }
        else {
            this.targetExtensions = Constants.GIT_FILTER_TARGET_EXTENSIONS;
        }

        this.threshold = resultMavenPluginConfig.getThreshold();
        this.thresholdType = resultMavenPluginConfig.getType();
        this.baseDate = resultMavenPluginConfig.getBaseDate();
    }

    /**
     * Returns null when opening the repository, reading the branch, parsing dates, finding
     * commits, diffing or filtering fails. It throws a RuntimeException when the remote has no
     * url, so callers must handle both outcomes.
     */
    public static GitHelper init(List<String> targetExtensions, ResultMavenPluginConfig resultMavenPluginConfig, String gitRepositoryPath, String gitRemote, String diffWhiteSpaceIgnore) throws Exception {
        return new GitHelper(targetExtensions, resultMavenPluginConfig).generateChangedFileListByGitCommitHistory(gitRepositoryPath, gitRemote, diffWhiteSpaceIgnore);
    }

    public String getGitRepositoryPath() {
        return gitRepositoryPath;
    }

    public String getGitRepositoryUrl() {
        return gitRepositoryUrl;
    }

    public String getGitBranch() {
        return gitBranch;
    }

    public String getDiffWhiteSpaceIgnore() {
        return diffWhiteSpaceIgnore;
    }

    public String getGitRemote() {
        return gitRemote;
    }

    public List<String> getChangedFilteredFilePathList() {
        return changedFilteredFilePathList;
    }

    public List<ChangeFileByGitHistory> getChangedFilteredFileInfoList() {
        return changedFilteredFileInfoList;
    }

    /**
     * Steps run in order: open repository, read remote url and branch, parse dates, find commits,
     * diff, filter. Each returns null on failure.
     */
    private GitHelper generateChangedFileListByGitCommitHistory(String gitRepositoryPath, String gitRemote, String diffWhiteSpaceIgnore) throws Exception {
        logger.info("Start filtering changed file list after " + baseDate + " by git commit history.");
        logger.info("Target file extensions: " + targetExtensions.toString());

        // set git info from gitRepositoryPath
        repository = getRepositoryByInput(gitRepositoryPath);

        if(repository == null) {
            return null;
        } else {
            this.gitRepositoryPath = repository.getDirectory().getPath();
            // Reads remote.<gitRemote>.url from the repository config, so gitRemote must name a
            // configured remote such as origin or upstream.
            gitRepositoryUrl = repository.getConfig().getString("remote", gitRemote, "url");
            if (gitRepositoryUrl == null) {
                throw new RuntimeException("Cannot extract git repository url info. Please check whether upstream or origin through 'git remote -v' command.");
            }
            if(gitRepositoryUrl.endsWith("/")) {
                gitRepositoryUrl = gitRepositoryUrl.substring(0, gitRepositoryUrl.length() - 1);
            }
            this.gitRemote = gitRemote;
            logger.info("Git repository path: " + this.gitRepositoryPath);
            logger.info("Git repository url: " + gitRepositoryUrl);
            logger.fine("Git remote: " + this.gitRemote);
        }
        try {
            // The branch must be read before findCommitsInPeriod, which uses gitBranch to choose
            // where the log starts.
            gitBranch = repository.getBranch();
        } catch (IOException e) {
            logger.warning("IOException occurred during get git branch info: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }

        Date startDate, endDate;
        try{
            startDate = DateUtil.parseStartDate(baseDate);
            endDate = DateUtil.parseEndDate();
        } catch (Exception e) {
            logger.warning("Exception occurred during parse commit date: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }

        RevCommit[] commitsInPeriod;
        try {
            commitsInPeriod = findCommitsInPeriod(startDate, endDate);
        } catch (Exception e) {
            logger.warning("Exception occurred during find commits in period: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
        List<DiffEntry> diffsBetweenCommits;
        try {
            diffsBetweenCommits = getDiffsBetweenCommits(commitsInPeriod[0], commitsInPeriod[1]);
        } catch (Exception e) {
            logger.warning("Exception occurred during get diffs between commits: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            changedAllFileInfoList = filterDiff(diffsBetweenCommits,  diffWhiteSpaceIgnore);
        } catch (Exception e) {
            logger.warning("Exception occurred during get changed file list by filtering diffs between commits: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }

        this.diffWhiteSpaceIgnore = diffWhiteSpaceIgnore;
        changedFilteredFileInfoList = filterFilesByThreshold();

        // Each path is wrapped in literal double quotes, so src/App.java becomes "src/App.java"
        // with the quote characters; the info list keeps bare paths.
        changedFilteredFilePathList = changedFilteredFileInfoList.stream()
                .map(changeFileByGitHistory -> "\"" + changeFileByGitHistory.getFilePath() + "\"")
                .collect(Collectors.toList());

        return this;
    }

    public void printChangedFileInfoLogOnConsole() {
        if (changedFilteredFileInfoList.size() < 1) {
            logger.info("Unable to detect new or changed files after " + baseDate);
        } else {
            logger.info("# New or changed(greater than " + threshold + " " + thresholdType + ") files after " + baseDate);
            for(int i = 0; i < changedFilteredFileInfoList.size(); i++) {
                // %3s right-aligns the 1-based position, giving prefixes such as [  1] and [ 12].
                String fileInfoLog = String.format("[%3s", (i + 1)) + "] " + changedFilteredFileInfoList.get(i).toLogging();
                logger.info(fileInfoLog);
            }
            logger.info("# Total " + changedFilteredFileInfoList.size() + " file(s) filtered.");
        }
    }

    /**
     * setMustExist(true) makes build throw when the .git directory is absent. That failure becomes
     * a null return here and stops generation.
     */
    private Repository getRepositoryByInput(String repoLocation) {
        FileRepositoryBuilder fileRepositoryBuilder = new FileRepositoryBuilder();
        File path = new File(convertGitRepositoryPath(repoLocation));
        try {
            Repository repository = fileRepositoryBuilder
                    .setGitDir(path.getCanonicalFile())
                    .readEnvironment()
                    .findGitDir()
                    .setMustExist(true)
                    .build();
            return repository;
        } catch (IOException e) {
            logger.warning("IOException occurred during get git repository info: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Maps a user path to its .git directory. Null or empty gives ./.git, C:\work\repo gives
     * C:/work/repo/.git and repo/ gives repo/.git. A path already ending in .git is returned
     * unchanged, backslashes included.
     */
    private String convertGitRepositoryPath(String path) {
        if(CommonUtil.isNullOrEmpty(path)) {
            return "./" + GitHelper.GIT_INFO_FOLDER_NAME;
        }

        if(!path.endsWith(GitHelper.GIT_INFO_FOLDER_NAME)) {
            path = path.replace("\\", "/");
            path += path.endsWith("/") ? GIT_INFO_FOLDER_NAME : "/" + GIT_INFO_FOLDER_NAME;
        }
        return path;
    }

    /**
     * Returns two elements: the parent of the oldest commit in the range and the newest commit.
     * Oldest and newest are judged by commit time, not by log order.
     */
    private RevCommit[] findCommitsInPeriod(final Date since, final Date until) throws Exception {
        RevCommit firstCommit = null;
        RevCommit lastCommit = null;
        Git git = new Git(repository);
        // A non-empty branch name must resolve in the repository. An empty name skips this check,
        // and the log below starts from HEAD.
        if(!"".equals(gitBranch) && repository.resolve(gitBranch) == null) {
            throw new Exception("Check git branch [" + gitBranch + "]");
        }
        Iterable<RevCommit> commits;
        if("".equals(gitBranch)) {
            commits = git.log().setRevFilter(CommitTimeRevFilter.between(since, until)).call();
            logger.info("Git branch: " + repository.getBranch());
        }
        else {
            commits = git.log().add(repository.resolve(gitBranch)).setRevFilter(CommitTimeRevFilter.between(since, until)).call();
            logger.info("Git branch: " + gitBranch);
        }

        // The strict comparisons keep the first commit seen when several share the same commit
        // time.
        for (RevCommit commit: commits){
            if(firstCommit == null) {
                firstCommit = commit;
            }
            else if(firstCommit.getCommitTime() > commit.getCommitTime()) {
                firstCommit = commit;
            }

            if (lastCommit == null) {
                lastCommit = commit;
            }
            else if (lastCommit.getCommitTime() < commit.getCommitTime()) {
                lastCommit = commit;
            }
        }

        // An empty range throws, and the caller logs it and returns null.
        if(firstCommit == null) {
            throw new Exception("No Commits between "+ since + " and " + until);
        }

        // diff starts from the parent of the oldest commit; a root commit has none
        try{
            firstCommit = firstCommit.getParent(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A null base makes prepareTreeParser return an empty tree, so every file in the
            // newest commit is reported as added.
            firstCommit = null;
        }

        return new RevCommit[]{firstCommit, lastCommit};
    }

    private List<DiffEntry> getDiffsBetweenCommits(RevCommit startCommit, RevCommit endCommit) throws IOException, GitAPIException {
        return new Git(repository).diff()
                .setOldTree(prepareTreeParser(startCommit))
                .setNewTree(prepareTreeParser(endCommit))
                .call();
    }

    /**
     * A null commit leaves the parser unset, which JGit treats as an empty tree; otherwise the
     * parser is positioned on the commit's root tree.
     */
    private AbstractTreeIterator prepareTreeParser(RevCommit commit) throws IOException {
        try(RevWalk walk = new RevWalk(repository)) {
            CanonicalTreeParser treeParser = new CanonicalTreeParser();
            if(commit != null) {
                RevTree tree = walk.parseTree(commit.getTree().getId());
                try (ObjectReader reader = repository.newObjectReader()) {
                    treeParser.reset(reader, tree.getId());
                }
                walk.dispose();
            }
            return treeParser;
        }
    }
    /**
     * The diff supplies the change type and, for modifications, the added and deleted line counts.
     * The total line count is read from the file on disk, so it reflects the checkout rather than
     * the newest commit.
     */
    private List<ChangeFileByGitHistory> filterDiff(List<DiffEntry> diffs, String diffWhiteSpaceIgnore) throws Exception {
        List<ChangeFileByGitHistory> changeFileByGitHistoryList = new ArrayList<>();
        boolean extensionCheck = !targetExtensions.contains("*");
        RawTextComparator diffComparator = RawTextComparator.DEFAULT;
        // The value true, in any letter case, makes lines that differ only in whitespace compare
        // equal, so they are not counted.
        if("true".equalsIgnoreCase(diffWhiteSpaceIgnore)) {
            diffComparator = RawTextComparator.WS_IGNORE_ALL;
        }

        final int BUFFER_SIZE = 1024;
        ByteArrayOutputStream diffOutput = new ByteArrayOutputStream(BUFFER_SIZE);
        DiffFormatter df = new DiffFormatter(diffOutput);
        df.setRepository(repository);
        // Zero context lines keeps each hunk to the changed lines; the counts come from the edits
        // either way.
        df.setContext(0);
        df.setDiffComparator(diffComparator);

        for (DiffEntry diff : diffs) {
            String filePath = diff.getNewPath();
            ChangeFileByGitHistory changeFileByGitHistory = new ChangeFileByGitHistory(filePath);
            int lineAdded = 0;
            int lineDeleted = 0;

            // Deleted files are dropped. ADD, COPY and RENAME entries fall to the else branch and
            // are marked INSERT with no line counts.
            if ("DELETE".equals(diff.getChangeType().name())) {
                continue;
            } else if ("MODIFY".equals(diff.getChangeType().name())) {
                FileHeader fileHeader = df.toFileHeader(diff);

                for (HunkHeader hunk : fileHeader.getHunks()) {
                    EditList edits = hunk.toEditList();
                    for(Edit edit : edits) {
                        // A REPLACE counts both sides, e.g. 2 old lines replaced by 3 new ones
                        // adds 2 to deleted and 3 to added.
                        switch (edit.getType()) {
                            case INSERT:
                                lineAdded += edit.getLengthB();
                                break;
                            case DELETE:
                                lineDeleted += edit.getLengthA();
                                break;
                            case REPLACE:
                                lineDeleted += edit.getLengthA();
                                lineAdded += edit.getLengthB();
                                break;
                            case EMPTY:
                                break;
                        }
                    }
                }
                changeFileByGitHistory.setAddedLines(lineAdded);
                changeFileByGitHistory.setDeletedLines(lineDeleted);
                changeFileByGitHistory.setChangeType("MODIFY");
            } else {
                changeFileByGitHistory.setChangeType("INSERT");
            }

            // The extension check runs after the diff is measured, so excluded files are still
            // formatted. The suffix is the text after the last dot, lowercased, so src/Main.JAVA
            // gives java. A path with no dot, such as dir/Makefile, uses the whole lowercased path
            // as its suffix.
            if(extensionCheck) {
                String[] splits = filePath.split("\\.");
                String extension = splits[splits.length - 1];
                if (!CommonUtil.isNullOrEmpty(extension) && !targetExtensions.contains(extension.toLowerCase())) {
                    continue;
                }
            }

            // repository.getDirectory() is the .git folder, so going up one level reaches the
            // working tree root before the repository-relative path is appended.
            String fullFilePath = repository.getDirectory() + File.separator + ".." + File.separator + changeFileByGitHistory.getFilePath();
            int fileLineCount = FileUtil.getFileLineCount(fullFilePath);
            changeFileByGitHistory.setTotalLines(fileLineCount);
            changeFileByGitHistoryList.add(changeFileByGitHistory);
        }
        df.close();

        return changeFileByGitHistoryList;
    }

    /**
     * Entries whose isNewFile is true are kept without any check. For type line, a file passes
     * when added plus deleted exceeds threshold: threshold 10 keeps 6 + 5 = 11 but not 5 + 5. For
     * type percent, only added lines count against the total, so 30 of 200 gives 0.15 and passes
     * threshold 10 (0.10). Any other type keeps only new files.
     */
    private List<ChangeFileByGitHistory> filterFilesByThreshold() {
        List<ChangeFileByGitHistory> changedFileList = new ArrayList<>();
        for(ChangeFileByGitHistory cf : changedAllFileInfoList) {
            if(cf.isNewFile()) {
                changedFileList.add(cf);
                continue;
            }
            int addedLines = cf.getAddedLines();
            int deletedLines = cf.getDeletedLines();
            int totalLines = cf.getTotalLines();
            if("line".equalsIgnoreCase(thresholdType)) {
                if (addedLines + deletedLines > threshold) {
                    changedFileList.add(cf);
                }
            }
            else if("percent".equalsIgnoreCase(thresholdType)) {
                // When totalLines is 0, the double division gives Infinity if added lines are
                // above zero, which passes. Zero added gives NaN, which fails every comparison.
                double modifiedRate = (double) addedLines / totalLines;
                double baseRate = (double) threshold / 100;
                if (modifiedRate > baseRate) {
                    changedFileList.add(cf);
                }
            }
        }
        return changedFileList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GitHelper{");
        sb.append("gitRepositoryPath='").append(gitRepositoryPath).append('\'');
        sb.append(", gitRepositoryUrl='").append(gitRepositoryUrl).append('\'');
        sb.append(", targetExtensions=").append(targetExtensions);
        sb.append(", threshold=").append(threshold);
        sb.append(", thresholdType='").append(thresholdType).append('\'');
        sb.append(", baseDate='").append(baseDate).append('\'');
        sb.append(", repository=").append(repository);
        sb.append(", gitBranch='").append(gitBranch).append('\'');
        sb.append(", gitRemote='").append(gitRemote).append('\'');
        sb.append(", diffWhiteSpaceIgnore='").append(diffWhiteSpaceIgnore).append('\'');
        sb.append(", changedAllFileInfoList=").append(changedAllFileInfoList);
        sb.append(", changedFilteredFileInfoList=").append(changedFilteredFileInfoList);
        sb.append(", changedFilteredFilePathList=").append(changedFilteredFilePathList);
        sb.append('}');
        return sb.toString();
    }
}
