package com.samsung.sds.staf.model.cobertura;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.samsung.sds.staf.model.cobertura package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class CobObjectFactory {

    /**
     * Create a new CobObjectFactory that can be used to create new instances of schema derived classes for package: com.samsung.sds.staf.model.cobertura
     *
     */
    public CobObjectFactory() {
    }

    /**
     * Create an instance of {@link CobCoverage }
     *
     */
    public CobCoverage createCoverage() {
        // Each factory method returns a fresh instance on every call and sets nothing on it, so
        // callers fill in all content. Nothing is cached or shared between calls.
        return new CobCoverage();
    }

    /**
     * Create an instance of {@link CobSources }
     *
     */
    public CobSources createSources() {
        return new CobSources();
    }

    /**
     * Create an instance of {@link CobPackages }
     *
     */
    public CobPackages createPackages() {
        return new CobPackages();
    }

    /**
     * Create an instance of {@link CobPackage }
     *
     */
    public CobPackage createPackage() {
        return new CobPackage();
    }

    /**
     * Create an instance of {@link CobClasses }
     *
     */
    public CobClasses createClasses() {
        // The returned CobClasses holds a null list until getClazz is first called. Adding through
        // that getter is enough; no setup step is needed.
        return new CobClasses();
    }

    /**
     * Create an instance of {@link CobSource }
     *
     */
    public CobSource createSource() {
        return new CobSource();
    }

    /**
     * Create an instance of {@link CobMethod }
     *
     */
    public CobMethod createMethod() {
        return new CobMethod();
    }

    /**
     * Create an instance of {@link CobLines }
     *
     */
    public CobLines createLines() {
        // The same holds for CobLines and CobMethods: their lists appear on the first getter call,
        // not here.
        return new CobLines();
    }

    /**
     * Create an instance of {@link CobMethods }
     *
     */
    public CobMethods createMethods() {
        return new CobMethods();
    }

    /**
     * Create an instance of {@link CobLine }
     *
     */
    public CobLine createLine() {
        return new CobLine();
    }

    /**
     * Create an instance of {@link CobConditions }
     *
     */
    public CobConditions createConditions() {
        return new CobConditions();
    }

    /**
     * Create an instance of {@link CobClass }
     *
     */
    public CobClass createClass() {
        return new CobClass();
    }

    /**
     * Create an instance of {@link CobCondition }
     *
     */
    public CobCondition createCondition() {
        return new CobCondition();
    }

}
