package com.samsung.sds.staf.model.opencover;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 커버리지 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Summary")
public class Summary {

    /**
     * The same Summary type is used by CoverageSession, Module, Class and Method. All twelve
     * counters and rates are bound as text attributes and are null when missing.
     */
    @XmlAttribute(name = "numSequencePoints")
    protected String numSequencePoints;
    @XmlAttribute(name = "visitedSequencePoints")
    protected String visitedSequencePoints;
    @XmlAttribute(name = "numBranchPoints")
    protected String numBranchPoints;
    @XmlAttribute(name = "visitedBranchPoints")
    protected String visitedBranchPoints;
    @XmlAttribute(name = "sequenceCoverage")
    protected String sequenceCoverage;
    @XmlAttribute(name = "branchCoverage")
    protected String branchCoverage;
    @XmlAttribute(name = "maxCyclomaticComplexity")
    protected String maxCyclomaticComplexity;
    @XmlAttribute(name = "minCyclomaticComplexity")
    protected String minCyclomaticComplexity;
    @XmlAttribute(name = "visitedClasses")
    protected String visitedClasses;
    @XmlAttribute(name = "numClasses")
    protected String numClasses;
    @XmlAttribute(name = "visitedMethods")
    protected String visitedMethods;
    @XmlAttribute(name = "numMethods")
    protected String numMethods;

    /**
     * 
     * 전체 Line 수
     *
     * @return value of 'numSequencePoints'
     */
    public String getNumSequencePoints() {
        // Nothing here ties visited counts to totals. A ratio computed by a caller must guard
        // against a zero or absent total. It must also avoid integer division: 3 visited of 4
        // gives 3 / 4 = 0, while 3 / 4.0 = 0.75.
        return numSequencePoints;
    }

    public void setNumSequencePoints(String value) {
        this.numSequencePoints = value;
    }

    /**
     * 
     * 커버된 Line 수
     *
     * @return value of 'visitedSequencePoints'
     */
    public String getVisitedSequencePoints() {
        return visitedSequencePoints;
    }

    public void setVisitedSequencePoints(String value) {
        this.visitedSequencePoints = value;
    }

    /**
     * 
     * Number of Branch Points
     *
     * @return value of 'numBranchPoints'
     */
    public String getNumBranchPoints() {
        return numBranchPoints;
    }

    public void setNumBranchPoints(String value) {
        this.numBranchPoints = value;
    }

    /**
     * 
     * Number of Visited Branch Points
     *
     * @return value of 'visitedBranchPoints'
     */
    public String getVisitedBranchPoints() {
        return visitedBranchPoints;
    }

    public void setVisitedBranchPoints(String value) {
        this.visitedBranchPoints = value;
    }

    /**
     * 
     * 커버리지 정보 (Line 커버리지)
     *
     * @return value of 'sequenceCoverage'
     */
    public String getSequenceCoverage() {
        // The rate is stored exactly as written in the XML and is never recomputed from the
        // counts. Changing the counts through the setters leaves it unchanged.
        return sequenceCoverage;
    }

    public void setSequenceCoverage(String value) {
        this.sequenceCoverage = value;
    }

    /**
     * 
     * Branch Coverage Rate
     *
     * @return value of 'branchCoverage'
     */
    public String getBranchCoverage() {
        return branchCoverage;
    }

    public void setBranchCoverage(String value) {
        this.branchCoverage = value;
    }

    /**
     * 
     * 최대 복잡도
     *
     * @return value of 'maxCyclomaticComplexity'
     */
    public String getMaxCyclomaticComplexity() {
        // max and min are independent strings, and nothing enforces min ≤ max. Comparing them as
        // strings orders "10" before "9", so parse them before comparing.
        return maxCyclomaticComplexity;
    }

    public void setMaxCyclomaticComplexity(String value) {
        this.maxCyclomaticComplexity = value;
    }

    /**
     * 
     * 최소 복잡도
     *
     * @return value of 'minCyclomaticComplexity'
     */
    public String getMinCyclomaticComplexity() {
        return minCyclomaticComplexity;
    }

    public void setMinCyclomaticComplexity(String value) {
        this.minCyclomaticComplexity = value;
    }

    /**
     * 
     * number of visited classes
     *
     * @return value of 'visitedClasses'
     */
    public String getVisitedClasses() {
        return visitedClasses;
    }

    public void setVisitedClasses(String value) {
        this.visitedClasses = value;
    }

    /**
     * 
     * 클래스 수
     *
     * @return value of 'numClasses'
     */
    public String getNumClasses() {
        return numClasses;
    }

    public void setNumClasses(String value) {
        this.numClasses = value;
    }

    /**
     * 
     * number of visited methods
     *
     * @return value of 'visitedMethods'
     */
    public String getVisitedMethods() {
        return visitedMethods;
    }

    public void setVisitedMethods(String value) {
        this.visitedMethods = value;
    }

    /**
     * 
     * Number of Methods
     *
     * @return value of 'numMethods'
     */
    public String getNumMethods() {
        return numMethods;
    }

    public void setNumMethods(String value) {
        this.numMethods = value;
    }

}
