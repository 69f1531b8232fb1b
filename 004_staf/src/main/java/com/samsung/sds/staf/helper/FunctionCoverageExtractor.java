/*
 * Reads a coverage report text file in one of three formats, chosen by a lowercase type string,
 * and builds a map from each source name to its missed and covered function counts. The googletest
 * branch parses comma-separated rows after a header line. The unittest and pytest branches parse
 * whitespace-aligned tables: they collapse runs of whitespace into commas and turn backslashes in
 * names into forward slashes. An unknown type or an IOException yields null, while a malformed row
 * throws from the parse calls. FunctionCoverage is the immutable value stored for each name.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.util.CommonUtil;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class FunctionCoverageExtractor {

    private static final Logger logger = TestopiaLogger.get(FunctionCoverageExtractor.class);

    /**
     * Rows that repeat a name overwrite earlier ones, because results go into a HashMap through
     * put. A null type throws from the String switch instead of reaching the default branch.
     */
    public static Map<String, FunctionCoverage> extractFunctionCoverageFrom(String inputFilePath, String resultTypeLowerCase) {
        Map<String, FunctionCoverage> functionCoverageMap = new HashMap<>();
        File inputFile = new File(inputFilePath);

        switch (resultTypeLowerCase) {
            case "googletest":
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(inputFile))) {
                    String line;
                    int index = 0;
                    while ((line = bufferedReader.readLine()) != null) {
                        index++;
                        // first line is the CSV header
                        if (index != 1) {
                            if(!CommonUtil.isNullOrEmpty(line)) {
                                String[] values = line.split(",");
                                List<String> stringList = Arrays.asList(values);
                                // Column 8 is taken as covered and column 7 minus column 8 as
                                // missed. For example, 10 in column 7 and 7 in column 8 give
                                // covered 7 and missed 3. A row with fewer than nine fields or a
                                // non-numeric value throws an unchecked exception out of the
                                // method.
                                int functionCovered = Integer.parseInt(stringList.get(8));
                                int functionMissed = Integer.parseInt(stringList.get(7)) - functionCovered;
                                functionCoverageMap.put(stringList.get(0), new FunctionCoverage(functionMissed, functionCovered));
                            }
                        }
                    }
                } catch (IOException e) {
                    logger.warning("IOException occurred while extracting function coverage in file: " + inputFilePath);
                    return null;
                }
                break;
            case "unittest":
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(inputFile))) {
                    String line;
                    int index = -1;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Only the very first line is checked, and a report that does not start
                        // with a Name header returns null before any row is read.
                        if(index == -1 && !line.startsWith("Name")) {
                            logger.warning("Error occurred from function coverage file: " + inputFilePath);
                            return null;
                        }
                        // index is 0 for the header and 1 for the separator under it, so data rows
                        // start at 2.
                        index++;
                        // skip the header and separator lines, stop at the closing separator
                        if(index < 2) {
                            continue;
                        }
                        else if(index >= 2 && line.startsWith("---") && line.endsWith("---")) {
                            break;
                        }

                        // Whitespace runs become commas, so a row pkg\mod.py 12 4 splits into
                        // name, 12 and 4. That gives missed 4 and covered 12 - 4 = 8, stored under
                        // pkg/mod.py. A line with leading whitespace yields an empty first field
                        // and shifts every column by one.
                        String convertedString = line.replaceAll("\\s+", ",");
                        String[] values = convertedString.split(",");
                        List<String> stringList = Arrays.asList(values);
                        int functionMissed = Integer.parseInt(stringList.get(2));
                        int functionCovered = Integer.parseInt(stringList.get(1)) - functionMissed;
                        String name = stringList.get(0);
                        name = name.replace("\\", "/");
                        functionCoverageMap.put(name, new FunctionCoverage(functionMissed, functionCovered));
                    }
                } catch (IOException e) {
                    logger.warning("IOException occurred while extracting function coverage in file: " + inputFilePath);
                    return null;
                }
                break;
            case "pytest":
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(inputFile))) {
                    String line;
                    int index = -1;
                    while ((line = bufferedReader.readLine()) != null) {
                        // counting starts once the function coverage section marker is found
                        if(index >= 0) {
                            index++;
                        }
                        if(index < 0 && line.contains("-pytest_func_cov-")){
                            index = 0;
                        }
                        // The TOTAL summary ends parsing, so nothing after it is read.
                        if(index > 0 && line.startsWith("TOTAL ")) {
                            break;
                        }

                        if(index > 0 && line.startsWith("---") && line.endsWith("---")) {
                            continue;
                        }

                        // Lines before the marker, the marker line and the two lines after it are
                        // skipped here. Separators past the marker were already skipped, so only
                        // index 3 onward reaches the parser.
                        if(index <= 2){
                            continue;
                        }

                        String convertedString = line.replaceAll("\\s+", ",");
                        String[] values = convertedString.split(",");
                        List<String> stringList = Arrays.asList(values);
                        // This uses the same column rule as the unittest table: column 2 is missed
                        // and column 1 minus column 2 is covered.
                        int functionMissed = Integer.parseInt(stringList.get(2));
                        int functionCovered = Integer.parseInt(stringList.get(1)) - functionMissed;
                        String name = stringList.get(0);
                        name = name.replace("\\", "/");
                        functionCoverageMap.put(name, new FunctionCoverage(functionMissed, functionCovered));
                    }
                } catch (IOException e) {
                    logger.warning("IOException occurred while extracting function coverage in file: " + inputFilePath);
                    return null;
                }
                break;
            default:
                logger.warning("Unexpected resultType param: " + resultTypeLowerCase);
                return null;
        }
        return functionCoverageMap;
    }

    /**
     * Immutable pair of counts stored per source name; the constructor takes missed first, then
     * covered.
     */
    public static class FunctionCoverage {
        private final int functionMissed;
        private final int functionCovered;

        public FunctionCoverage(int functionMissed, int functionCovered) {
            this.functionMissed = functionMissed;
            this.functionCovered = functionCovered;
        }

        public int getFunctionMissed() {
            return functionMissed;
        }

        public int getFunctionCovered() {
            return functionCovered;
        }

        @Override
        public String toString() {
            return "GcovFunctionCoverage{" +
                    "functionMissed=" + functionMissed +
                    ", functionCovered=" + functionCovered +
                '}';
        }
    }
}
