/*
 * Finds this plugin's own version in a bundled properties file and checks it against the version
 * policy the server publishes. The server config comes from RestApiUtil and versions are compared
 * with CommonUtil.compareVersion. The run is then either refused with null or given the config
 * stamped with the local version.
 */
package com.samsung.sds.staf.util;

import com.samsung.sds.staf.model.ResultMavenPluginConfig;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public class PluginUtil {
    private static final Logger logger = TestopiaLogger.get(PluginUtil.class);

    /**
     * Reads plugin.version from version.properties on the class path. A missing resource makes
     * Properties.load throw, which is caught and gives null, and a missing key also gives null.
     */
    public static String getPluginVersion() {
        String pluginVersion;

        try (InputStream is = CommonUtil.class.getClassLoader().getResourceAsStream("version.properties")) {
            Properties properties = new Properties();
            properties.load(is);
            pluginVersion = properties.getProperty("plugin.version");
        } catch (Exception e) {
            logger.warning("Error occurred when get plugin version.");
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }

        return pluginVersion;
    }

    /**
     * @return null when the request fails or this version is no longer supported
     */
    public static ResultMavenPluginConfig getPluginConfigInfoFromWebPortal() {
        ResultMavenPluginConfig pluginConfig;
        try {
            pluginConfig = RestApiUtil.getResultMavenPluginConfig();
        } catch (Exception e) {
            logger.warning("Cannot call rest api to Testopia webportal server: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * plugin version compare
         */
        String pluginVersion = getPluginVersion();
        String latestReleaseVersion = pluginConfig.getLatestReleaseVersion();
        String minimumRequirementsVersion = pluginConfig.getMinimumRequirementsVersion();

        // The checks run only when the server sends both versions. compareVersion returns 0 on any
        // parse failure, a null local version included, so that case passes the minimum check.
        if (latestReleaseVersion != null && minimumRequirementsVersion != null) {
            int versionCompareToMinimumVersion = CommonUtil.compareVersion(pluginVersion, minimumRequirementsVersion);
            // For example, local 1.2.3 against a minimum of 1.3.0 gives -1, and the run is
            // refused.
            if (versionCompareToMinimumVersion < 0) {
                logger.severe("This version is no longer supported. minimum supported version: " + minimumRequirementsVersion);
                logger.warning("Testopia download center: https://portal.example/testopia/main/downloadcenter");
                logger.warning("result-maven-plugin release note: https://code.portal.example/testopia/result-maven-plugin/releases");
                logger.info("");
                return null;
            }

            // Being behind the latest release only warns, as with 1.2.3 against 1.2.5; a newer
            // local version logs nothing.
            int versionCompareToLatestVersion = CommonUtil.compareVersion(pluginVersion, latestReleaseVersion);
            if (versionCompareToLatestVersion < 0) {
                logger.warning("New version has been released(" + pluginConfig.getLatestReleaseDate() + "). Latest release version: " + pluginConfig.getLatestReleaseVersion());
                logger.warning("Testopia download center: https://portal.example/testopia/main/downloadcenter");
                logger.warning("result-maven-plugin release note: https://code.portal.example/testopia/result-maven-plugin/releases");
            } else if (versionCompareToLatestVersion == 0) {
                logger.warning("Current version is latest release version.");
            }
        }

        logger.info("");

        // The local version stored here may be null.
        pluginConfig.setPluginVersion(pluginVersion);
        return pluginConfig;
    }
}
