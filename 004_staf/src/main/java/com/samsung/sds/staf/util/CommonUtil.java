package com.samsung.sds.staf.util;

public class CommonUtil {

    /**
     * Normalizes a source base path. Example: "\\src\\main\\" gives "src/main", "/./src" gives
     * "src", and null or empty gives "".
     */
    public static String convertSrcBasePath(String path) {
        if (CommonUtil.isNullOrEmpty(path)) {
            return "";
        }

        // Backslashes become '/' first, so the later checks only look for '/'. Then one trailing
        // '/', one leading '/' and one leading "./" are dropped, in that order.
        StringBuilder sb = new StringBuilder(path.replace("\\", "/"));

        if (sb.lastIndexOf("/") == sb.length() - 1) {
            sb.deleteCharAt(sb.lastIndexOf("/"));
        }

        if (sb.indexOf("/") == 0) {
            sb.deleteCharAt(0);
        }

        if (sb.indexOf("./") == 0) {
            sb.delete(0, 2);
        }

        return sb.toString();
    }

    /**
     * @return null when JENKINS_URL is not set
     */
    public static String getJenkinsUrl() {
        return getJenkinsUrl(null);
    }

    /**
     * @return null when no input is given and JENKINS_URL is not set
     */
    public static String getJenkinsUrl(String jenkinsUrlInput) {
        String jenkinsUrlVar = jenkinsUrlInput;
        if (jenkinsUrlInput == null) {
            jenkinsUrlVar = System.getenv("JENKINS_URL");
        }

        if (jenkinsUrlVar == null) {
            return null;
        }

        jenkinsUrlVar = jenkinsUrlVar.replace("https://", "");
        jenkinsUrlVar = jenkinsUrlVar.replace("http://", "");

        if (jenkinsUrlVar.endsWith("/")) {
            jenkinsUrlVar = jenkinsUrlVar.substring(0, jenkinsUrlVar.length() - 1);
        }

        return jenkinsUrlVar;
    }

    public static boolean isNullOrEmpty(String inputString) {
        return inputString == null || inputString.isEmpty();
    }

    /**
     * Remove a '/' or '\' in the first character of the string
     *
     * @param inputString
     * @return a string that does not start with a '/' or '\'
     */
    public static String removeFirstSeparator(String inputString) {
        // Only one separator is removed, so "//a" becomes "/a"; null input throws
        // NullPointerException.
        if (inputString.startsWith("\\") || inputString.startsWith("/")) {
            return inputString.substring(1);
        }

        return inputString;
    }

    /**
     * currentVersion, compareTargetVersion must be in the same versioning format.
     * <p>
     * return value, compareInt Values
     * -1 currentVersion < compareTargetVersion
     * 0 currentVersion = compareTargetVersion
     * 1 currentVersion > compareTargetVersion
     *
     * @param currentVersion
     * @param compareTargetVersion
     */
    public static int compareVersion(String currentVersion, String compareTargetVersion) {
        try {
            // Parts are compared as integers, so "1.10.0" is greater than "1.9.3"; parts past the
            // third are ignored.
            int cvMajor = Integer.parseInt(currentVersion.split("\\.")[0]);
            int cvMinor = Integer.parseInt(currentVersion.split("\\.")[1]);
            int cvPatch = Integer.parseInt(currentVersion.split("\\.")[2]);

            int ctvMajor = Integer.parseInt(compareTargetVersion.split("\\.")[0]);
            int ctvMinor = Integer.parseInt(compareTargetVersion.split("\\.")[1]);
            int ctvPatch = Integer.parseInt(compareTargetVersion.split("\\.")[2]);

            return cvMajor > ctvMajor ? 1 :
                    cvMajor == ctvMajor ?
                            cvMinor > ctvMinor ? 1 :
                                    cvMinor == ctvMinor ? Integer.compare(cvPatch, ctvPatch) : -1
                            : -1;
        } catch (Exception e) {
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            // Null input, fewer than three parts, or a non-numeric part such as "1.2.3-SNAPSHOT"
            // all report 0, the same as equal versions.
            return 0;
        }
    }
}
