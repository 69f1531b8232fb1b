/*
 * Holds one BranchPoint element of the coverage XML as JAXB binds it. Each of the eight XML
 * attributes maps onto one String field, and the getters and setters only read or replace that
 * field. Because the access type is FIELD, JAXB fills and reads the fields directly, so the
 * accessors play no part in unmarshalling. Instances sit in the live list that
 * BranchPoints.getBranchPoint returns, which Method reaches through its branchPoints field.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 조건 코드 커버리지 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "BranchPoint")
public class BranchPoint {

    /**
     * Every attribute is kept as raw text, with no parsing or range check. A missing attribute
     * leaves its field null, and callers that need a number must parse it themselves and handle a
     * NumberFormatException.
     */
    @XmlAttribute(name = "vc")
    protected String vc;
    @XmlAttribute(name = "uspid")
    protected String uspid;
    @XmlAttribute(name = "ordinal")
    protected String ordinal;
    @XmlAttribute(name = "offset")
    protected String offset;
    @XmlAttribute(name = "sl")
    protected String sl;
    @XmlAttribute(name = "path")
    protected String path;
    @XmlAttribute(name = "offsetend")
    protected String offsetend;
    @XmlAttribute(name = "fileid")
    protected String fileid;

    /**
     * 
     * Visit Count
     *
     * @return value of 'vc'
     */
    public String getVc() {
        return vc;
    }

    /**
     * 
     * sets the value of 'vc'
     *
     * @param value
     *            as String
     */
    public void setVc(String value) {
        this.vc = value;
    }

    /**
     * 
     * Unique Sequence Point Id
     *
     * @return value of 'uspid'
     */
    public String getUspid() {
        return uspid;
    }

    /**
     * 
     * sets the value of 'uspid'
     *
     * @param value
     *            as String
     */
    public void setUspid(String value) {
        this.uspid = value;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String value) {
        this.ordinal = value;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String value) {
        this.offset = value;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String value) {
        this.sl = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getOffsetend() {
        return offsetend;
    }

    public void setOffsetend(String value) {
        this.offsetend = value;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String value) {
        // Setting any field here to null drops that attribute from marshalled output, since JAXB
        // writes no attribute for a null field.
        this.fileid = value;
    }

}
