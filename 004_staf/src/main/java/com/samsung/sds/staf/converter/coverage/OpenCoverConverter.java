/*
 * Converts an OpenCover XML coverage report into a Jacoco report and writes it out as XML.
 * convertToJacoco parses the file and passes the session to convertOpenCoverToJacoco. It then has
 * JacocoConverterHelper compute the report-level totals and serializes the result. Each OpenCover
 * module becomes one unnamed Jacoco package holding its classes, methods and source files. Branch,
 * method and class counts are summed upward from methods, while line counts are built per source
 * file from the module's sequence points, all keyed by OpenCover file uid.
 */
package com.samsung.sds.staf.converter.coverage;

import com.samsung.sds.staf.helper.JacocoConverterHelper;
import com.samsung.sds.staf.model.jacoco.JacocoClass;
import com.samsung.sds.staf.model.jacoco.JacocoMethod;
import com.samsung.sds.staf.model.jacoco.JacocoPackage;
import com.samsung.sds.staf.model.jacoco.JacocoReport;
import com.samsung.sds.staf.model.jacoco.JacocoSessioninfo;
import com.samsung.sds.staf.model.jacoco.JacocoSourcefile;
import com.samsung.sds.staf.model.opencover.Classes;
import com.samsung.sds.staf.model.opencover.CoverageSession;
import com.samsung.sds.staf.model.opencover.File;
import com.samsung.sds.staf.model.opencover.FileRef;
import com.samsung.sds.staf.model.opencover.Files;
import com.samsung.sds.staf.model.opencover.Method;
import com.samsung.sds.staf.model.opencover.Methods;
import com.samsung.sds.staf.model.opencover.Module;
import com.samsung.sds.staf.model.opencover.Modules;
import com.samsung.sds.staf.model.opencover.SequencePoint;
import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.JAXBUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Holds only static methods and a shared logger, so no state is kept between conversions.
 */
public class OpenCoverConverter {

    private static final Logger logger = TestopiaLogger.get(OpenCoverConverter.class);

    /**
     * Method for converting an OpenCover XML report to Jacoco XML
     *
     * @param openCoverXmlPath  OpenCover XML report path
     * @param jacocoXmlPath     Jacoco XML result file path
     * @throws Exception
     */
    public static void convertToJacoco(String openCoverXmlPath, String jacocoXmlPath) throws Exception {

        //parse opencover xml to object
        CoverageSession coverage = JAXBUtil.convertXmlToOpenCoverCoverage(openCoverXmlPath);

        //convert opencover obj to jacoco format
        JacocoReport jacocoReport = convertOpenCoverToJacoco(coverage);

        //calculate summary for the Jacoco report
        jacocoReport = JacocoConverterHelper.calculateReportCounter(jacocoReport);

        //create the Jacoco report xml
        String jacocoXmlString = JAXBUtil.convertReportToXmlString(jacocoReport);
        // The report totals are set by calculateReportCounter before serialization, so the written
        // XML already includes them.
        JAXBUtil.createFileByXmlString(jacocoXmlPath, jacocoXmlString);
    }

    /**
     * Internal method for converting OpenCover format to Jacoco format
     *
     * @param coverage OpenCover report
     * @return JacocoReport
     */
    private static JacocoReport convertOpenCoverToJacoco(CoverageSession coverage) {
        JacocoReport jacocoReport = new JacocoReport();
        jacocoReport.setName("OpenCover");
        JacocoSessioninfo sessionInfo = new JacocoSessioninfo();
        sessionInfo.setId("OpenCover");
        // Dump and start are fixed at 0, so the session carries no real timing.
        sessionInfo.setDump("0");
        sessionInfo.setStart("0");
        jacocoReport.getSessioninfo().add(sessionInfo);
        // The working folder is used below to turn absolute source paths into paths relative to
        // it.
        String executeRootPath = Paths.get(System.getProperty("user.dir")).toString();
        // Only the first character is lowercased, so a drive letter such as C: matches c:. File
        // paths get the same treatment below before they are compared against this one.
        if (Character.isUpperCase(executeRootPath.charAt(0))) {
            executeRootPath = Character.toString(executeRootPath.charAt(0)).toLowerCase() + executeRootPath.substring(1);
        }
        logger.info("OpenCoverToJacoco Converting... Plugin execute folder path: "+executeRootPath);
        Modules modules = coverage.getModules();
        // The two maps below are rebuilt for each module, so file uids are resolved only within
        // the module that lists them.
        for (Module module : modules.getModule()) {

            // Collects every sequence point of the module's methods, grouped by the file uid of
            // each point. Line counters are derived from it only after all classes are processed.
            Map<String, List<SequencePoint>> sequencePointMap = new HashMap<>();
            // Maps file uid to the source file entry that ends up in this module's package.
            Map<String, JacocoSourcefile> jacocoSourceFileMap = new HashMap<>();

            Files files = module.getFiles();
            // A module without a Files element contributes no source files.
            if (files != null) {
                for (File openCoverFile : files.getFile()) {
                    // Example with working folder c:\proj: C:\proj\src\A.cs becomes
                    // c:\proj\src\A.cs, and removing the folder gives \src\A.cs. substring(1) then
                    // drops the leading separator, and the slash replace yields src/A.cs.
                    String fullPath = Paths.get(openCoverFile.getFullPath()).toString();
                    if (Character.isUpperCase(fullPath.charAt(0))) {
                        fullPath = Character.toString(fullPath.charAt(0)).toLowerCase() + fullPath.substring(1);
                    }
                    if(fullPath.contains(executeRootPath)){
                        // replace removes every occurrence of the folder string, not only a
                        // leading one, and substring(1) expects a separator to follow it.
                        fullPath = fullPath.replace(executeRootPath,"").substring(1);
                    }
                    // Paths outside the working folder keep their absolute form apart from this
                    // separator change.
                    fullPath = fullPath.replace("\\", "/");
                    JacocoSourcefile jacocoSourcefile = new JacocoSourcefile();
                    jacocoSourcefile.setName(fullPath);
                    // Keyed by the uid that methods reference through FileRef and that sequence
                    // points carry as fileid.
                    jacocoSourceFileMap.put(openCoverFile.getUid(), jacocoSourcefile);
                }
            }

            // A module without a summary is skipped after its file map was built, so it gets no
            // package at all.
            if (module.getSummary() == null) {
                continue;
            }

            // counters for current module
            int branchCoveredInPackage = 0;
            // Module totals: the line values come from the sequence point pass, and the others are
            // summed from class totals.
            int branchMissedInPackage = 0;

            int lineCoveredInPackage = 0;
            int lineMissedInPackage = 0;

            int methodCoveredInPackage = 0;
            int methodMissedInPackage = 0;

            int classCoveredInPackage = 0;
            int classMissedInPackage = 0;

            // jacoco report
            // module -> package
            // jacoco package
            JacocoPackage jacocoPackage = new JacocoPackage();
            // Packages stay unnamed; each class carries its full OpenCover name instead.
            jacocoPackage.setName("");
            jacocoReport.getGroupOrPackage().add(jacocoPackage);

            // extract classes from one package
            Classes classes = module.getClasses();
            for (com.samsung.sds.staf.model.opencover.Class openCoverClass : classes.getClazz()) {

                // A class without a summary gets no Jacoco entry and adds nothing to the module
                // totals.
                if (openCoverClass.getSummary() == null) {
                    continue;
                }

                // jacoco object
                String className = openCoverClass.getFullName();
                JacocoClass jacocoClass = new JacocoClass();
                jacocoClass.setName(className);
                jacocoPackage.getClazz().add(jacocoClass);

                // jacoco object
                int branchCoveredInClass = 0;
                int branchMissedInClass = 0;

                // These stay 0, because methods contribute no line counts; lines are counted per
                // source file instead.
                int lineCoveredInClass = 0;
                int lineMissedInClass = 0;

                int methodCoveredInClass = 0;
                int methodMissedInClass = 0;

                int classCoveredInClass = 0;
                int classMissedInClass = 0;

                // extract methods from one class
                Methods methods = openCoverClass.getMethods();
                for (Method method : methods.getMethod()) {

                    // A method without a summary is left out of its class entirely, including the
                    // METHOD count.
                    if (method.getSummary() == null) {
                        continue;
                    }
                    int branchCoveredInMethod = 0;
                    int branchMissedInMethod = 0;

                    int lineCoveredInMethod = 0;
                    int lineMissedInMethod = 0;

                    int methodCoveredInMethod = 0;
                    int methodMissedInMethod = 0;

                    // branch
                    // a single branch point means the method has no branch, so nothing is counted
                    try {
                        // One branch point is treated as no branches and gives 0/0. Otherwise, for
                        // example, 4 points with 3 visited give 3 covered and 1 missed.
                        int methodBranchTotal = Integer.parseInt(method.getSummary().getNumBranchPoints());
                        if (methodBranchTotal == 1) {
                            branchCoveredInMethod = 0;
                            branchMissedInMethod = 0;
                        } else {
                            branchCoveredInMethod = Integer.parseInt(method.getSummary().getVisitedBranchPoints());
                            branchMissedInMethod = methodBranchTotal - branchCoveredInMethod;
                        }
                    } catch (NumberFormatException e) {
                        // If either number fails to parse, both branch values stay 0, because
                        // neither is assigned before both parses succeed.
                        logger.warning("Cannot extract branch coverage info in opencover report file: " + method.getName());
                    }

                    // line
                    if (method.getSequencePoints() != null && method.getSequencePoints().getSequencePoint() != null) {
                        // Points are grouped by their own fileid, not by the method's FileRef, and
                        // are counted per file after all classes are done.
                        List<SequencePoint> sequencePoint = method.getSequencePoints().getSequencePoint();
                        for (SequencePoint eachSequencePoint : sequencePoint) {
                            String fileUid = eachSequencePoint.getFileid();
                            // The list is created together with its first point, so no list in the
                            // map is ever empty.
                            if (!sequencePointMap.containsKey(fileUid)) {
                                sequencePointMap.put(fileUid, new ArrayList<>());
                            }
                            sequencePointMap.get(fileUid).add(eachSequencePoint);
                        }
                    }

                    // method total += counter of this method
                    branchCoveredInClass += branchCoveredInMethod;
                    branchMissedInClass += branchMissedInMethod;

                    // Both method line values are still 0 here, so method and class LINE counters
                    // come out 0/0.
                    lineCoveredInClass += lineCoveredInMethod;
                    lineMissedInClass += lineMissedInMethod;

                    // method
                    if (Objects.equals(method.getVisited(), "false")) {
                        // visited is compared with the exact strings "false" and "true". Any other
                        // value, including null, logs a warning and leaves the method neither
                        // covered nor missed.
                        methodMissedInMethod = 1;
                    } else if (Objects.equals(method.getVisited(), "true")) {
                        methodCoveredInMethod = 1;
                    } else {
                        logger.warning("Cannot extract method coverage info in opencover report file: " + method.getName());
                    }
                    // other
                    methodCoveredInClass += methodCoveredInMethod;
                    methodMissedInClass += methodMissedInMethod;

                    // jacoco object
                    JacocoMethod jacocoMethod = new JacocoMethod();
                    String methodName = method.getName();
                    jacocoMethod.setName(methodName);
                    // No descriptor is taken from OpenCover, so desc is empty.
                    jacocoMethod.setDesc("");
                    jacocoClass.getMethod().add(jacocoMethod);
                    // Counters are added in BRANCH, LINE, METHOD order.
                    jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCoveredInMethod, branchMissedInMethod));
                    jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCoveredInMethod, lineMissedInMethod));
                    jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCoveredInMethod, methodMissedInMethod));

                    // add counter to source
                    FileRef fileRef = method.getFileRef();
                    // Only BRANCH and METHOD go from the method to its source file; that file's
                    // LINE counter is added from the sequence points later.
                    String fileUid = "";
                    if (fileRef != null && fileRef.getUid() != null) {
                        fileUid = fileRef.getUid();
                    }

                    // A method without a file reference is skipped only for the source file
                    // counters. It was already counted in its class above, which is why this check
                    // comes last in the loop.
                    if (CommonUtil.isNullOrEmpty(fileUid)) {
                        continue;
                    }
                    // The uid is expected to name one of the files listed in the module's Files.
                    JacocoSourcefile jacocoSourcefile = jacocoSourceFileMap.get(fileUid);
                    jacocoSourcefile.addCounter("BRANCH", branchCoveredInMethod, branchMissedInMethod);
                    jacocoSourcefile.addCounter("METHOD", methodCoveredInMethod, methodMissedInMethod);
                }

                // calculate total value for class
                if (methodCoveredInClass > 0) {
                    // A class counts as covered when at least one method was visited. A class
                    // whose methods all lacked summaries or usable visit data counts as missed.
                    classCoveredInClass = 1;
                } else {
                    classMissedInClass = 1;
                }
                // The order BRANCH, LINE, METHOD, CLASS matches the package counters below.
                jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCoveredInClass, branchMissedInClass));
                jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCoveredInClass, lineMissedInClass));
                jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCoveredInClass, methodMissedInClass));
                jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("CLASS", classCoveredInClass, classMissedInClass));

                // calculate total value for package
                branchCoveredInPackage += branchCoveredInClass;
                // Class line totals are not added here; the package takes its LINE counter from
                // the per-file sequence point pass instead.
                branchMissedInPackage += branchMissedInClass;

                methodCoveredInPackage += methodCoveredInClass;
                methodMissedInPackage += methodMissedInClass;

                classCoveredInPackage += classCoveredInClass;
                classMissedInPackage += classMissedInClass;
            }

            // counting for sequence point, it gives report for each module
            // add line coverage information
            for (Map.Entry<String, List<SequencePoint>> entry : sequencePointMap.entrySet()) {

                String fileUid = entry.getKey();
                List<SequencePoint> sequencePointList = entry.getValue();

                // sort sequence point list in ascending order
                sequencePointList.sort((SequencePoint sp1, SequencePoint sp2) -> {
                    // Orders by start line, then by end line, so (5,7) comes before (5,9), which
                    // comes before (6,6).
                    int sp1sl = Integer.parseInt(sp1.getSl());
                    int sp2sl = Integer.parseInt(sp2.getSl());
                    int sp1el = Integer.parseInt(sp1.getEl());
                    int sp2el = Integer.parseInt(sp2.getEl());
                    if (sp1sl - sp2sl == 0) {
                        return sp1el - sp2el;
                    } else {
                        return sp1sl - sp2sl;
                    }
                });

                // The smallest start and the largest end are taken over all points. The list
                // always holds at least one point, so both bounds come from real values.
                int startLine = Integer.MAX_VALUE;
                int endLine = Integer.MIN_VALUE;
                for (SequencePoint sequencePoint : sequencePointList) {
                    int tempSl = Integer.parseInt(sequencePoint.getSl());
                    int tempEl = Integer.parseInt(sequencePoint.getEl());
                    if (tempSl < startLine) {
                        startLine = tempSl;
                    }
                    if (tempEl > endLine) {
                        endLine = tempEl;
                    }
                }

                // -1: no sequence point, 0: missed, 1: covered
                int[] lineHitArray = new int[endLine + 1];

                // Indexes are line numbers, and the array is sized endLine+1 so the largest end
                // line fits. -1 marks lines that no point touches.
                Arrays.fill(lineHitArray, -1);

                int lineCoveredInSequencePointList = 0;
                int lineMissedInSequencePointList = 0;
                for (SequencePoint sequencePoint : sequencePointList) {
                    int sl = Integer.parseInt(sequencePoint.getSl());
                    int el = Integer.parseInt(sequencePoint.getEl());
                    int vc = Integer.parseInt(sequencePoint.getVc());
                    // A single-line point and a range are marked the same way; the range loop
                    // includes both ends.
                    if (sl == el) {
                        if (vc > 0) {
                            lineHitArray[sl] = 1;
                        } else {
                            if (lineHitArray[sl] == 1) {
                                continue;
                            }
                            lineHitArray[sl] = 0;
                        }
                    } else {
                        for (int i = sl; i <= el; i++) {
                            if (vc > 0) {
                                lineHitArray[i] = 1;
                            } else {
                                if (lineHitArray[i] == 1) {
                                    continue;
                                }
                                lineHitArray[i] = 0;
                            }
                        }
                    }
                }

                for (int i = startLine; i <= endLine; i++) {
                    if (lineHitArray[i] == 0) {
                        lineMissedInSequencePointList++;
                    } else if (lineHitArray[i] == 1) {
                        lineCoveredInSequencePointList++;
                    }
                }

                // The fileid of these points must also be in the module's file map to receive this
                // LINE counter.
                jacocoSourceFileMap.get(fileUid).addCounter("LINE", lineCoveredInSequencePointList, lineMissedInSequencePointList);

                // The package sums per-file results, so a line covered by points from several
                // methods of one file counts once.
                lineCoveredInPackage += lineCoveredInSequencePointList;
                lineMissedInPackage += lineMissedInSequencePointList;
            }

            // Every listed file of the module is added, including files no method referenced.
            // HashMap iteration gives them no fixed order.
            jacocoSourceFileMap.forEach((uid, sourceFile) -> {
                jacocoPackage.getSourcefile().add(sourceFile);
            });

            // add summary data for each package
            jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCoveredInPackage, branchMissedInPackage));
            jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCoveredInPackage, lineMissedInPackage));
            jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCoveredInPackage, methodMissedInPackage));
            jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("CLASS", classCoveredInPackage, classMissedInPackage));
        }

        // No report-level counters are set here; convertToJacoco computes them afterwards with
        // calculateReportCounter.
        return jacocoReport;
    }

}
