/*
 * JAXB field mapping of a method element. Name is required, line rate and hits are optional, and
 * its lines child is bound without a getter. All attribute values are kept as strings.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A method element of a Cobertura report: its name, line rate and hits, and its lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lines"
})
@XmlRootElement(name = "method")
public class CobMethod {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Line rate stays as the attribute text and is null when the attribute is missing.
    @XmlAttribute(name = "line-rate")
    protected String lineRate;
    @XmlAttribute(name = "hits")
    protected String hits;
    // Unlike CobClass.getLines, nothing here creates an empty container, so this field is null
    // when the method element has no lines child.
    protected CobLines lines;

    public String getName() {
        return name;
    }

    public String getLineRate() {
        return lineRate;
    }

    public String getHits() {
        return hits;
    }
}
