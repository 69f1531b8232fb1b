/*
 * Binds one Class element: three child elements, which are written in the propOrder sequence
 * FullName, Summary, Methods, plus a skippedDueTo attribute, all held on fields that JAXB reads
 * directly. Inside this package the simple name Class means this type rather than java.lang.Class,
 * which is how Classes can declare List<Class>.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 클래스 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fullName", "summary", "methods" })
@XmlRootElement(name = "Class")
public class Class {
    @XmlElement(name = "FullName")
    protected String fullName;
    @XmlElement(name = "Summary")
    protected Summary summary;
    @XmlElement(name = "Methods")
    protected Methods methods;
    @XmlAttribute(name = "skippedDueTo")
    protected String skippedDueTo;

    /**
     * 클래스 전체 명
     *
     * @return value of 'fullName'
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    // summary and methods have no setters, so only JAXB field access fills them. Each getter
    // returns null when its element is absent.
    public Summary getSummary() {
        return summary;
    }

    public Methods getMethods() {
        return methods;
    }

    public String getSkippedDueTo() {
        return skippedDueTo;
    }

    public void setSkippedDueTo(String value) {
        this.skippedDueTo = value;
    }

}
