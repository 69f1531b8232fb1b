package com.samsung.sds.staf.model.requestbody;

/**
 * An upload part that carries a text value.
 */
public class TStringPart extends TPart {
    public String body;

    public TStringPart(String name, String body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public String toString() {
        return "TStringPart{name='" + name + "', body='" + body + "'}";
    }
}
