package com.samsung.sds.staf.model.jacoco;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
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
 *       &lt;sequence>
 *         &lt;element ref="{}sessioninfo" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}group"/>
 *           &lt;element ref="{}package"/>
 *         &lt;/choice>
 *         &lt;element ref="{}counter" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required">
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
@XmlType(name = "", propOrder = {
    "sessioninfo",
    "groupOrPackage",
    "counter"
})
@XmlRootElement(name = "report")
public class JacocoReport {

    // Required name, but nullable after unmarshalling without validation. Tab, carriage return and
    // line feed become spaces.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    // Unannotated, so the element name is sessioninfo from the field name. propOrder writes these
    // before any group, package or counter.
    protected List<JacocoSessioninfo> sessioninfo;
    // group and package share one list that keeps their document order. On unmarshal the element
    // name picks JacocoGroup or JacocoPackage, and on marshal each entry's class picks the element
    // name. The Object type lets anything be added, but only these two classes map to an element.
    @XmlElements({
        @XmlElement(name = "group", type = JacocoGroup.class),
        @XmlElement(name = "package", type = JacocoPackage.class)
    })
    protected List<Object> groupOrPackage;
    // Report-level counters are written after every group and package.
    protected List<JacocoCounter> counter;

    /**
     * Gets the value of the name property.
     *
     * @return
     *         possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the sessioninfo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sessioninfo property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSessioninfo().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoSessioninfo }
     *
     *
     */
    public List<JacocoSessioninfo> getSessioninfo() {
        // A report may have no sessioninfo; the field then stays null until this getter creates
        // the list.
        if (sessioninfo == null) {
            sessioninfo = new ArrayList<JacocoSessioninfo>();
        }
        return this.sessioninfo;
    }

    /**
     * Gets the value of the groupOrPackage property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupOrPackage property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGroupOrPackage().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoGroup }
     * {@link JacocoPackage }
     *
     *
     */
    public List<Object> getGroupOrPackage() {
        // Unlike in JacocoGroup, this choice has minOccurs 0, so an empty list still makes a valid
        // report.
        if (groupOrPackage == null) {
            groupOrPackage = new ArrayList<Object>();
        }
        return this.groupOrPackage;
    }

    /**
     * Gets the value of the counter property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the counter property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCounter().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoCounter }
     *
     *
     */
    public List<JacocoCounter> getCounter() {
        // Created on first use, so callers may add counters without a null check.
        if (counter == null) {
            counter = new ArrayList<JacocoCounter>();
        }
        return this.counter;
    }

}
