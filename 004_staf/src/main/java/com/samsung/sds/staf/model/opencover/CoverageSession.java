package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 커버리지 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "Summary", "Modules" })
@XmlRootElement(name = "CoverageSession")
public class CoverageSession {

    // No element name is given, so the XML names default to the field names Summary and Modules.
    // propOrder names these fields too, so renaming either one changes the output and must be
    // mirrored there.
    @XmlElement(required = true)
    protected Summary Summary;
    @XmlElement(required = true)
    protected Modules Modules;

    public void setSummary(Summary value) {
        this.Summary = value;
    }

    /**
     * 
     * Gets the value of the Modules property.
     *
     * @return value of 'Modules'
     */
    public Modules getModules() {
        return Modules;
    }

    /**
     * 
     * sets the value of the Modules property.
     *
     * @param value
     *            as Modules
     */
    public void setModules(Modules value) {
        this.Modules = value;
    }

    public Summary getSummary() {
        return Summary;
    }

}
