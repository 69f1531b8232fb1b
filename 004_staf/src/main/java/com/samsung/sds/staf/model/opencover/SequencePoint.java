/*
 * Binds one SequencePoint element, an item of the live list that SequencePoints.getSequencePoint
 * returns, which Method reaches via getSequencePoints. Eleven attributes each map onto a String
 * field that JAXB fills directly, and every accessor just reads or replaces that field. Nothing is
 * parsed or checked, so positions and counts stay text until a caller converts them.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 파일 라인 커버리지 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SequencePoint")
public class SequencePoint {

    /**
     * A field stays null when its attribute is absent from the XML. Callers computing with these
     * values must handle null as well as text that is not a number.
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
     * 
     * Visit Count
     *
     * @return value of 'vc'
     */
    public String getVc() {
        // The count comes back as a string, so comparing it with zero, for example, needs
        // Integer.parseInt first, which throws on null.
        return vc;
    }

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

    /**
     * 
     * Start Column
     *
     * @return value of 'sc'
     */
    public String getSc() {
        return sc;
    }

    public void setSc(String value) {
        this.sc = value;
    }

    /**
     * 
     * End Line
     *
     * @return value of 'el'
     */
    public String getEl() {
        return el;
    }

    public void setEl(String value) {
        this.el = value;
    }

    /**
     * 
     * End Column
     *
     * @return value of 'ec'
     */
    public String getEc() {
        return ec;
    }

    public void setEc(String value) {
        this.ec = value;
    }

    /**
     * 
     * Branches -- Exit Count
     *
     * @return value of 'bec'
     */
    public String getBec() {
        // bec and bev are stored as independent strings; nothing here ties one to the other or
        // checks that they agree.
        return bec;
    }

    public void setBec(String value) {
        this.bec = value;
    }

    /**
     * 
     * Branches -- Exit Visits (c.f. bev= branch exit visit)
     *
     * @return value of 'bev'
     */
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
     * Like the other setters, this accepts any text or null, and null leaves the attribute out
     * when the object is marshalled.
     */
    public void setFileid(String value) {
        this.fileid = value;
    }

}
