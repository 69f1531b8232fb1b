/*
 * Retrofit service definition for the result server, whose responses the Jackson converter
 * installed by RestApiUtil decodes into string-keyed maps. Every method except the deprecated key
 * check takes its full URL through @Url, which overrides the client's placeholder base URL.
 */
package com.samsung.sds.staf.util;

import com.samsung.sds.staf.model.UploadKeyVerification;
import com.samsung.sds.staf.model.UploadSummary;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface IRestApiUtil {
    @Deprecated
    @POST("/testopia/rest/testjob/uploadkey/verification")
    Call<Map<String, Object>> verifyUploadKey(
            @Body UploadKeyVerification uploadKeyVerification
    );

    @GET
    Call<Map<String, Object>> getResultMavenPluginConfig(
            @Url String url
    );

    /**
     * Sends text fields as a part map and files as a list of prebuilt parts in one multipart
     * request.
     */
    @Multipart
    @POST
    Call<Map<String, Object>> uploadResultAndCoverage(
            @Url String url,
            @PartMap Map<String, RequestBody> requestBodyMap,
            @Part List<MultipartBody.Part> filePartList
    );

    @POST
    Call<Map<String, Object>> uploadSummary(
            @Url String url,
            @Body UploadSummary uploadSummary
    );
}
