/*
 * Models the immutable reply a server sends back: a required status code and optional description,
 * tokens, redirect location, post data, new UAF request and detailed status. The Builder takes the
 * status code up front and the rest through setters; build and fromJson both run validate, which
 * also validates each token in turn. The token list is copied when set on the builder and again
 * when read, so callers never share it with the message.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse implements Message {

  private final Integer statusCode;
  private final String description;
  private final List<Token> additionalTokens;

  private final String location;
  private final String postData;

  private final String newUAFRequest;
  private final Integer detailedStatusCode;

  private final String detailedStatusMessage;

  /**
   * The token list assigned here is the copy made by the builder's setter, so changing the
   * caller's original list later leaves this response untouched.
   */
  private ServerResponse(Builder builder) {
    statusCode = builder.mStatusCode;
    description = builder.mDescription;
    additionalTokens = builder.mAdditionalTokens;
    location = builder.mLocation;
    postData = builder.mPostData;
    newUAFRequest = builder.mNewUafRequest;
    detailedStatusCode = builder.mDetailedStatusCode;
    detailedStatusMessage = builder.mDetailedStatusMessage;
  }

  public static Builder newBuilder(int statusCode) {
    return new Builder(statusCode);
  }

  /**
   * Gson failures and a null result become IllegalArgumentException; rule breaks, including one in
   * any nested token, throw IllegalStateException from validate.
   */
  public static ServerResponse fromJson(String json) {
    final ServerResponse response;
    try {
      response = GsonHelper.fromJson(json, ServerResponse.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException(e);
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(e);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(e);
    } catch (JsonIOException e) {
      throw new IllegalArgumentException(e);
    }
    Preconditions.checkArgument(null != response, "gson.fromJson() return NULL");
    response.validate();
    return response;
  }

  @Override
  public String toJson() {
    return GsonHelper.getGson().toJson(this);
  }

  /**
   * Optional strings must be non-empty when present; a token list, when present, must hold at
   * least one entry, no null entries, and tokens that each pass their own check, so a list with
   * one token of type "FOO" fails; detailed status fields are not checked.
   */
  @Override
  public void validate() {
    Preconditions.checkState(null != statusCode, "statusCode is NULL");
    Preconditions.checkState(UafStatusCode.contains(statusCode), "statusCode is invalid("
        + statusCode + ").");
    if (null != description) {
      Preconditions.checkState(!description.isEmpty(), "description is EMPTY");
    }
    if (null != additionalTokens) {
      Preconditions.checkState(!additionalTokens.isEmpty(), "additionalTokens is EMPTY");
      for (Token t : additionalTokens) {
        Preconditions.checkState(null != t, "additionalTokens has NULL");
        t.validate();
      }
    }
    if (null != location) {
      Preconditions.checkState(!location.isEmpty(), "location is EMPTY");
    }
    if (null != postData) {
      Preconditions.checkState(!postData.isEmpty(), "postData is EMPTY");
    }
    if (null != newUAFRequest) {
      Preconditions.checkState(!newUAFRequest.isEmpty(), "newUAFRequest is EMPTY");
    }
  }

  /**
   * Unboxing relies on validate having rejected a null status code during build or fromJson.
   */
  public int getStatusCode() {
    return statusCode;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Absence is reported as null rather than an empty list, matching validate, which rejects an
   * empty token list; the result is a fresh immutable copy, so callers cannot alter the stored
   * tokens.
   */
  public List<Token> getAdditionalTokenList() {
    if (null == additionalTokens) {
      return null;
    }
    return ImmutableList.copyOf(additionalTokens);
  }

  public String getLocation() {
    return location;
  }

  public String getPostData() {
    return postData;
  }

  public String getNewUafRequest() {
    return newUAFRequest;
  }

  @Override
  public String toString() {
    return "ServerResponse{" + "statusCode=" + UafStatusCode.stringValueOf(statusCode)
        + ", description='" + description + '\'' + ", additionalTokens=" + additionalTokens
        + ", location='" + location + '\'' + ", postData='" + postData + '\'' + ", newUAFRequest='"
        + newUAFRequest + '\'' + ", detailedStatusCode='" + detailedStatusCode + '\''
        + ", detailedStatusMessage='" + detailedStatusMessage + '\'' + '}';
  }

  public static final class Builder implements Message.Builder {

    private final Integer mStatusCode;
    private String mDescription;
    private List<Token> mAdditionalTokens;

    private String mLocation;
    private String mPostData;

    private String mNewUafRequest;
    private Integer mDetailedStatusCode;
    private String mDetailedStatusMessage;

    private Builder(int statusCode) {
      mStatusCode = statusCode;
    }

    @Override
    public ServerResponse build() {
      // Validating here makes an empty token list or a bad token fail at build time.
      final ServerResponse response = new ServerResponse(this);
      response.validate();
      return response;
    }

    public Builder setDescription(String description) {
      this.mDescription = description;
      return this;
    }

    /**
     * The list is copied so later changes by the caller do not reach the message; passing null
     * leaves any earlier list in place instead of clearing it.
     */
    public Builder setAdditionalTokenList(List<Token> additionalTokens) {
      if (null != additionalTokens) {
        this.mAdditionalTokens = new ArrayList<Token>(additionalTokens);
      }
      return this;
    }

    public Builder setLocation(String location) {
      this.mLocation = location;
      return this;
    }

    public Builder setPostData(String postData) {
      this.mPostData = postData;
      return this;
    }

    public Builder setNewUAFRequest(String newUAFRequest) {
      this.mNewUafRequest = newUAFRequest;
      return this;
    }

    public Builder setDetailedStatusCode(Integer detailedStatusCode) {
      this.mDetailedStatusCode = detailedStatusCode;
      return this;
    }

    public Builder setDetailedStatusMessage(String detailedStatusMessage) {
      this.mDetailedStatusMessage = detailedStatusMessage;
      return this;
    }
  }
}
