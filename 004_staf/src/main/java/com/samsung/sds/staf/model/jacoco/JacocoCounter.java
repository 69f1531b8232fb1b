package com.samsung.sds.staf.model.jacoco;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="missed" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="covered" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "counter")
public class JacocoCounter {

    /**
     * On unmarshal CollapsedStringAdapter trims leading and trailing whitespace and collapses
     * inner runs to one space, the NMTOKEN rule. JacocoSourcefile.addCounter matches counters by
     * exact, case-sensitive equality on this value.
     */
    @XmlAttribute(name = "type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;
    /**
     * Kept as a string. JacocoSourcefile.addCounter parses it with Integer.parseInt, so a value
     * that is not a decimal int throws NumberFormatException there.
     */
    @XmlAttribute(name = "missed", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String missed;
    /**
     * Same rule as missed: stored as text and parsed as an int when counters are merged.
     */
    @XmlAttribute(name = "covered", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String covered;

    /**
     * Gets the value of the type property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setType(String value) {
        // A null type leaves the attribute out on marshal, and addCounter never matches it.
        this.type = value;
    }

    /**
     * Gets the value of the missed property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getMissed() {
        return missed;
    }

    /**
     * Sets the value of the missed property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setMissed(String value) {
        this.missed = value;
    }

    /**
     * Gets the value of the covered property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getCovered() {
        return covered;
    }

    /**
     * Sets the value of the covered property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCovered(String value) {
        this.covered = value;
    }

}
