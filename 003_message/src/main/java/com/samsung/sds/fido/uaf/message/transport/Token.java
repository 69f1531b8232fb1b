/*
 * Models an immutable type and value pair carried in a server reply, such as a cookie or an OAuth
 * token. The Builder takes both fields at once; build and fromJson both run validate, which
 * accepts only a type listed in TokenType and a non-empty value.
 */
package com.samsung.sds.fido.uaf.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class Token implements Message {
  private final String type;
  private final String value;

  private Token(Builder builder) {
    type = builder.type;
    value = builder.value;
  }

  public static Builder newBuilder(String type, String value) {
    return new Builder(type, value);
  }

  /**
   * Gson failures and a null result become IllegalArgumentException, while an unknown type or an
   * empty value throws IllegalStateException from validate.
   */
  public static Token fromJson(String json) {
    final Token token;
    try {
      token = GsonHelper.fromJson(json, Token.class);
    } catch (JsonSyntaxException e) {
      throw new IllegalArgumentException(e);
    } catch (NullPointerException e) {
      throw new IllegalArgumentException(e);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(e);
    } catch (JsonIOException e) {
      throw new IllegalArgumentException(e);
    }
    Preconditions.checkArgument(null != token, "gson.fromJson() return NULL");
    token.validate();
    return token;
  }

  @Override
  public String toJson() {
    return GsonHelper.getGson().toJson(this);
  }

  /**
   * The type must match a TokenType constant exactly, so "jwt" in lowercase fails while "JWT"
   * passes.
   */
  @Override
  public void validate() {
    Preconditions.checkState(null != type, "type is NULL.");
    Preconditions.checkState(TokenType.contains(type), "type is invalid(" + type + ")");
    Preconditions.checkState(null != value, "value is NULL.");
    Preconditions.checkState(!value.isEmpty(), "value is EMPTY.");
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "Token{" + "type='" + type + '\'' + ", value='" + value + '\'' + '}';
  }

  public static final class Builder implements Message.Builder {

    private final String type;
    private final String value;

    private Builder(String type, String value) {
      this.type = type;
      this.value = value;
    }

    /**
     * Validating here makes a token with an unknown type or empty value fail at build time.
     */
    @Override
    public Token build() {
      final Token token = new Token(this);
      token.validate();
      return token;
    }
  }
}
