/*
 * Models the immutable message a client sends to return a UAF response to the server, with a
 * required response string and an optional context. The Builder takes the response up front and
 * only the context afterwards; build and fromJson both run validate, so a returned instance
 * carries a non-empty response.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class SendUafResponse implements Message {

  private final String uafResponse;
  private final String context;

  private SendUafResponse(Builder builder) {
    uafResponse = builder.uafResponse;
    context = builder.context;
  }

  public static Builder newBuilder(String uafResponse) {
    return new Builder(uafResponse);
  }

  @Override
  public String toJson() {
    return GsonHelper.toJson(this);
  }

  /**
   * The response must be present and non-empty, while context is optional but must not be "" when
   * given.
   */
  @Override
  public void validate() {
    Preconditions.checkState(null != uafResponse, "uafResponse is NULL");
    Preconditions.checkState(!uafResponse.isEmpty(), "uafResponse is EMPTY");
    if (null != context) {
      Preconditions.checkState(!context.isEmpty(), "context is EMPTY");
    }
  }

  /**
   * Gson failures and a null result become IllegalArgumentException, while a parsed message
   * missing uafResponse throws IllegalStateException from validate.
   */
  public static SendUafResponse fromJson(String json) {
    final SendUafResponse response;
    try {
      response = GsonHelper.getGson().fromJson(json, SendUafResponse.class);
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

  public String getUafResponse() {
    return uafResponse;
  }

  public String getContext() {
    return context;
  }

  @Override
  public String toString() {
    return "SendUafResponse{" + "uafResponse='" + uafResponse + '\'' + ", context='" + context
        + '\'' + '}';
  }

  public static final class Builder implements Message.Builder {

    private final String uafResponse;
    private String context;

    /**
     * The response is fixed when the builder is made, so it cannot be changed between setters and
     * build.
     */
    private Builder(String uafResponse) {
      this.uafResponse = uafResponse;
    }

    @Override
    public SendUafResponse build() {
      final SendUafResponse response = new SendUafResponse(this);
      response.validate();
      return response;
    }

    public Builder setContext(String context) {
      this.context = context;
      return this;
    }
  }
}
