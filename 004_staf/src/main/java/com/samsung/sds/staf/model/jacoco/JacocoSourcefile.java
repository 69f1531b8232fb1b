package com.samsung.sds.staf.model.jacoco;

import com.samsung.sds.staf.helper.JacocoConverterHelper;

import java.util.ArrayList;
import java.util.List;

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
 *       &lt;sequence>
 *         &lt;element ref="{}line" maxOccurs="unbounded" minOccurs="0"/>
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
    "line",
    "counter"
})
@XmlRootElement(name = "sourcefile")
public class JacocoSourcefile {

    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    protected List<JacocoLine> line;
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
     * Gets the value of the line property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore
     * any modification you make to the returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the line property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getLine().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JacocoLine }
     *
     *
     */
    public List<JacocoLine> getLine() {
        if (line == null) {
            line = new ArrayList<JacocoLine>();
        }
        return this.line;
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

    /**
     * Accumulate the coverage data of the counter element of Jacoco.
     *
     * @param type the type of counter
     * @param covered the covered count to add
     * @param missed the missed count to add
     */
    public void addCounter(String type, int covered, int missed) {
        // Same lazy creation as getCounter, so addCounter works on a fresh object.
        if (counter == null) {
            counter = new ArrayList<JacocoCounter>();
        }

        // Merges by type. If a counter of this type exists, its totals grow; otherwise a new
        // counter is appended.
        boolean updateFlag = false;
        for (int i = 0; i < counter.size(); i++) {
            // type.equals throws NullPointerException for a null type once the list has entries.
            // The comparison is exact and case-sensitive.
            if (type.equals(counter.get(i).getType())) {
                // The entry is replaced at the same index, not changed in place. Order is kept,
                // but any earlier reference to the old counter still holds the old numbers.
                // Example: stored covered "3", missed "2"; addCounter(t, 4, 1) gives covered 7,
                // missed 3. Stored values must parse as int, and sums past Integer.MAX_VALUE wrap
                // to negative.
                counter.set(i, JacocoConverterHelper.createCounter(type,
                        Integer.parseInt(counter.get(i).getCovered()) + covered,
                        Integer.parseInt(counter.get(i).getMissed()) + missed));
                updateFlag = true;
                // Stops at the first match, so if the list already holds two counters of one type,
                // only the first grows.
                break;
            }
        }

        // No counter of this type exists yet, so one is appended with the given numbers as its
        // starting totals.
        if (!updateFlag) {
            counter.add(JacocoConverterHelper.createCounter(type, covered, missed));
        }
    }
}
