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
 * 파일 라인 커버리지 목록
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "sequencePoint" })
@XmlRootElement(name = "SequencePoints")
public class SequencePoints {

    // This field is null after unmarshalling a SequencePoints element with no SequencePoint
    // children. The getter below replaces it with an empty list.
    @XmlElement(name = "SequencePoint")
    protected List<SequencePoint> sequencePoint;

    /**
     * 
     * Gets the value of the sequencePoint property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the sequencePoint property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSequencePoint().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SequencePoint }
     *
     * @return value of 'sequencePoint'
     */
    public List<SequencePoint> getSequencePoint() {
        // The list is created on first call, and the same live instance is returned afterwards.
        // Adding to it changes what is marshalled next.
        if (sequencePoint == null) {
            sequencePoint = new ArrayList<SequencePoint>();
        }
        return this.sequencePoint;
    }

}
