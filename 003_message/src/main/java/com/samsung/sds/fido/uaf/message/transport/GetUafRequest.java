/*
 * Models the immutable message a client sends to ask a server for a UAF request, carrying an
 * optional operation, previous request and context. Instances come either from the Builder or from
 * JSON via fromJson, and both paths run validate before handing the object out, so a returned
 * instance has passed the checks. toJson writes the same fields back through the shared Gson
 * instance.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.protocol.Operation;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class GetUafRequest implements Message {

  private final String op;

  private final String previousRequest;

  private final String context;

  private GetUafRequest(Builder builder) {
    op = builder.mOperation;
    previousRequest = builder.mPreviousRequest;
    context = builder.mContext;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getOperation() {
    return op;
  }

  public String getPreviousRequest() {
    return previousRequest;
  }

  public String getContext() {
    return context;
  }

  /**
   * Gson failures become IllegalArgumentException, as does a null parse result (Gson returns null
   * for empty input); content that parses but breaks a rule still throws IllegalStateException
   * from validate.
   */
  public static GetUafRequest fromJson(String json) {
    final GetUafRequest request;
    try {
      request = GsonHelper.fromJson(json, GetUafRequest.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException(e);
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(e);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(e);
    } catch (JsonIOException e) {
      throw new IllegalArgumentException(e);
    }
    Preconditions.checkArgument(null != request, "gson.fromJson() return NULL");
    request.validate();
    return request;
  }

  @Override
  public String toJson() {
    return GsonHelper.getGson().toJson(this);
  }

  @Override
  public void validate() {
    // All three fields are optional; each one that is present must be a known operation or a
    // non-empty string, so an empty context "" fails while a missing one passes.
    if (null != op) {
      Preconditions.checkState(Operation.contains(op), "op is NOT supported request");
    }
    if (null != previousRequest) {
      Preconditions.checkState(!previousRequest.isEmpty(), "previousRequest is EMPTY");
    }
    if (null != context) {
      Preconditions.checkState(!context.isEmpty(), "context is EMPTY");
    }
  }

  @Override
  public String toString() {
    return "GetUafRequest{" + "op='" + op + '\'' + ", previousRequest='" + previousRequest + '\''
        + ", context='" + context + '\'' + '}';
  }

  public static final class Builder implements Message.Builder {

    private String mOperation;

    private String mPreviousRequest;

    private String mContext;

    private Builder() {}

    public Builder setOperation(String operation) {
      this.mOperation = operation;
      return this;
    }

    public Builder setPreviousRequest(String previousRequest) {
      this.mPreviousRequest = previousRequest;
      return this;
    }

    public Builder setContext(String context) {
      this.mContext = context;
      return this;
    }

    @Override
    public GetUafRequest build() {
      // Validating here means an invalid builder state throws at build time instead of yielding a
      // bad message.
      final GetUafRequest request = new GetUafRequest(this);
      request.validate();
      return request;
    }
  }
}
