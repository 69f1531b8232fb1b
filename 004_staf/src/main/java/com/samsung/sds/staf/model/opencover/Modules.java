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
 * 모듈 목록
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "module" })
@XmlRootElement(name = "Modules")
public class Modules {

    // This field is null after unmarshalling a Modules element with no Module children. The getter
    // below swaps in an empty list.
    @XmlElement(name = "Module")
    protected List<Module> module;

    /**
     * 
     * Gets the value of the module property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the module property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getModule().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Module }
     *
     * @return value of 'module'
     */
    public List<Module> getModule() {
        // The list is created on first call, and the same live instance is returned from then on,
        // so changes through it are marshalled.
        if (module == null) {
            module = new ArrayList<Module>();
        }
        return this.module;
    }

}
