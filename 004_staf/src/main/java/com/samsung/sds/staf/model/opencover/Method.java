/*
 * Binds one Method element, the level beneath Methods in the CoverageSession, Modules, Module,
 * Classes, Class, Methods chain. Its seven child elements are marshalled in the propOrder
 * sequence, and nine attributes hold method-level figures and flags as raw strings. JAXB fills
 * every field directly through FIELD access. The nested Summary, FileRef, SequencePoints,
 * BranchPoints and MethodPoint objects are exposed only through getters, so callers reach
 * per-point detail by walking those getters, each of which may return null.
 */
package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 메소드 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "metadataToken", "name", "summary", "fileRef", "sequencePoints", "branchPoints", "methodPoint" })
@XmlRootElement(name = "Method")
public class Method {

    // Each name in propOrder must match one of these element fields exactly. Renaming a field
    // without updating that list makes JAXB reject the class when the context is built.
    @XmlElement(name = "MetadataToken")
    protected String metadataToken;
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Summary")
    protected Summary summary;
    @XmlElement(name = "FileRef")
    protected FileRef fileRef;
    @XmlElement(name = "SequencePoints")
    protected SequencePoints sequencePoints;
    @XmlElement(name = "BranchPoints")
    protected BranchPoints branchPoints;
    @XmlElement(name = "MethodPoint")
    protected MethodPoint methodPoint;
    // The attributes below keep the XML text as is. Flags such as visited or isStatic are strings,
    // not booleans, so tests must compare or parse the text, and a missing attribute yields null.
    @XmlAttribute(name = "visited")
    protected String visited;
    @XmlAttribute(name = "cyclomaticComplexity")
    protected String cyclomaticComplexity;
    @XmlAttribute(name = "nPathComplexity")
    protected String nPathComplexity;
    @XmlAttribute(name = "sequenceCoverage")
    protected String sequenceCoverage;
    @XmlAttribute(name = "branchCoverage")
    protected String branchCoverage;
    @XmlAttribute(name = "isConstructor")
    protected String isConstructor;
    @XmlAttribute(name = "isStatic")
    protected String isStatic;
    @XmlAttribute(name = "isGetter")
    protected String isGetter;
    @XmlAttribute(name = "isSetter")
    protected String isSetter;

    /**
     * 
     * method id
     *
     * @return value of 'metadataToken'
     */
    public String getMetadataToken() {
        return metadataToken;
    }

    public void setMetadataToken(String value) {
        this.metadataToken = value;
    }

    /**
     * 
     * Gets the value of the name property.
     *
     * @return value of 'name'
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // The five getters from here to getMethodPoint return the child objects JAXB created, or null
    // when that child element was absent. There are no setters for them, so a child can only be
    // changed by mutating the returned object.
    public Summary getSummary() {
        return summary;
    }

    public FileRef getFileRef() {
        return fileRef;
    }

    public SequencePoints getSequencePoints() {
        return sequencePoints;
    }

    public BranchPoints getBranchPoints() {
        return branchPoints;
    }

    public MethodPoint getMethodPoint() {
        return methodPoint;
    }

    public String getVisited() {
        return visited;
    }

    public void setVisited(String value) {
        this.visited = value;
    }

    public String getCyclomaticComplexity() {
        return cyclomaticComplexity;
    }

    public void setCyclomaticComplexity(String value) {
        this.cyclomaticComplexity = value;
    }

    // The accessor names use the field's capital-P spelling, getNPathComplexity, while the XML
    // attribute stays nPathComplexity.
    public String getNPathComplexity() {
        return nPathComplexity;
    }

    public void setNPathComplexity(String value) {
        this.nPathComplexity = value;
    }

    public String getSequenceCoverage() {
        return sequenceCoverage;
    }

    public void setSequenceCoverage(String value) {
        this.sequenceCoverage = value;
    }

    public String getBranchCoverage() {
        return branchCoverage;
    }

    public void setBranchCoverage(String value) {
        this.branchCoverage = value;
    }

    /**
     * 
     * 생성자 여부
     *
     * @return value of 'isConstructor'
     */
    public String getIsConstructor() {
        return isConstructor;
    }

    public void setIsConstructor(String value) {
        this.isConstructor = value;
    }

    /**
     * 
     * static 함수 여부
     *
     * @return value of 'isStatic'
     */
    public String getIsStatic() {
        return isStatic;
    }

    public void setIsStatic(String value) {
        this.isStatic = value;
    }

    /**
     * 
     * getter 함수 여부
     *
     * @return value of 'isGetter'
     */
    public String getIsGetter() {
        return isGetter;
    }

    public void setIsGetter(String value) {
        this.isGetter = value;
    }

    /**
     * 
     * setter 함수 여부
     *
     * @return value of 'isSetter'
     */
    public String getIsSetter() {
        return isSetter;
    }

    // Like every setter here, this stores the given text without validation, including null.
    public void setIsSetter(String value) {
        this.isSetter = value;
    }

}
