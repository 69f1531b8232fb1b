package com.samsung.sds.staf.model;

import java.util.Map;

/**
 * A test job id with its upload key, as sent to the server and as answered by it.
 */
public class UploadKeyVerification {
    private final String testJobId;
    private final String uploadKey;

    public UploadKeyVerification(String testJobId, String uploadKey) {
        this.testJobId = testJobId;
        this.uploadKey = uploadKey;
    }

    public UploadKeyVerification(Map<String, Object> map) {
        this(map.get("testJobId") == null ? null : String.valueOf(map.get("testJobId")),
                map.get("uploadKey") == null ? null : String.valueOf(map.get("uploadKey")));
    }

    public String getTestJobId() {
        return testJobId;
    }

    public String getUploadKey() {
        return uploadKey;
    }
}
