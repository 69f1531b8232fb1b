/*
 * Binds one File element whose uid and fullPath attributes are kept as raw strings. JAXB sets the
 * fields directly, and the accessors just read or replace them.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 파일 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "File")
public class File {

    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "fullPath")
    protected String fullPath;

    /**
     * Returns null when the element has no uid attribute; no format or uniqueness is checked here.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String value) {
        this.fullPath = value;
    }

}
