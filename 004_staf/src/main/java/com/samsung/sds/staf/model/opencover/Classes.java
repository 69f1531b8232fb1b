package com.samsung.sds.staf.model.opencover;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 클래스 목록
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "clazz" })
@XmlRootElement(name = "Classes")
public class Classes {

    // A Java field cannot be named class, so it is named clazz while the XML element stays Class.
    // The list holds this package's Class.
    @XmlElement(name = "Class")
    protected List<Class> clazz;

    /**
     * 
     * Gets the value of the clazz property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the clazz property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getClazz().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Class }
     *
     * @return value of 'clazz'
     */
    public List<Class> getClazz() {
        // The field is null until the first call, even after unmarshalling an empty Classes
        // element. From then on, the same live list is returned.
        if (clazz == null) {
            clazz = new ArrayList<Class>();
        }
        return this.clazz;
    }

}
