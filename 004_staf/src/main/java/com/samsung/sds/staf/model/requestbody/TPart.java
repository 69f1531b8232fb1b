/*
 * Holds a multipart part's name, used as its form field key when uploading.
 */
package com.samsung.sds.staf.model.requestbody;

public class TPart {
    public String name;
}
