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
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded">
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
    "groupOrPackage",
    "counter"
})
@XmlRootElement(name = "group")
public class JacocoGroup {

    // Required in the schema but unchecked on unmarshal without validation, so it can be null.
    // Tab, carriage return and line feed become spaces.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    // group and package children share one list in document order. On unmarshal the element name
    // picks the Java type; on marshal each entry's class picks the element name. The list is typed
    // Object, so the compiler accepts any entry, but only these two classes have an element
    // mapping.
    @XmlElements({
        // A group can hold further groups, so walking this tree needs recursion or a stack to any
        // depth.
        @XmlElement(name = "group", type = JacocoGroup.class),
        @XmlElement(name = "package", type = JacocoPackage.class)
    })
    protected List<Object> groupOrPackage;
    // Counters are always written after all group and package elements, per propOrder.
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
     * Gets the value of the groupOrPackage property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore
     * any modification you make to the returned list will be present inside the JAXB object.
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
        // The schema wants at least one group or package, but an empty list is allowed here. It is
        // created once so the getter never returns null.
        if (groupOrPackage == null) {
            groupOrPackage = new ArrayList<Object>();
        }
        return this.groupOrPackage;
    }

    /**
     * Gets the value of the counter property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore
     * any modification you make to the returned list will be present inside the JAXB object.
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
        if (counter == null) {
            counter = new ArrayList<JacocoCounter>();
        }
        return this.counter;
    }

}
