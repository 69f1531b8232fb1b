/*
 * JAXB field mapping of a package element: a required name attribute and a required classes child.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A package element of a Cobertura report: its name and classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "classes"
})
@XmlRootElement(name = "package")
public class CobPackage {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlElement(required = true)
    protected CobClasses classes;

    public String getName() {
        return name;
    }

    // Returns null when the classes element is absent, because no empty container is created here
    // as CobClass does.
    public CobClasses getClasses() {
        return classes;
    }
}
