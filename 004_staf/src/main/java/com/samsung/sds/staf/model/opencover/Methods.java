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
 * 메소드 목록
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "method" })
@XmlRootElement(name = "Methods")
public class Methods {

    // This field is null after unmarshalling a Methods element with no Method children. The getter
    // below swaps in an empty list.
    @XmlElement(name = "Method")
    protected List<Method> method;

    /**
     * 
     * Gets the value of the method property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the method property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMethod().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Method }
     *
     * @return value of 'method'
     */
    public List<Method> getMethod() {
        // Callers get the live list, not a copy, so adding or removing entries changes what is
        // marshalled next.
        if (method == null) {
            method = new ArrayList<Method>();
        }
        return this.method;
    }

}
