/*
 * Client for the result server's REST endpoints: fetching plugin configuration, uploading test
 * results with coverage files as a multipart form, uploading a summary, and a deprecated upload
 * key check. Each public method builds a fresh Retrofit proxy of IRestApiUtil, forms its URL by
 * appending a path to the shared static server root, and runs the call synchronously. The
 * configuration fetch throws on failure, while the other methods log details and return -1, false
 * or null.
 */
package com.samsung.sds.staf.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.ResultMavenPluginConfig;
import com.samsung.sds.staf.model.UploadKeyVerification;
import com.samsung.sds.staf.model.UploadSummary;
import com.samsung.sds.staf.model.requestbody.TFilePart;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.model.requestbody.TStringPart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RestApiUtil {
    private static final Logger logger = TestopiaLogger.get(RestApiUtil.class);

    /**
     * Server root shared by all calls and read by each method when it runs, so the setter only
     * affects later calls. Every appended path begins with '/', so this value should not end with
     * one.
     */
    private static String testopiaUrl = "https://portal.example/testopia";

    public static void setTestopiaUrl(String url) {
        testopiaUrl = url;
    }

    private static IRestApiUtil initRetrofit() {
        /**
         * mapper setting
         */
        ObjectMapper objectMapper = new ObjectMapper();
        // Lenient Jackson settings: unknown response fields are ignored and unknown enum values
        // read as null, while null fields and null map values are left out of request JSON.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        /**
         * retrofit config
         */
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                        .baseUrl("http://localhost/");

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // A connect may take up to two minutes, and each read or write may wait up to one minute.
        httpClient
                .connectTimeout(2L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES);

        // In debug mode, request and response lines are logged but not bodies.
        if (TestopiaLogger.isPrintDebugLog()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            httpClient.addInterceptor(logging);
        }

        retrofitBuilder.client(httpClient.build());

        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(IRestApiUtil.class);
    }

    /**
     * Throws instead of returning null so that PluginUtil can log the message. A non-successful
     * HTTP status leaves Retrofit's body() null, which ends in the null-body exception below.
     */
    public static ResultMavenPluginConfig getResultMavenPluginConfig() throws Exception {
        String getResultMavenPluginConfigUrl = testopiaUrl + "/rest/openapi/result-maven-plugin/config";
        logger.fine("Call API: " + getResultMavenPluginConfigUrl);

        IRestApiUtil iRestApiUtil = RestApiUtil.initRetrofit();

        Map<String, Object> body;
        try {
            Response<Map<String, Object>> execute = iRestApiUtil
                    .getResultMavenPluginConfig(getResultMavenPluginConfigUrl)
                    .execute();
            body = execute.body();

            logger.fine("Response body: " + body);
        } catch (IOException e) {
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            throw new Exception("IOException occurred while get result-maven-plugin-config.");
        }

        if (body == null) {
            throw new Exception("Result-maven-plugin-config response body is null.");
        }

        return new ResultMavenPluginConfig(body);
    }

    /**
     * @return history number, or -1 when the upload fails
     */
    public static int uploadResultAndCoverage(String testJobId, String uploadKey, String gitRepositoryCheck, List<TPart> requestBodyList, String apiNotUseDelete) {
        // A null list means collecting parts failed upstream, so no request is sent.
        if (requestBodyList == null) {
            logger.severe("Exception occurred while collecting file part list.");
            return -1;
        }

        IRestApiUtil iRestApiUtil = RestApiUtil.initRetrofit();
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        List<MultipartBody.Part> fileList = new ArrayList<>();

        // An absent key is sent as an empty field, where a null would be dropped by the null-body
        // check below.
        if (CommonUtil.isNullOrEmpty(uploadKey)) {
            uploadKey = "";
        }

        // These parts are added to the caller's list, so that list must be mutable and holds these
        // four parts afterwards. Because they come last, they replace same-named string parts the
        // caller supplied.
        requestBodyList.add(new TStringPart("TestCycleId", testJobId));
        requestBodyList.add(new TStringPart("uploadKey", uploadKey));
        requestBodyList.add(new TStringPart("gitRepositoryCheck", gitRepositoryCheck));
        requestBodyList.add(new TStringPart("apiNotUseDelete", apiNotUseDelete));

        // One counter across all file parts makes form names unique: parts named result, result
        // and coverage become result0, result1 and coverage2.
        int count = 0;
        for (TPart part : requestBodyList) {
            if (part instanceof TStringPart) {
                // String parts share a map keyed by name, so a later part with the same name
                // replaces an earlier one. A part without a value, such as apiNotUseDelete in a
                // UNIT run, is left out.
                if (((TStringPart) part).body == null) {
                    continue;
                }
                requestBodyMap.put(part.name, RequestBody.create(MediaType.parse("text/plain"), ((TStringPart) part).body));
            } else if (part instanceof TFilePart) {
                File file = ((TFilePart) part).file;

                long fileSize = FileUtil.getFileMbSize(file);
                // A single oversized file aborts the whole upload before anything is sent.
                if (fileSize > Constants.MAX_FILE_SIZE_MB) {
                    logger.severe("Maximum file upload size is 100MB. File size is too large: " + file + " " + fileSize + "MB");
                    return -1;
                }

                fileList.add(
                        MultipartBody.Part.createFormData(
                                part.name + count,
                                file.getName(),
                                RequestBody.create(MultipartBody.FORM, file)
                        )
                );
                count++;
            } else {
                // A plain TPart or any other part type is dropped with a warning.
                logger.warning("Excluding unexpected parts while creating request body: " + part.name);
            }
        }

        logger.info("");
        logger.info("===== Send result data to Testopia by REST API =====");
        logger.warning("TestJob: " + testJobId);

        String uploadResultAndCoverageUrl = testopiaUrl + "/insert/junitresults";
        logger.fine("Call API: " + uploadResultAndCoverageUrl);
        logger.fine("Request body: " + requestBodyList);

        Response<Map<String, Object>> execute;
        try {
            // Blocks until the server answers or a timeout hits; network failures end here with
            // -1.
            execute = iRestApiUtil.uploadResultAndCoverage(uploadResultAndCoverageUrl, requestBodyMap, fileList).execute();
        } catch (IOException e) {
            logger.severe("IOException occurred while upload test result and coverage to Testopia server: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return -1;
        }

        int responseCode = execute.code();
        Map<String, Object> responseBody = execute.body();
        logger.fine("Response body: " + responseBody);

        // Success needs status 200 and a "history" key, whose value is read as an Integer.
        if (responseCode == 200 && responseBody != null && responseBody.containsKey("history")) {
            int history = (Integer) responseBody.get("history");
            logger.warning("History: " + history);
            logger.warning("Upload result to Testopia is complete!");
            return history;
        } else {
            // Every other outcome lands here, including a 200 without "history", where errorBody()
            // is null. The error body is parsed as JSON only to log its "message", and any failure
            // doing so falls back to a generic log line.
            try {
                ResponseBody errorResponseBody = execute.errorBody();
                Map<String, Object> errorResponseBodyMap = new HashMap<>();
                errorResponseBodyMap = new Gson().fromJson(errorResponseBody.string(), errorResponseBodyMap.getClass());
                logger.severe("Fail to upload test result and coverage to Testopia server: " + errorResponseBodyMap.get("message"));
            } catch (Exception e) {
                logger.severe("Fail to upload test result and coverage to Testopia server: fail to get message to server");
                if (TestopiaLogger.isPrintDebugLog()) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
    }

    /**
     * Returns true only for HTTP 200; any other status or an I/O error is logged and gives false.
     */
    public static boolean uploadSummary(UploadSummary uploadSummary) {
        IRestApiUtil iRestApiUtil = RestApiUtil.initRetrofit();

        String uploadSummaryUrl = testopiaUrl + "/insert/uploadsummary";
        logger.fine("Call API: " + uploadSummaryUrl);
        logger.fine("Request body: " + uploadSummary);

        Response<Map<String, Object>> execute;
        try {
            execute = iRestApiUtil.uploadSummary(uploadSummaryUrl, uploadSummary).execute();

            if (execute.code() == 200) {
                return true;
            }
        } catch (IOException e) {
            logger.severe("IOException occurred while upload summary to testopia server:" + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return false;
        }

        logger.severe("Exception occurred while upload summary to testopia server.");
        return false;
    }

    /**
     * @return null when response is not 200 and request fail.
     */
    @Deprecated
    public static UploadKeyVerification verifyUploadKey(String testJobId, String uploadKey) {
        // Status 200 builds the result from the response body, and 400 builds it from the error
        // body parsed with org.json. Any other status, a missing body or an I/O error gives null.
        IRestApiUtil iRestApiUtil = RestApiUtil.initRetrofit();

        try {
            UploadKeyVerification uploadKeyVerification = new UploadKeyVerification(testJobId, uploadKey);

            Response<Map<String, Object>> execute = iRestApiUtil.verifyUploadKey(uploadKeyVerification).execute();

            if (execute.code() == 200) {
                Map<String, Object> responseBody = execute.body();
                if (responseBody == null) {
                    return null;
                }
                return new UploadKeyVerification(responseBody);
            } else if (execute.code() == 400) {
                ResponseBody errorBody = execute.errorBody();
                if (errorBody == null) {
                    return null;
                } else {
                    return new UploadKeyVerification(new JSONObject(errorBody.string()).toMap());
                }
            }
        } catch (IOException e) {
            logger.severe("IOException occurred while verify upload key in testopia server: " + e.getMessage());
            return null;
        }

        return null;
    }
}
