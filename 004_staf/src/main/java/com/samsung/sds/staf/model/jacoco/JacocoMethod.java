/*
 * JAXB field mapping of a JaCoCo method element. Name and descriptor are required attributes, the
 * first line is optional, and repeated counter children are bound into a list. The string
 * attributes pass through NormalizedStringAdapter, which replaces tab, carriage return and line
 * feed with spaces when reading.
 */
package com.samsung.sds.staf.model.jacoco;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A method element of a JaCoCo XML report: name, descriptor, first line and its counters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "counter"
})
@XmlRootElement(name = "method")
public class JacocoMethod {

    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    @XmlAttribute(name = "desc", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String desc;
    // The line attribute is optional and held as text, so it is null when absent.
    @XmlAttribute(name = "line")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String line;
    // Each counter child element becomes one list entry. The list is reached only through
    // getCounter; there is no setter.
    protected List<JacocoCounter> counter;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String value) {
        this.line = value;
    }

    // The returned list is the object's own field, not a copy, so adding to or removing from it
    // changes this method's counters directly.
    public List<JacocoCounter> getCounter() {
        // Created on first call, so the getter never returns null.
        if (counter == null) {
            counter = new ArrayList<JacocoCounter>();
        }
        return this.counter;
    }

}
