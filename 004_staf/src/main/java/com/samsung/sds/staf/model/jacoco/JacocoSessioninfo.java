package com.samsung.sds.staf.model.jacoco;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="start" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="dump" use="required">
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
@XmlRootElement(name = "sessioninfo")
public class JacocoSessioninfo {

    /**
     * All three attributes are required in the schema, but JAXB does not enforce that on unmarshal
     * without validation, so each may be null.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String id;
    /**
     * Stored as normalized text and never parsed into another type here. Marshalling writes back
     * the string that was read, except that tab, carriage return and line feed are now spaces.
     */
    @XmlAttribute(name = "start", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String start;
    /**
     * Same rule as start.
     */
    @XmlAttribute(name = "dump", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String dump;

    /**
     * Gets the value of the id property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setId(String value) {
        // Passing null drops the attribute from the marshalled output.
        this.id = value;
    }

    /**
     * Gets the value of the start property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setStart(String value) {
        this.start = value;
    }

    /**
     * Gets the value of the dump property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getDump() {
        return dump;
    }

    /**
     * Sets the value of the dump property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDump(String value) {
        this.dump = value;
    }

}
