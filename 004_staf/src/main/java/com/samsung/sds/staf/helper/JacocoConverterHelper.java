/*
 * Fills in JaCoCo coverage counters on a JAXB report model and writes the result back as XML.
 * calculateReportCounter sums the BRANCH, LINE, METHOD and CLASS counters of every package into
 * new report-level counters. The deprecated path first builds class and package counters from
 * method counters, then totals the report the same way, then serializes it to a file.
 * injectFunctionCoverageInJacocoXmlFile reads a report file, overwrites the METHOD counter of each
 * source file whose path appears in the given map, and writes the file back. Counters store
 * covered and missed as decimal strings, so every sum goes through Integer.parseInt and every new
 * counter through createCounter.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.model.jacoco.JacocoClass;
import com.samsung.sds.staf.model.jacoco.JacocoCounter;
import com.samsung.sds.staf.model.jacoco.JacocoMethod;
import com.samsung.sds.staf.model.jacoco.JacocoPackage;
import com.samsung.sds.staf.model.jacoco.JacocoReport;
import com.samsung.sds.staf.model.jacoco.JacocoSourcefile;
import com.samsung.sds.staf.util.JAXBUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class JacocoConverterHelper {
	/**
	 * Only the function-coverage injection method logs through this logger.
	 */
	private static final Logger logger = TestopiaLogger.get(JacocoConverterHelper.class);
	/**
	 * Counter types are compared case-sensitively against JacocoCounter.getType().
	 */
	public static final String COUNTER_TYPE_LINE = "LINE";
	public static final String COUNTER_TYPE_METHOD = "METHOD";
	public static final String COUNTER_TYPE_CLASS = "CLASS";
	public static final String COUNTER_TYPE_BRANCH = "BRANCH";

	/**
	 * Returns the same report object it was given, now with four more report-level counters;
	 * package LINE counters of 10/2 and 5/3, for example, produce a report LINE counter with
	 * covered 15 and missed 5.
	 */
	public static JacocoReport calculateReportCounter(JacocoReport jacocoReport) {
		int branchCovered = 0;
		int branchMissed = 0;
		int lineCovered = 0;
		int lineMissed = 0;
		int methodCovered = 0;
		int methodMissed = 0;
		int classCovered = 0;
		int classMissed = 0;
		for (Object reportPackageObject : jacocoReport.getGroupOrPackage()) {
			// Every entry of getGroupOrPackage must be a JacocoPackage; any other entry type
			// throws ClassCastException here.
			JacocoPackage jacocoPackage = (JacocoPackage) reportPackageObject;
			for (JacocoCounter packageCounter : jacocoPackage.getCounter()) {
				if (COUNTER_TYPE_BRANCH.equals(packageCounter.getType())) {
					// Covered and missed must be numeric strings, otherwise parseInt throws
					// NumberFormatException and the method aborts.
					branchCovered += Integer.parseInt(packageCounter.getCovered());
					branchMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_LINE.equals(packageCounter.getType())) {
					lineCovered += Integer.parseInt(packageCounter.getCovered());
					lineMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_METHOD.equals(packageCounter.getType())) {
					methodCovered += Integer.parseInt(packageCounter.getCovered());
					methodMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_CLASS.equals(packageCounter.getType())) {
					classCovered += Integer.parseInt(packageCounter.getCovered());
					classMissed += Integer.parseInt(packageCounter.getMissed());
				}
			}
		}
		// The new counters are appended without removing existing ones, in the order BRANCH, LINE,
		// METHOD, CLASS; a type absent from every package still gets a 0/0 counter, and calling
		// this twice adds a second set.
		List<JacocoCounter> reportCounter = jacocoReport.getCounter();
		reportCounter.add(createCounter(COUNTER_TYPE_BRANCH, branchCovered, branchMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_LINE, lineCovered, lineMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_METHOD, methodCovered, methodMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_CLASS, classCovered, classMissed));
		return jacocoReport;
	}

	/**
	 * Linear scan that returns the first counter whose type equals tagName, or null when none
	 * matches; each counter's type must be non-null.
	 */
	private static JacocoCounter findCounter(List<JacocoCounter> counters, String tagName) {
		for (JacocoCounter counter : counters) {
			if (counter.getType().equals(tagName)) {
				return counter;
			}
		}

		return null;
	}

	/**
	 * The model keeps counts as strings, so createCounter("LINE", 3, 0) yields covered "3" and
	 * missed "0".
	 */
	public static JacocoCounter createCounter(String type, int covered, int missed) {
		JacocoCounter counter = new JacocoCounter();
		counter.setType(type);
		counter.setCovered(String.valueOf(covered));
		counter.setMissed(String.valueOf(missed));
		return counter;
	}

	@Deprecated
	public static void generateJacocoResult(JacocoReport report, String fileName) {
		calculateCounterInReport(report);
		String xmlString = JAXBUtil.convertReportToXmlString(report);
		JAXBUtil.createFileByXmlString(fileName, xmlString);

	}

	@Deprecated
	private static void calculateCounterInReport(JacocoReport report) {
		int reportBranchCovered = 0, reportBranchMissed = 0, reportLineCovered = 0, reportLineMissed = 0,
				reportMethodCovered = 0, reportMethodMissed = 0, reportClassCovered = 0, reportClassMissed = 0,
				packageBranchCovered, packageBranchMissed, packageLineCovered, packageLineMissed, packageMethodCovered,
				packageMethodMissed, packageClassCovered, packageClassMissed,
				classBranchCovered, classBranchMissed, classLineCovered, classLineMissed, classMethodCovered,
				classMethodMissed;

		for (Object jacocoPackageObject : report.getGroupOrPackage()) {
			JacocoPackage jacocoPackage = (JacocoPackage) jacocoPackageObject;
			// Package totals restart at zero for each package.
			packageBranchCovered = packageBranchMissed = packageLineCovered = packageLineMissed = packageMethodCovered = packageMethodMissed = packageClassCovered = packageClassMissed = 0;
			for (Object jacocoClassObject : jacocoPackage.getClazz()) {
				JacocoClass jacocoClass = (JacocoClass) jacocoClassObject;
				// Class totals restart at zero for each class.
				classBranchCovered = classBranchMissed = classLineCovered = classLineMissed = classMethodCovered = classMethodMissed = 0;
				for (JacocoMethod jacocoMethod : jacocoClass.getMethod()) {
					List<JacocoCounter> methodCounter = jacocoMethod.getCounter();

					// Each method needs BRANCH, LINE and METHOD counters, because a missing one
					// makes findCounter return null and the next line throws.
					JacocoCounter branchCounterInMethod = findCounter(methodCounter, COUNTER_TYPE_BRANCH);
					classBranchCovered += Integer.parseInt(branchCounterInMethod.getCovered());
					classBranchMissed += Integer.parseInt(branchCounterInMethod.getMissed());

					JacocoCounter lineCounterInMethod = findCounter(methodCounter, COUNTER_TYPE_LINE);
					classLineCovered += Integer.parseInt(lineCounterInMethod.getCovered());
					classLineMissed += Integer.parseInt(lineCounterInMethod.getMissed());

					JacocoCounter methodCounterInMethod = findCounter(methodCounter, COUNTER_TYPE_METHOD);
					classMethodCovered += Integer.parseInt(methodCounterInMethod.getCovered());
					classMethodMissed += Integer.parseInt(methodCounterInMethod.getMissed());
				}

				List<JacocoCounter> classCounter = jacocoClass.getCounter();

				JacocoCounter branchCounterInClass = findCounter(classCounter, COUNTER_TYPE_BRANCH);
				// An existing class BRANCH counter is kept unchanged and adds nothing to the
				// package branch totals; the LINE block below behaves the same way.
				if (branchCounterInClass == null) {
					classCounter.add(createCounter(COUNTER_TYPE_BRANCH, classBranchCovered, classBranchMissed));
					packageBranchCovered += classBranchCovered;
					packageBranchMissed += classBranchMissed;
				}

				JacocoCounter lineCounterInClass = findCounter(classCounter, COUNTER_TYPE_LINE);
				if (lineCounterInClass == null) {
					classCounter.add(createCounter(COUNTER_TYPE_LINE, classLineCovered, classLineMissed));
					packageLineCovered += classLineCovered;
					packageLineMissed += classLineMissed;
				}

				classCounter.add(createCounter(COUNTER_TYPE_METHOD, classMethodCovered, classMethodMissed));
				packageMethodCovered += classMethodCovered;
				packageMethodMissed += classMethodMissed;

				// A class whose methods have 0 covered gets CLASS 0/1 and raises the package
				// missed count; with, say, 2 covered methods it gets CLASS 1/0.
				if (classMethodCovered == 0) {
					packageClassMissed += 1;
					classCounter.add(createCounter(COUNTER_TYPE_CLASS, 0, 1));
				} else {
					packageClassCovered += 1;
					classCounter.add(createCounter(COUNTER_TYPE_CLASS, 1, 0));
				}
			}

			List<JacocoCounter> packageCounter = jacocoPackage.getCounter();

			// The package BRANCH counter is always appended, but LINE is appended only when the
			// package does not already have one.
			packageCounter.add(createCounter(COUNTER_TYPE_BRANCH, packageBranchCovered, packageBranchMissed));

			JacocoCounter packageLineCounter = findCounter(packageCounter, COUNTER_TYPE_LINE);
			if (packageLineCounter == null) {
				packageCounter.add(createCounter(COUNTER_TYPE_LINE, packageLineCovered, packageLineMissed));
			}

			packageCounter.add(createCounter(COUNTER_TYPE_METHOD, packageMethodCovered, packageMethodMissed));

			packageCounter.add(createCounter(COUNTER_TYPE_CLASS, packageClassCovered, packageClassMissed));
		}

		// The second pass reads every package counter, including ones that existed before this
		// call, so two counters of the same type in one package are both summed.
		for (Object reportPackageObject : report.getGroupOrPackage()) {
			JacocoPackage jacocoPackage = (JacocoPackage) reportPackageObject;
			for (JacocoCounter packageCounter : jacocoPackage.getCounter()) {
				if (COUNTER_TYPE_BRANCH.equals(packageCounter.getType())) {
					reportBranchCovered += Integer.parseInt(packageCounter.getCovered());
					reportBranchMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_LINE.equals(packageCounter.getType())) {
					reportLineCovered += Integer.parseInt(packageCounter.getCovered());
					reportLineMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_METHOD.equals(packageCounter.getType())) {
					reportMethodCovered += Integer.parseInt(packageCounter.getCovered());
					reportMethodMissed += Integer.parseInt(packageCounter.getMissed());
				}
				if (COUNTER_TYPE_CLASS.equals(packageCounter.getType())) {
					reportClassCovered += Integer.parseInt(packageCounter.getCovered());
					reportClassMissed += Integer.parseInt(packageCounter.getMissed());
				}
			}
		}

		List<JacocoCounter> reportCounter = report.getCounter();
		reportCounter.add(createCounter(COUNTER_TYPE_BRANCH, reportBranchCovered, reportBranchMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_LINE, reportLineCovered, reportLineMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_METHOD, reportMethodCovered, reportMethodMissed));
		reportCounter.add(createCounter(COUNTER_TYPE_CLASS, reportClassCovered, reportClassMissed));

	}

	/**
	 * Any exception, such as a parse or write failure, is caught and logged as a warning and is
	 * not rethrown, so callers cannot tell whether the file was updated.
	 */
	public static void injectFunctionCoverageInJacocoXmlFile(String fileName,
															 Map<String, FunctionCoverageExtractor.FunctionCoverage> functionCoverageMap) {
		try {
			JacocoReport jacocoReport = JAXBUtil.convertXmlToJacocoCoverage(fileName);

			for (Object reportPackageObject : jacocoReport.getGroupOrPackage()) {
				JacocoPackage jacocoPackage = (JacocoPackage) reportPackageObject;
				String packageName = jacocoPackage.getName();

				for (JacocoSourcefile jacocoSourcefile : jacocoPackage.getSourcefile()) {
					String sourcefileName = jacocoSourcefile.getName();
					// Builds the map key; package "com/example" with file "A.java" gives
					// "com/example/A.java", and package "." or "" gives just "A.java".
					String fullSourcefileName = packageName.equals(".") || packageName.equals("") ? sourcefileName : packageName + "/" + sourcefileName;
					if (functionCoverageMap.containsKey(fullSourcefileName)) {
						for (JacocoCounter jacocoSourcefileCounter : jacocoSourcefile.getCounter()) {
							// Only the first METHOD counter of a matching source file is changed
							// because of the break; a source file with no METHOD counter is left
							// as it was.
							if (COUNTER_TYPE_METHOD.equals(jacocoSourcefileCounter.getType())) {
								jacocoSourcefileCounter.setCovered(String.valueOf(functionCoverageMap.get(fullSourcefileName).getFunctionCovered()));
								jacocoSourcefileCounter.setMissed(String.valueOf(functionCoverageMap.get(fullSourcefileName).getFunctionMissed()));
								break;
							}
						}
					}
				}
			}

			// The whole report is serialized and written back even when no source file matched the
			// map.
			String xmlString = JAXBUtil.convertReportToXmlString(jacocoReport);
			JAXBUtil.createFileByXmlString(fileName, xmlString);
			logger.info("New jacoco file has been updated with function coverage added: " + fileName);
		} catch (Exception e) {
			logger.warning("Exception occurred while adding feature coverage to jacoco file: " + fileName);
		}
	}
}
