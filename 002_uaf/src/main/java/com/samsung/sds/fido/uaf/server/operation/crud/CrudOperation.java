package com.samsung.sds.fido.uaf.server.operation.crud;

/**
 * 자원의 Create, Retrieve, Update, Delete 연산을 Wrapping하는 Interface
 *
 */
public interface CrudOperation {
  /**
   * Every operation takes and returns plain strings rather than typed objects.
   */
  public String create(String str);

  public String get();

  public String get(String idType);

  public String update(String str);

  public String update(String str, String apiId);

  public String delete(String idType);
}
