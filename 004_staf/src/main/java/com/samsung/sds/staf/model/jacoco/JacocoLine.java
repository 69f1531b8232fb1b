package com.samsung.sds.staf.model.jacoco;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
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
 *       &lt;attribute name="nr" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="mi">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="ci">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="mb">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="cb">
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
@XmlRootElement(name = "line")
public class JacocoLine {

    /**
     * Required in the schema yet held as an unchecked string, so it may be null after
     * unmarshalling without validation. Nothing here parses it as a number.
     */
    @XmlAttribute(name = "nr", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String nr;
    /**
     * mi, ci, mb and cb are optional. Each stays null when its attribute is absent, so readers
     * must handle null before parsing.
     */
    @XmlAttribute(name = "mi")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String mi;
    @XmlAttribute(name = "ci")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String ci;
    @XmlAttribute(name = "mb")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String mb;
    @XmlAttribute(name = "cb")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String cb;

    /**
     * Gets the value of the nr property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getNr() {
        // Returns normalized text: any tab, carriage return or line feed read from the XML is a
        // space here. Leading and trailing spaces are kept, unlike the collapsed type in
        // JacocoCounter.
        return nr;
    }

    /**
     * Sets the value of the nr property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setNr(String value) {
        // Setting null leaves the attribute out on marshal. The adapter writes values back
        // unchanged.
        this.nr = value;
    }

    /**
     * Gets the value of the mi property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getMi() {
        return mi;
    }

    /**
     * Sets the value of the mi property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setMi(String value) {
        // For the optional attributes, null removes the attribute from the output rather than
        // writing an empty one.
        this.mi = value;
    }

    /**
     * Gets the value of the ci property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getCi() {
        return ci;
    }

    /**
     * Sets the value of the ci property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCi(String value) {
        this.ci = value;
    }

    /**
     * Gets the value of the mb property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getMb() {
        return mb;
    }

    /**
     * Sets the value of the mb property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setMb(String value) {
        this.mb = value;
    }

    /**
     * Gets the value of the cb property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getCb() {
        return cb;
    }

    /**
     * Sets the value of the cb property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCb(String value) {
        this.cb = value;
    }

}
