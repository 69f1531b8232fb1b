/*
 * JAXB field mapping of a class element, with required name and filename attributes. Its methods
 * and lines children are bound in that order. Both child getters replace a missing child with an
 * empty container and keep it.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A class element of a Cobertura report: its name, source file, methods and lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "methods",
    "lines"
})
@XmlRootElement(name = "class")
public class CobClass {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "filename", required = true)
    protected String filename;
    @XmlElement(required = true)
    protected CobMethods methods;
    @XmlElement(required = true)
    protected CobLines lines;

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public CobMethods getMethods() {
        // A class element without methods reads as an empty one.
        if (methods == null) {
            methods = new CobMethods();
        }
        return methods;
    }

    // Like getMethods, the CobLines created on first call is stored, so later calls return the
    // same instance.
    public CobLines getLines() {
        if (lines == null) {
            lines = new CobLines();
        }
        return lines;
    }
}
