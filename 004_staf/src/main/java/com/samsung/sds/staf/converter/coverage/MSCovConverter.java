package com.samsung.sds.staf.converter.coverage;

import com.samsung.sds.staf.helper.JacocoConverterHelper;
import com.samsung.sds.staf.model.jacoco.JacocoClass;
import com.samsung.sds.staf.model.jacoco.JacocoCounter;
import com.samsung.sds.staf.model.jacoco.JacocoMethod;
import com.samsung.sds.staf.model.jacoco.JacocoPackage;
import com.samsung.sds.staf.model.jacoco.JacocoReport;
import com.samsung.sds.staf.model.jacoco.JacocoSessioninfo;
import com.samsung.sds.staf.model.mscov.MSCoverageDSPriv;
import com.samsung.sds.staf.util.JAXBUtil;

import java.util.List;

/**
 * Converts an MS coverage XML report into a Jacoco report. Methods carry LINE, BRANCH (always
 * 0/0) and METHOD counters, from which the class, package and report totals are summed. Each
 * namespace becomes one package named "module" or "module/namespace", and each class is named
 * below its package.
 */
public class MSCovConverter {

    /**
     * Method for converting a CPP Unit Cov file to Jacoco format
     *
     * @param reportFile  CPP Unit Cov file
     * @param resultPath  Result file path
     * @throws Exception
     */
    public static void changeMSCoverageToJacoco(String reportFile, String resultPath) throws Exception {
        // The unmarshalled object must be an MSCoverageDSPriv, or the cast throws
        // ClassCastException.
        MSCoverageDSPriv msCov = (MSCoverageDSPriv) JAXBUtil.unmarshallIgnoreDtd(MSCoverageDSPriv.class, reportFile);
        JacocoReport jacocoReport = _changeMSCoverageToJacoco(msCov);
        JacocoConverterHelper.generateJacocoResult(jacocoReport, resultPath);
    }

    /**
     * Internal method for converting a CPP Unit Cov file to Jacoco format
     *
     * @param msCov CPP Unit Cov data
     * @return JacocoReport
     */
    private static JacocoReport _changeMSCoverageToJacoco(MSCoverageDSPriv msCov) {
        JacocoReport report = new JacocoReport();
        report.setName("CPP_UNIT_COV");
        JacocoSessioninfo sessionInfo = new JacocoSessioninfo();
        sessionInfo.setId("TEST");
        sessionInfo.setDump("1452503604541");
        sessionInfo.setStart("1452503603490");
        report.getSessioninfo().add(sessionInfo);

        List<Object> moduleOrFiles = msCov.getModuleOrSourceFileNames();
        for (Object obj : moduleOrFiles) {
            // Only Module entries are converted; any other entry type in this list is skipped.
            if (obj instanceof MSCoverageDSPriv.Module) {
                MSCoverageDSPriv.Module module = (MSCoverageDSPriv.Module) obj;

                List<MSCoverageDSPriv.Module.NamespaceTable> namespaces = module.getNamespaceTable();
                for (MSCoverageDSPriv.Module.NamespaceTable namespace : namespaces) {
                    JacocoPackage reportPackage = new JacocoPackage();
                    report.getGroupOrPackage().add(reportPackage);
                    // An empty namespace name maps the package to the bare module name, so the
                    // result is "mod" rather than "mod/".
                    if (namespace.getNamespaceName().length() == 0) {
                        reportPackage.setName(module.getModuleName());
                    }
                    else {
                        reportPackage.setName(makeName(module.getModuleName(), namespace.getNamespaceName()));
                    }

                    List<JacocoCounter> packageCounter = reportPackage.getCounter();
                    // Counts go through toString and parseInt, so a value outside the int range
                    // throws NumberFormatException and aborts the whole conversion.
                    packageCounter.add(JacocoConverterHelper.createCounter("LINE", Integer.parseInt(namespace.getLinesCovered().toString()), Integer.parseInt(namespace.getLinesNotCovered().toString())));

                    List<MSCoverageDSPriv.Module.NamespaceTable.Class> clazzes = namespace.getClazz();
                    for (MSCoverageDSPriv.Module.NamespaceTable.Class clazz : clazzes) {
                        JacocoClass reportClass = new JacocoClass();
                        // The class name builds on the package name set above, so that name must
                        // be assigned first. An empty class name becomes "Global", e.g.
                        // "mod/ns/Global".
                        reportClass.setName(makeName(reportPackage.getName(), clazz.getClassName().length() == 0 ? "Global" : clazz.getClassName()));
                        reportPackage.getClazz().add(reportClass);

                        List<JacocoCounter> classCounter = reportClass.getCounter();
                        classCounter.add(JacocoConverterHelper.createCounter("LINE", Integer.parseInt(clazz.getLinesCovered().toString()), Integer.parseInt(clazz.getLinesNotCovered().toString())));

                        List<MSCoverageDSPriv.Module.NamespaceTable.Class.Method> methods = clazz.getMethod();
                        for (MSCoverageDSPriv.Module.NamespaceTable.Class.Method method : methods) {
                            JacocoMethod reportMethod = new JacocoMethod();
                            reportClass.getMethod().add(reportMethod);
                            reportMethod.setName(method.getMethodName());
                            reportMethod.setDesc(method.getMethodFullName());
                            // The line attribute holds covered plus not-covered lines, summed as
                            // long; e.g. 3 covered and 2 not covered gives "5".
                            reportMethod.setLine(Long.toString(method.getLinesCovered().longValue() + method.getLinesNotCovered().longValue()));

                            List<JacocoCounter> methodCounter = reportMethod.getCounter();
                            methodCounter.add(JacocoConverterHelper.createCounter("LINE", Integer.parseInt(method.getLinesCovered().toString()), Integer.parseInt(method.getLinesNotCovered().toString())));
                            // The report has no branch data. A method counts as covered when any
                            // of its lines was.
                            int methodCovered = method.getLinesCovered().longValue() > 0 ? 1 : 0;
                            methodCounter.add(JacocoConverterHelper.createCounter("BRANCH", 0, 0));
                            methodCounter.add(JacocoConverterHelper.createCounter("METHOD", methodCovered, 1 - methodCovered));
                        }
                    }
                }
            }
        }
        return report;
    }

    /**
     * Private method to create a name for Jacoco format
     *
     * @param s1 parent name
     * @param s2 child name
     * @return new name
     */
    private static String makeName(String s1, String s2) {
        // Joins parent and child with a slash, e.g. "mod" and "ns" give "mod/ns".
        return s1 + "/" + s2;
    }
}
