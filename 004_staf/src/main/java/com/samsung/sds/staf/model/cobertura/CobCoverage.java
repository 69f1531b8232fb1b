/*
 * JAXB field mapping of the root coverage element. It has an optional sources child and a required
 * packages child, read in that order.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root coverage element of a Cobertura report: its sources and packages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sources",
    "packages"
})
@XmlRootElement(name = "coverage")
public class CobCoverage {

    // Sources has no required flag, and its getter returns null when the element is absent; it
    // does not create an empty container.
    protected CobSources sources;
    @XmlElement(required = true)
    protected CobPackages packages;

    public CobSources getSources() {
        return sources;
    }

    public CobPackages getPackages() {
        return packages;
    }
}
