/*
 * Binds the single MethodPoint element that a Method holds: eleven attributes, each kept as an
 * unparsed String on a field that JAXB reads and writes directly. Its attribute set matches
 * SequencePoint's, but the two are separate types, so code that handles both must deal with each
 * class separately or copy values across.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 메소드 포인트 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MethodPoint")
public class MethodPoint {

    /**
     * A missing attribute leaves its field null, and no numeric range or format is enforced. Any
     * numeric use therefore needs a null check and then a parse.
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
    @XmlAttribute(name = "sc")
    protected String sc;
    @XmlAttribute(name = "el")
    protected String el;
    @XmlAttribute(name = "ec")
    protected String ec;
    @XmlAttribute(name = "bec")
    protected String bec;
    @XmlAttribute(name = "bev")
    protected String bev;
    @XmlAttribute(name = "fileid")
    protected String fileid;

    /**
     * The getters return the stored reference unchanged; they neither default nor trim the text.
     */
    public String getVc() {
        return vc;
    }

    public void setVc(String value) {
        this.vc = value;
    }

    public String getUspid() {
        return uspid;
    }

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

    public String getSc() {
        return sc;
    }

    public void setSc(String value) {
        this.sc = value;
    }

    public String getEl() {
        return el;
    }

    public void setEl(String value) {
        this.el = value;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String value) {
        this.ec = value;
    }

    public String getBec() {
        return bec;
    }

    public void setBec(String value) {
        this.bec = value;
    }

    public String getBev() {
        return bev;
    }

    public void setBev(String value) {
        this.bev = value;
    }

    public String getFileid() {
        return fileid;
    }

    /**
     * Passing null makes JAXB omit the fileid attribute on marshalling.
     */
    public void setFileid(String value) {
        this.fileid = value;
    }

}
