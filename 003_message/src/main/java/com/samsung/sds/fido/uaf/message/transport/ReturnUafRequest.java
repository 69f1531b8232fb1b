/*
 * Models the immutable message a server returns with a UAF request: a required status code plus an
 * optional request string, operation, lifetime and detailed status. The Builder takes the status
 * code up front and the rest through setters; build and fromJson both run validate, so a returned
 * instance has a non-null known status code. toJson and toString render the same fields, with
 * toString turning the code into its name through UafStatusCode.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.protocol.Operation;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class ReturnUafRequest implements Message {

  private final Integer statusCode;
  private final String uafRequest;
  private final String op;
  private final Long lifetimeMillis;
  private final Integer detailedStatusCode;
  private final String detailedStatusMessage;
  
  private ReturnUafRequest(Builder builder) {
    statusCode = builder.mStatusCode;
    uafRequest = builder.mUafRequest;
    op = builder.mOperation;
    lifetimeMillis = builder.mLifetimeMillis;
    detailedStatusCode = builder.mDetailedStatusCode;
    detailedStatusMessage = builder.mDetailedStatusMessage;
  }
  
  /**
   * The status code is the one field the message cannot lack, so it is demanded here rather than
   * through a setter.
   */
  public static Builder newBuilder(int statusCode) {
    return new Builder(statusCode);
  }
  
  @Override
  public String toJson() {
    return GsonHelper.toJson(this);
  }

  @Override
  public void validate() {
    // A status code missing from the JSON would be null here, and one outside UafStatusCode, such
    // as 9999, fails the second check.
    Preconditions.checkState(null != statusCode, "statusCode is NULL");
    Preconditions.checkState(UafStatusCode.contains(statusCode), "statusCode is invalid("
        + statusCode + ").");
    if (null != uafRequest) {
      Preconditions.checkState(!uafRequest.isEmpty(), "uafRequest is EMPTY");
    }
    if (null != op) {
      Preconditions.checkState(Operation.contains(op), "op is invalid(" + op + ")");
    }
    // Zero is allowed, while a value of -1 fails; the detailed status code and message are never
    // checked.
    if (null != lifetimeMillis) {
      Preconditions.checkState(lifetimeMillis >= 0, "lifetimeMillis is invalid("
          + lifetimeMillis + ").");
    }
  }
  
  /**
   * Gson failures and a null result become IllegalArgumentException, while rule breaks found by
   * validate throw IllegalStateException.
   */
  public static ReturnUafRequest fromJson(String json) {
    final ReturnUafRequest req;
    try {
      req = GsonHelper.getGson().fromJson(json, ReturnUafRequest.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException(e);
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(e);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(e);
    } catch (JsonIOException e) {
      throw new IllegalArgumentException(e);
    }
    Preconditions.checkArgument(null != req, "gson.fromJson() return NULL");
    req.validate();
    return req;
  }
  
  /**
   * @return always not {@code null}
   */
  public int getStatusCode() {
    // Unboxing relies on validate having rejected a null statusCode during build or fromJson.
    return statusCode;
  }

  public String getUafRequest() {
    return uafRequest;
  }

  public String getOperation() {
    return op;
  }

  public Long getLifetimeMillis() {
    return lifetimeMillis;
  }

  @Override
  public String toString() {
    // The status code is shown by name so logs read as the status rather than a bare number.
    return "ReturnUafRequest{" + "statusCode=" + UafStatusCode.stringValueOf(statusCode)
        + ", uafRequest='" + uafRequest + '\'' + ", op='" + op + '\'' + ", lifetimeMillis="
        + lifetimeMillis + ", detailedStatusCode='" + detailedStatusCode + '\''
        + ", detailedStatusMessage='" + detailedStatusMessage + '\'' + '}';
  }

  public static final class Builder implements Message.Builder {

    public Integer mStatusCode;
    private String mUafRequest;
    private String mOperation;
    private Long mLifetimeMillis;
    private Integer mDetailedStatusCode;
    private String mDetailedStatusMessage;

    private Builder(int statusCode) {
      this.mStatusCode = statusCode;
    }

    /**
     * Validation at build time makes a status code unknown to UafStatusCode fail here rather than
     * on the receiving side.
     */
    @Override
    public ReturnUafRequest build() {
      final ReturnUafRequest req = new ReturnUafRequest(this);
      req.validate();
      return req;
    }
    
    public Builder setUafRequest(String uafRequest) {
      this.mUafRequest = uafRequest;
      return this;
    }
    
    public Builder setOperation(String operation) {
      this.mOperation = operation;
      return this;
    }
    
    public Builder setLifetimeMillis(Long lifetimeMillis) {
      this.mLifetimeMillis = lifetimeMillis;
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
