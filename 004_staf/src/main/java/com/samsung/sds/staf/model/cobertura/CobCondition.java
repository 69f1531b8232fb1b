/*
 * JAXB field mapping of a condition element. Its number, type and coverage attributes are all
 * required and are held as raw strings.
 */
package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A condition element of a Cobertura report line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "condition")
public class CobCondition {

    @XmlAttribute(name = "number", required = true)
    protected String number;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    /**
     * Coverage is kept as the attribute's text; nothing here parses it into a number.
     */
    @XmlAttribute(name = "coverage", required = true)
    protected String coverage;
}
