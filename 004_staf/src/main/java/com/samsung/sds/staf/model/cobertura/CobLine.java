/*
 * JAXB field mapping of a line element. Number and hits are required attributes; branch and
 * condition coverage are optional. Nested conditions are bound as a child, and every value is held
 * as a string.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A line element of a Cobertura report: its number, hits and branch coverage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "conditions"
})
@XmlRootElement(name = "line")
public class CobLine {

    @XmlAttribute(name = "number", required = true)
    protected String number;
    @XmlAttribute(name = "hits", required = true)
    protected String hits;
    // Branch is optional, so it is null on lines that have no branch attribute.
    @XmlAttribute(name = "branch")
    protected String branch;
    // The hyphenated XML attribute name is mapped onto a camel-case field.
    @XmlAttribute(name = "condition-coverage")
    protected String conditionCoverage;
    // The conditions child is bound but has no getter here, and it stays null when absent.
    protected CobConditions conditions;

    public String getNumber() {
        return number;
    }

    public String getHits() {
        return hits;
    }

    public String getBranch() {
        return branch;
    }

    public String getConditionCoverage() {
        return conditionCoverage;
    }
}
