/*
 * Typed view of a configuration map: the constructor casts each known key once, after which
 * threshold and the release fields stay fixed while baseDate and pluginVersion can be replaced
 * through setters.
 */
package com.samsung.sds.staf.model;

import java.util.Map;

public class ResultMavenPluginConfig {
    private String baseDate;
    private final int threshold;

    // about plugin update
    private final String type;
    private final String latestReleaseVersion;
    private final String latestReleaseDate;
    private final String minimumRequirementsVersion;

    /**
     * Not read from the map; stays null until setPluginVersion is called.
     */
    private String pluginVersion;


    /**
     * Missing string keys become null, but a missing or null threshold throws NullPointerException
     * on unboxing, and a value of another type throws ClassCastException.
     */
    public ResultMavenPluginConfig(Map<String, Object> map) {
        this.baseDate = (String)map.get("baseDate");
        this.threshold = (Integer)map.get("threshold");

        this.type = (String)map.get("type");
        this.latestReleaseVersion = (String)map.get("latestReleaseVersion");
        this.latestReleaseDate = (String)map.get("latestReleaseDate");
        this.minimumRequirementsVersion = (String)map.get("minimumRequirementsVersion");
    }


    public void setBaseDate(String baseDate) {
        this.baseDate = baseDate;
    }

    public String getBaseDate() {
        return baseDate;
    }

    public int getThreshold() {
        return threshold;
    }

    public String getType() {
        return type;
    }

    public String getLatestReleaseVersion() {
        return latestReleaseVersion;
    }

    public String getLatestReleaseDate() {
        return latestReleaseDate;
    }

    public String getMinimumRequirementsVersion() {
        return minimumRequirementsVersion;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }


    /**
     * Unset fields print as the text null, e.g. pluginVersion='null' before the setter runs.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResultMavenPluginConfig{");
        sb.append("baseDate='").append(baseDate).append('\'');
        sb.append(", threshold=").append(threshold);
        sb.append(", type='").append(type).append('\'');
        sb.append(", latestReleaseVersion='").append(latestReleaseVersion).append('\'');
        sb.append(", latestReleaseDate='").append(latestReleaseDate).append('\'');
        sb.append(", minimumRequirementsVersion='").append(minimumRequirementsVersion).append('\'');
        sb.append(", pluginVersion='").append(pluginVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
