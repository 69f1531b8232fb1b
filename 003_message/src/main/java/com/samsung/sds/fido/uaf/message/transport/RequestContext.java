/*
 * Carries an optional user name and transaction data between a client and server as JSON, built
 * with chained setters and read back with getters. Unlike the message classes beside it, it has no
 * validation step.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class RequestContext {
  
  private String userName;
  private String transactionData;
  
  public RequestContext setUserName(String userName) {
    this.userName = userName;
    return this;
  }
  
  public RequestContext setTransactionData(String transactionData) {
    this.transactionData = transactionData;
    return this;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public String getTransactionData() {
    return transactionData;
  }
  
  
  /**
   * Only Gson failures and a null parse result are rejected, both as IllegalArgumentException;
   * empty or missing fields are accepted as they are.
   */
  public static RequestContext fromJson(String json) {
    final RequestContext requestContext;
    try {
      requestContext = GsonHelper.getGson().fromJson(json, RequestContext.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException(e);
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(e);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(e);
    } catch (JsonIOException e) {
      throw new IllegalArgumentException(e);
    }
    Preconditions.checkArgument(null != requestContext, "gson.fromJson() return NULL");
    return requestContext;
  }
  
  public String toJson() {
    return GsonHelper.getGson().toJson(this);
  }
  
}
