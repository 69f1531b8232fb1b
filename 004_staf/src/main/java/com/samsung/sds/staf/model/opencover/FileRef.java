/*
 * Binds the FileRef element that Method reaches through getFileRef. It carries only a uid
 * attribute, held as unparsed text that is null when absent.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 파일 참조 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "FileRef")
public class FileRef {

    @XmlAttribute(name = "uid")
    protected String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

}
