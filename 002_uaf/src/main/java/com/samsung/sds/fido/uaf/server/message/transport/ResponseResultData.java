/*
 * Holds the result of handling a UAF response (status code, user ID, server data, registration IDs
 * and extra properties) and moves it to and from JSON with Gson. Outgoing values are put together
 * through the nested Builder, whose build() creates the object and runs validate(). Incoming JSON
 * goes through fromJson(), which also ends in validate(). There are no setters, so values are
 * fixed once an object is built or parsed.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthResponseOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegResponseOut;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 응답 처리 결과(상태 코드, 사용자 ID, 서버 데이터, 등록 ID)를 담는 메시지 클래스.
 *
 * 메시지는 JSON 문자열로 변환된다.
 *
 */
public class ResponseResultData implements Message {
  /**
   * Boxed rather than int because Gson leaves it null when the JSON lacks the field, and
   * validate() rejects that case.
   */
  private final Integer statusCode;
  private final String userId;
  private final String serverData;
  /**
   * Goes into the JSON and toString() but is never checked by validate(); newBuilder(int) leaves
   * it null.
   */
  private final Properties extendValues;
  private final List<String> registrationIds;

  private ResponseResultData(Builder builder) {
    super();

    this.statusCode = builder.statusCode;
    this.userId = builder.userId;
    this.serverData = builder.serverData;
    this.extendValues = builder.extendValues;
    this.registrationIds = builder.registrationIds;
  }

  public static Builder newBuilder(int statusCode) {
    return new Builder(statusCode);
  }

  public static Builder newBuilder(int statusCode, Properties extendValues) {
    return new Builder(statusCode).setExtendValues(extendValues);
  }

  public static ResponseResultData fromJson(String jsonString) {
    ResponseResultData responseResultData;
    try {
      // Gson fills the fields reflectively and does not use the private constructor, so only the
      // validate() call below enforces the rules on parsed data.
      responseResultData = new Gson().fromJson(jsonString, ResponseResultData.class);
    } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
      throw new IllegalArgumentException(e);
    }

    // Gson can return null without throwing, so that case is rejected here before validate() would
    // dereference it.
    Preconditions.checkArgument(null != responseResultData, "gson.fromJson() return NULL");

    responseResultData.validate();
    return responseResultData;
  }

  public int getStatusCode() {
    return this.statusCode;
  }

  public String getUserId() {
    return this.userId;
  }

  public String getServerData() {
    return this.serverData;
  }

  public Properties getExtendValues() {
    return this.extendValues;
  }

  public List<String> getRegistrationIds() {
    if (null == this.registrationIds) {
      return null;
    }

    // Returns a copy so callers cannot change this object's list. ImmutableList rejects null
    // elements, which validate() has already excluded for built or parsed instances.
    return ImmutableList.copyOf(this.registrationIds);
  }

  @Override
  public String toJson() {
    return new Gson().toJson(this);
  }

  @Override
  public void validate() {
    Preconditions.checkState(null != this.statusCode, "statusCode is NULL");
    Preconditions.checkState(UafStatusCode.contains(this.statusCode.intValue()),
        "statusCode is invalid(" + statusCode + ").");

    if (null != this.userId) {
      Preconditions.checkState(!this.userId.isEmpty(), "userId is EMPTY");
    }

    if (null != this.serverData) {
      // Bounds are inclusive: 1536 characters pass, while 0 or 1537 fail. Null skips the check, so
      // an absent value is allowed but an empty one is not.
      Preconditions.checkState(Range.closed(1, 1536)
                                                       .contains(this.serverData.length()),
          "Length of serverData is invalid(cur:%d, max:1536)",
          this.serverData.length());
    }

    // A null list is accepted, but a present list needs at least one ID, and each ID must be
    // non-null and non-empty.
    if (null != this.registrationIds) {
      Preconditions.checkState(!this.registrationIds.isEmpty(), "registrationIds is EMPTY");

      for (String registrationId : this.registrationIds) {
        Preconditions.checkState(null != registrationId, "registrationIds has NULL");
        Preconditions.checkState(!registrationId.isEmpty(), "registrationIds has EMPTY");
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ResponseResultData{");
    builder.append("statusCode=").append(statusCode);
    builder.append(", userId='").append(userId).append('\'');
    builder.append(", serverData='").append(serverData).append('\'');
    builder.append(", registrationIds=").append(registrationIds);
    builder.append(", extendValues=").append(extendValues);
    builder.append('}');
    return builder.toString();
  }

  /**
   * Typed as both RegResponseOut and AuthResponseOut, so the transfer factory can hand the same
   * builder to registration and authentication.
   */
  public static final class Builder implements Message.Builder, RegResponseOut, AuthResponseOut {
    private final int statusCode;
    private String userId;
    private String serverData;
    private Properties extendValues;
    private List<String> registrationIds;

    private Builder(int statusCode) {
      super();

      this.statusCode = statusCode;
    }

    @Override
    public Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public Builder setServerData(String serverData) {
      this.serverData = serverData;
      return this;
    }

    public Builder setExtendValues(Properties extendValues) {
      this.extendValues = extendValues;
      return this;
    }

    @Override
    public Builder setRegistrationIds(List<String> registrationIds) {
      // A null argument keeps any earlier list. Otherwise the list is copied, so later changes by
      // the caller don't reach the built object.
      if(null != registrationIds) {
        this.registrationIds = new ArrayList<>(registrationIds);
      }

      return this;
    }

    @Override
    public String toJson() {
      // Builds and validates on every call, so an invalid setting throws IllegalStateException
      // here instead of producing JSON.
      return build().toJson();
    }

    @Override
    public ResponseResultData build() {
      ResponseResultData object = new ResponseResultData(this);
      object.validate();
      return object;
    }
  }

}
