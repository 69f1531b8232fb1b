package com.samsung.sds.staf.model.cobertura;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{}package" maxOccurs="unbounded"/>
 *         &lt;element ref="{}class" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_package",
    "clazz"
})
@XmlRootElement(name = "packages")
public class CobPackages {

    // Named _package because package is a Java keyword; the annotation maps it back to the package
    // element. propOrder writes every package element before any class element, whatever order
    // they were added in.
    @XmlElement(name = "package")
    protected List<CobPackage> _package;
    // class is also a keyword, so the field is named clazz and the element name is given
    // explicitly.
    @XmlElement(name = "class")
    protected List<CobClass> clazz;

    /**
     * Gets the value of the package property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the package property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPackage().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CobPackage }
     *
     *
     */
    public List<CobPackage> getPackage() {
        // Null when no package child was read; it is created here so the getter never returns
        // null.
        if (_package == null) {
            _package = new ArrayList<CobPackage>();
        }
        return this._package;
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
     * {@link CobClass }
     *
     *
     */
    public List<CobClass> getClazz() {
        // Same lazy creation for the class list, which is kept apart from the package list.
        if (clazz == null) {
            clazz = new ArrayList<CobClass>();
        }
        return this.clazz;
    }

}
