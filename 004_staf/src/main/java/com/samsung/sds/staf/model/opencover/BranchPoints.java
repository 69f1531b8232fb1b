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
 * 조건 코드 커버리지 목록
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "branchPoint" })
@XmlRootElement(name = "BranchPoints")
public class BranchPoints {

    // This field stays null after unmarshalling a BranchPoints element with no BranchPoint
    // children. Only the getter below replaces it.
    @XmlElement(name = "BranchPoint")
    protected List<BranchPoint> branchPoint;

    /**
     * 
     * Gets the value of the branchPoint property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the branchPoint property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBranchPoint().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BranchPoint }
     *
     * @return value of 'branchPoint'
     */
    public List<BranchPoint> getBranchPoint() {
        // The list is created on first call, so callers never get null and can add to it directly.
        // Every later call returns the same instance.
        if (branchPoint == null) {
            branchPoint = new ArrayList<>();
        }
        return this.branchPoint;
    }

}
