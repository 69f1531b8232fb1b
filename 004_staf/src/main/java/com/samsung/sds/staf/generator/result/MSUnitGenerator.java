/*
 * Converts each MSTest result file to JUnit XML through the MsTestToJunit stylesheet and turns the
 * converted files into upload parts. A transform or I/O failure on any file is logged, and the
 * whole result becomes null.
 */
package com.samsung.sds.staf.generator.result;

import com.samsung.sds.staf.converter.result.ConverterToJunit;
import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

public class MSUnitGenerator {
    private static final Logger logger = TestopiaLogger.get(MSUnitGenerator.class);
    private static final String MS_TEST_TO_JUNIT_XSL = "/MsTestToJunit.xsl";

    public List<TPart> generateTestResultFileList(List<File> files) {
        List<File> testResultFiles = new ArrayList<>();

        for (File file : files) {
            try {
                // The output name is derived from the input file. It is added to the list only
                // after the conversion returns, so a failed file never reaches the list.
                String convertedJunitTypeFileName = UploadFileHelper.generateNewJunitXmlFileName(file);
                ConverterToJunit.convertToJunit(MS_TEST_TO_JUNIT_XSL, file.getCanonicalPath(), convertedJunitTypeFileName);
                testResultFiles.add(new File(convertedJunitTypeFileName));
            } catch (TransformerException e) {
                logger.severe("TransformerException occurred while convert trx file to junit type result file using MSUnitGenerator.");
                return null;
            } catch (IOException e) {
                logger.severe("IOException occurred while convert trx file to junit type result file using MSUnitGenerator.");
                return null;
            }
        }

        return UploadFileHelper.convertJunitFileListToTFilePartList(testResultFiles);
    }
}
