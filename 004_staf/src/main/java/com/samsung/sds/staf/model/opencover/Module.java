/*
 * Binds one Module element from the Modules list under CoverageSession. Path, time and name text
 * plus Summary, Files and Classes children are written in the propOrder sequence, alongside the
 * skippedDueTo and hash attributes. JAXB fills all fields directly, and Classes then leads down to
 * the Class and Method entries through their list getters.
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
 * 모듈 별 정보
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = { "modulePath", "moduleTime", "moduleName", "summary", "files", "classes" })
@XmlRootElement(name = "Module")
public class Module {

    // Each propOrder entry must name one of these element fields. Renaming either side alone makes
    // JAXB fail when its context is created.
    @XmlElement(name = "ModulePath")
    protected String modulePath;
    @XmlElement(name = "ModuleTime")
    protected String moduleTime;
    @XmlElement(name = "ModuleName")
    protected String moduleName;
    @XmlElement(name = "Summary")
    protected Summary summary;
    @XmlElement(name = "Files")
    protected Files files;
    @XmlElement(name = "Classes")
    protected Classes classes;
    @XmlAttribute(name = "skippedDueTo")
    protected String skippedDueTo;
    @XmlAttribute(name = "hash")
    protected String hash;

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String value) {
        this.modulePath = value;
    }

    public String getModuleTime() {
        return moduleTime;
    }

    public void setModuleTime(String value) {
        this.moduleTime = value;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String value) {
        this.moduleName = value;
    }

    // summary, files and classes have no setters and return null when their element is missing.
    // Walks from here must therefore check for null before calling getClazz.
    public Summary getSummary() {
        return summary;
    }

    public Files getFiles() {
        return files;
    }

    public Classes getClasses() {
        return classes;
    }

    public String getSkippedDueTo() {
        return skippedDueTo;
    }

    public void setSkippedDueTo(String value) {
        this.skippedDueTo = value;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String value) {
        this.hash = value;
    }

}
