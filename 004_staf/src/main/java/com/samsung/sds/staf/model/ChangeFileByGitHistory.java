/*
 * Holds one changed file's path, change type and line counts from version history, and renders
 * them either as a JSON-like string or as a short log line. The change type is compared with
 * INSERT and MODIFY to decide whether the file is new and which counts are printed.
 */
package com.samsung.sds.staf.model;

public class ChangeFileByGitHistory {
    private String filePath;
    private String changeType;
    private int totalLines;
    private int addedLines;
    private int deletedLines;

    /**
     * Counts start at -1, marking them as not yet set; a file rendered before its setters run
     * shows -1.
     */
    public ChangeFileByGitHistory(String filePath) {
        this.filePath = filePath;
        this.totalLines = -1;
        this.addedLines = -1;
        this.deletedLines = -1;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(int totalLines) {
        this.totalLines = totalLines;
    }

    public int getAddedLines() {
        return addedLines;
    }

    public void setAddedLines(int addedLines) {
        this.addedLines = addedLines;
    }

    public int getDeletedLines() {
        return deletedLines;
    }

    public void setDeletedLines(int deletedLines) {
        this.deletedLines = deletedLines;
    }

    /**
     * Only the exact, case-sensitive value INSERT counts as new; a null change type gives false.
     */
    public boolean isNewFile() {
        return "INSERT".equals(changeType);
    }


    /**
     * Every value, numbers included, is quoted and appended without escaping, e.g.
     * {"filePath":"A.java", "changeType":"null", "totalLines":"-1", ...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");

        sb.append("\"filePath\"").append(":");
        sb.append("\"").append(filePath).append("\"");
        sb.append(", ");
        sb.append("\"changeType\"").append(":");
        sb.append("\"").append(changeType).append("\"");
        sb.append(", ");
        sb.append("\"totalLines\"").append(":");
        sb.append("\"").append(totalLines).append("\"");
        sb.append(", ");
        sb.append("\"addedLines\"").append(":");
        sb.append("\"").append(addedLines).append("\"");
        sb.append(", ");
        sb.append("\"deletedLines\"").append(":");
        sb.append("\"").append(deletedLines).append("\"");
        sb.append("}");

        return sb.toString();
    }


    // modify format:: FILE_NAME(total, -n|+m)
    //      total(전체라인수), n(삭제라인수), m(추가라인수), NEW(신규)
    public String toLogging() {
        // Example: A.java, MODIFY, 120 total, 3 deleted, 5 added gives A.java (120, -3|+5); INSERT
        // gives A.java (120, NEW). Any other type, or null, gives just the path and a trailing
        // space.
        StringBuilder sb = new StringBuilder();
        sb.append(filePath).append(" ");
        if ("INSERT".equals(changeType)) {
            sb.append("(").append(totalLines);
            sb.append(", NEW)");
        }
        else if ("MODIFY".equals(changeType)) {
            sb.append("(").append(totalLines);
            sb.append(", -").append(deletedLines);
            sb.append("|+").append(addedLines);
            sb.append(")");
        }
        return sb.toString();
    }
}
