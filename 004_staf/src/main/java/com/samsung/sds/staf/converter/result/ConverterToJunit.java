/*
 * Applies an XSLT stylesheet loaded from the classpath to an input file and writes the result to
 * an output file. The work is a single static call that builds a fresh transformer each time.
 */
package com.samsung.sds.staf.converter.result;

import java.io.File;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Converts a test result file into JUnit XML with a stylesheet from the classpath.
 */
public class ConverterToJunit {

    public static void convertToJunit(String xslResourcePath, String inputFilePath, String outputFilePath)
            throws TransformerException {
        // Class.getResourceAsStream resolves a path without a leading '/' against this class's
        // package, and a path starting with '/' against the classpath root.
        InputStream xsltStream = ConverterToJunit.class.getResourceAsStream(xslResourcePath);
        if (xsltStream == null) {
            // A missing stylesheet is reported as the same checked TransformerException that
            // transform failures use, so callers handle one exception type.
            throw new TransformerException("Stylesheet not found: " + xslResourcePath);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsltStream));
        transformer.transform(new StreamSource(new File(inputFilePath)), new StreamResult(new File(outputFilePath)));
    }
}
