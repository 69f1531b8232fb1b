package com.samsung.sds.staf.model.jacoco;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}class" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}sourcefile" maxOccurs="unbounded" minOccurs="0"/>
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
    "clazz",
    "sourcefile",
    "counter"
})
@XmlRootElement(name = "package")
public class JacocoPackage {

    // Required name, but it can be null after unmarshalling without validation. Tab, carriage
    // return and line feed become spaces.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    // Declared as List<Object> but bound only to JacocoClass through the type element.
    // Unmarshalling puts only JacocoClass objects here, while the compiler lets any object be
    // added, so readers cast each entry.
    @XmlElement(name = "class", type = JacocoClass.class)
    protected List<Object> clazz;
    // propOrder writes all class elements, then sourcefile, then counter, regardless of insertion
    // order.
    @XmlElement(name = "sourcefile", type = JacocoSourcefile.class)
    protected List<JacocoSourcefile> sourcefile;
    // Unannotated, so the element name counter comes from the field name.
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
     * Gets the value of the clazz property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the clazz property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getClazz().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoClass }
     *
     *
     */
    public List<Object> getClazz() {
        // Null after reading a package with no class children, which minOccurs 0 allows. The list
        // is created once so the getter never returns null.
        if (clazz == null) {
            clazz = new ArrayList<Object>();
        }
        return this.clazz;
    }

    /**
     * Gets the value of the sourcefile property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourcefile property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSourcefile().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoSourcefile }
     *
     *
     */
    public List<JacocoSourcefile> getSourcefile() {
        // Same lazy creation; a package without sourcefile children yields an empty list here.
        if (sourcefile == null) {
            sourcefile = new ArrayList<JacocoSourcefile>();
        }
        return this.sourcefile;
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
        if (counter == null) {
            counter = new ArrayList<JacocoCounter>();
        }
        return this.counter;
    }

}
