/*
 * Converts a Cobertura XML coverage report into a JaCoCo XML report file. convertToJacoco reads
 * the input through JAXBUtil, maps it with convertCoberturaToJacoco, and passes the result through
 * JacocoConverterHelper.calculateReportCounter. It then serializes the report and writes it out.
 * Each Cobertura package becomes one JaCoCo package. Each Cobertura class becomes a JaCoCo class,
 * a source file and one synthetic method, all carrying branch, line and method counters derived
 * from that class's lines and methods. The name helpers map Cobertura names, including the class
 * name "-" and C/C++ style names ending in _c, _cc, _cpp or _cxx, to slash-separated JaCoCo names.
 */
package com.samsung.sds.staf.converter.coverage;

import com.samsung.sds.staf.helper.JacocoConverterHelper;
import com.samsung.sds.staf.model.cobertura.CobClass;
import com.samsung.sds.staf.model.cobertura.CobCoverage;
import com.samsung.sds.staf.model.cobertura.CobLine;
import com.samsung.sds.staf.model.cobertura.CobMethod;
import com.samsung.sds.staf.model.cobertura.CobPackage;
import com.samsung.sds.staf.model.cobertura.CobPackages;
import com.samsung.sds.staf.model.jacoco.JacocoClass;
import com.samsung.sds.staf.model.jacoco.JacocoMethod;
import com.samsung.sds.staf.model.jacoco.JacocoPackage;
import com.samsung.sds.staf.model.jacoco.JacocoReport;
import com.samsung.sds.staf.model.jacoco.JacocoSessioninfo;
import com.samsung.sds.staf.model.jacoco.JacocoSourcefile;
import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.JAXBUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.util.List;
import java.util.logging.Logger;

/**
 *  Cobertura report 를 JaCoCo document 로(XML) 변환한다.
 * 
 */
public class CoberturaConverter {

    private static final Logger logger = TestopiaLogger.get(CoberturaConverter.class);
    
    /**
     * Cobertura report xml 파일을 JaCoCo document 로 변환한다.
     *
     * @param inputFilePath cobertura report file (xml)
     * @param outputFilePath jacoco report file (xml)
     * @param goModuleName package 이름에서 제거할 go module 이름
     * @throws Exception the exception
     */
    public static void convertToJacoco(String inputFilePath, String outputFilePath, String goModuleName) throws Exception {
        // Any read, conversion or write failure propagates to the caller as Exception; the output
        // file is written only after every earlier step has succeeded.
        CobCoverage coverage = JAXBUtil.convertXmlToCoberturaCoverage(inputFilePath);
        JacocoReport jacocoReport = convertCoberturaToJacoco(coverage, goModuleName);
        // Runs only after every package has been added, and its return value replaces the report
        // that gets serialized.
        jacocoReport = JacocoConverterHelper.calculateReportCounter(jacocoReport);
        String xmlString = JAXBUtil.convertReportToXmlString(jacocoReport);
        JAXBUtil.createFileByXmlString(outputFilePath, xmlString);
    }

    /**
     * Cobertura Package/Class Object 를 Jacoco Object 로 변환한다.
     *
     * @param coverage the coverage
     * @param goModuleName package 이름에서 제거할 go module 이름
     * @return the jacoco report
     */
    private static JacocoReport convertCoberturaToJacoco(CobCoverage coverage, String goModuleName) {
        JacocoReport jacocoReport = new JacocoReport();
        // No session fields are read from the input, so a fixed session entry with id "Cobertura"
        // and dump and start "0" is added.
        jacocoReport.setName("Cobertura");

        JacocoSessioninfo sessionInfo = new JacocoSessioninfo();
        sessionInfo.setId("Cobertura");
        sessionInfo.setDump("0");
        sessionInfo.setStart("0");
        jacocoReport.getSessioninfo().add(sessionInfo);

        CobPackages packages = coverage.getPackages();
        // Package elements take precedence: classes listed directly under packages are converted
        // only when there is no package element, and they then go into one package with an empty
        // name.
        if(packages.getPackage().size() > 0) {
            for (CobPackage cobPackage : packages.getPackage()) {
                String packageName = cobPackage.getName();
                if(!CommonUtil.isNullOrEmpty(goModuleName)) {
                    // replace removes every occurrence of the module name, not just a leading one;
                    // for example, module "mod" and package "mod/app" leave "/app" before
                    // removeFirstSeparator is applied.
                    packageName = packageName.replace(goModuleName, "");
                    packageName = CommonUtil.removeFirstSeparator(packageName);
                }
                // Each call appends one JacocoPackage to the same report object and returns it.
                jacocoReport = generateJacocoReport(jacocoReport, packageName, cobPackage.getClasses().getClazz());
            }
        } else if(packages.getClazz().size() > 0) {
            jacocoReport = generateJacocoReport(jacocoReport, "", packages.getClazz());
        }

        return jacocoReport;
    }

    private static JacocoReport generateJacocoReport(JacocoReport jacocoReport, String packageName, List<CobClass> classList) {
        // The package totals are sums of the per-class counts computed in the loop below, and they
        // feed only the package counters.
        int branchCoveredInPackage = 0;
        int branchMissedInPackage = 0;
        int lineCoveredInPackage = 0;
        int lineMissedInPackage = 0;
        int methodCoveredInPackage = 0;
        int methodMissedInPackage = 0;
        int classCoveredInPackage = 0;
        int classMissedInPackage = 0;

        JacocoPackage jacocoPackage = new JacocoPackage();
        jacocoPackage.setName(generatePackageName(packageName));
        jacocoReport.getGroupOrPackage().add(jacocoPackage);

        for (CobClass cobClass : classList) {
            JacocoClass jacocoClass = new JacocoClass();
            // The package name passed here has already been converted by generatePackageName, so
            // it is empty both for package "." and for the packageless case.
            jacocoClass.setName(generateClassName(cobClass.getName(), cobClass.getFilename(), jacocoPackage.getName()));
            jacocoPackage.getClazz().add(jacocoClass);

            JacocoSourcefile jacocoSourcefile = new JacocoSourcefile();
            jacocoSourcefile.setName(generateSourcefileName(cobClass.getName(), cobClass.getFilename()));
            jacocoPackage.getSourcefile().add(jacocoSourcefile);

            List<CobLine> cobLines = cobClass.getLines().getLine();
            List<CobMethod> cobMethods = cobClass.getMethods().getMethod();

            int branchCovered = 0;
            int branchMissed = 0;
            for (CobLine cobLine : cobLines) {
                // Lines with no branch attribute, or with branch "false", add nothing to the
                // branch counts.
                if (cobLine.getBranch() == null || "false".equals(cobLine.getBranch())) {
                    continue;
                }
                // For condition-coverage "50% (1/2)" the split is ["1","2"], which adds 1 covered
                // branch and 2 - 1 = 1 missed branch.
                String[] split = getBranchCoverageInfo(cobLine);
                if(split == null) {
                    logger.warning("Cannot extract branch coverage info in cobertura report file: " + cobClass.getFilename() + " " + cobLine.getNumber());
                    continue;
                }
                try {
                    branchCovered = branchCovered + Integer.parseInt(split[0]);
                    branchMissed = branchMissed + (Integer.parseInt(split[1]) - Integer.parseInt(split[0]));
                } catch(NumberFormatException e) {
                    logger.warning("NumberFormatException occurred during parsing branch coverage in cobertura report file.");
                }
            }
            branchCoveredInPackage = branchCoveredInPackage + branchCovered;
            branchMissedInPackage = branchMissedInPackage + branchMissed;

            int lineCovered = 0;
            int lineMissed = 0;
            // Every line counts once, branch lines included: hits above zero is covered, otherwise
            // missed, so hits "3", "0" and "1" give 2 covered and 1 missed; unparseable hits count
            // as neither.
            for (CobLine cobLine : cobLines) {
                try {
                    int hit = Integer.parseInt(cobLine.getHits());
                    if (hit > 0) {
                        lineCovered = lineCovered + 1;
                    } else {
                        lineMissed = lineMissed + 1;
                    }
                } catch(NumberFormatException e) {
                    logger.warning("NumberFormatException occurred during parsing line coverage in cobertura report file.");
                }
            }
            lineCoveredInPackage = lineCoveredInPackage + lineCovered;
            lineMissedInPackage = lineMissedInPackage + lineMissed;

            int methodCovered = 0;
            int methodMissed = 0;
            
            for (CobMethod cobMethod : cobMethods) {
                // A method is covered when line-rate parses above zero, or, when line-rate is
                // zero, missing or unparseable, when hits parses above zero; for example,
                // line-rate "0.0" with hits "2" is covered.
                double hit= 0;
                String methodCountException = "";
                try {
                    if(cobMethod.getLineRate() != null) {
                        hit = Double.parseDouble(cobMethod.getLineRate());
                    }
                } catch(NumberFormatException e) {
                    methodCountException = "line-rate";
                }

                try {
                    if(hit == 0 && cobMethod.getHits() != null) {
                        hit = Double.parseDouble(cobMethod.getHits());
                    }
                    // The message is cleared whenever the hits attempt does not throw, so a
                    // warning is logged only when parsing hits fails, and it also names line-rate
                    // if that parse failed too.
                    methodCountException = "";
                } catch(NumberFormatException ee) {
                    methodCountException = methodCountException.length() > 0 ? methodCountException + ", hits" : "hits";
                }

                if( methodCountException.length() > 0){
                    logger.warning("NumberFormatException occurred during parsing method coverage in cobertura report file: " + methodCountException);
                }

                if (hit > 0) {
                    methodCovered = methodCovered + 1;
                } else {
                    methodMissed = methodMissed + 1;
                }
            }
            methodCoveredInPackage = methodCoveredInPackage + methodCovered;
            methodMissedInPackage = methodMissedInPackage + methodMissed;

            int classCovered = 0;
            int classMissed = 0;
            // A class counts as covered when at least one of its lines was hit, so a class with no
            // line entries counts as missed.
            if (lineCovered > 0) {
                classCovered = 1;
            } else {
                classMissed = 1;
            }
            classCoveredInPackage = classCoveredInPackage + classCovered;
            classMissedInPackage = classMissedInPackage + classMissed;

            // One synthetic method per class, named by the last path segment of the class name and
            // with the Cobertura filename as its desc, holds that class's totals.
            JacocoMethod jacocoMethod = new JacocoMethod();
            jacocoClass.getMethod().add(jacocoMethod);
            jacocoMethod.setName(generateMethodName(jacocoClass.getName()));
            jacocoMethod.setDesc(cobClass.getFilename());

            jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCovered, branchMissed));
            jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCovered, lineMissed));
            jacocoMethod.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCovered, methodMissed));

            // The class and the source file repeat the method's counters and add a CLASS counter,
            // which the method does not have.
            jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCovered, branchMissed));
            jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCovered, lineMissed));
            jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCovered, methodMissed));
            jacocoClass.getCounter().add(JacocoConverterHelper.createCounter("CLASS", classCovered, classMissed));

            jacocoSourcefile.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCovered, branchMissed));
            jacocoSourcefile.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCovered, lineMissed));
            jacocoSourcefile.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCovered, methodMissed));
            jacocoSourcefile.getCounter().add(JacocoConverterHelper.createCounter("CLASS", classCovered, classMissed));
        }

        // Written once, after all classes, from the sums built in the loop.
        jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("BRANCH", branchCoveredInPackage, branchMissedInPackage));
        jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("LINE", lineCoveredInPackage, lineMissedInPackage));
        jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("METHOD", methodCoveredInPackage, methodMissedInPackage));
        jacocoPackage.getCounter().add(JacocoConverterHelper.createCounter("CLASS", classCoveredInPackage, classMissedInPackage));

        return jacocoReport;
    }

    /**
     *
     * 기존 JacocoReport 의 Sourcefile 이름을 생성한다.
     *
     * @param className cobertura : class - name
     * @param fileName cobertura : class - filename
     * @return 기존 JacocoReport Sourcefile 이름
     */
    private static String generateSourcefileName(String className, String fileName) {
        if(className.equals("-")) {
            fileName = fileName.replace("\\", "/");
            String[] splitArray = fileName.split("/");

            return splitArray[splitArray.length - 1];
        } else if(className.endsWith("_cpp")) {
            // The $ anchor limits the replacement to the end, so "a_cpp_b_cpp" becomes
            // "a_cpp_b.cpp".
            return className.replaceAll("_cpp$", ".cpp");
        } else if(className.endsWith("_c")) {
            return className.replaceAll("_c$", ".c");
        } else if(className.endsWith("_cxx")) {
            return className.replaceAll("_cxx$", ".cxx");
        } else if(className.endsWith("_cc")) {
            return className.replaceAll("_cc$", ".cc");
        }

        return className;
    }

    private static String[] getBranchCoverageInfo(CobLine cobLine) {
        String[] split = null;
        try {
            // Takes the text between the first "(" and the next ")" and splits it on "/"; a null
            // attribute or missing parentheses throws, and the method then returns null.
            split = cobLine.getConditionCoverage().split("\\(")[1].split("\\)")[0].split("\\/");
        } catch (Exception e) {
            return null;
        }
        return split;
    }

    /**
     *
     * 기존 JacocoReport 의 Method 이름을 생성한다.
     *
     * @param methodName JacocoClass 이름
     * @return 기존 JacocoReport Method 이름
     */
    private static String generateMethodName(String methodName) {
        // "pkg/sub/Foo" gives "Foo"; an empty name, or one made only of slashes, gives "".
        String[] split = methodName.split("/");
        if(split.length == 0) {
            return "";
        }

        return split[split.length - 1];
    }

    /**
     *
     * 기존 JacocoReport 의 Class 이름을 생성한다.
     *
     * @param className cobertura : class - name
     * @param fileName cobertura : class - filename
     * @param packageName cobertura : package - name
     * @return 기존 JacocoReport 의 Class 이름
     */
    private static String generateClassName(String className, String fileName, String packageName) {
        // The empty-package check comes first, so in the packageless case even "-" is kept as is.
        if(packageName.equals("")) {
            return className;
        } else if(className.equals("-")) {
            return fileName;
        } else if(className.endsWith("_cpp")) {
            // Suffix-mapped names drop the package prefix, so "main_cpp" in package "src" gives
            // "main.cpp" while "Foo" gives "src/Foo".
            return className.replaceAll("_cpp$", ".cpp");
        } else if(className.endsWith("_c")) {
            return className.replaceAll("_c$", ".c");
        } else if(className.endsWith("_cxx")) {
            return className.replaceAll("_cxx$", ".cxx");
        } else if(className.endsWith("_cc")) {
            return className.replaceAll("_cc$", ".cc");
        }

        return packageName + "/" + className;
    }

    /**
     *
     * 기존 JacocoReport 의 Package 이름을 생성한다.
     *
     * @param packageName cobertura : package - name
     * @return 기존 JacocoReport 의 Package 이름
     */
    private static String generatePackageName(String packageName) {
        // Package "." maps to the empty name; any other name has its dots turned into slashes, so
        // "com.acme.app" becomes "com/acme/app".
        if(packageName.equals(".")) {
            return "";
        }
        return packageName.replace(".", "/");
    }

}
