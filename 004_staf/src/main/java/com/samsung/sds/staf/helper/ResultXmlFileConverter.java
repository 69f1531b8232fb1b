/*
 * Rewrites test-result and JaCoCo aggregate XML files in place, using XSLT stylesheets loaded from
 * the classpath. removeSystemLogInXmlFile transforms a file's whole content with one stylesheet.
 * removeGroupTagsInJacocoAggregateXmlFile first copies report.dtd into the working directory, then
 * parses the report, and rewrites it through a second stylesheet only when a report element has a
 * direct group child. The DTD copy is deleted afterwards, and failures are logged rather than
 * thrown.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultXmlFileConverter {
    private static final Logger logger = TestopiaLogger.get(ResultXmlFileConverter.class);
    /**
     * The leading slash makes Class.getResourceAsStream resolve these paths from the classpath
     * root.
     */
    private static final String REMOVE_SYSTEM_LOG_IN_XML_FILE_XSLT_STREAM = "/RemoveSystemLogInXmlFile.xsl";
    private static final String REMOVE_GROUP_TAGS_IN_JACOCO_AGGREGATE_XML_FILE_XSLT_STREAM = "/RemoveGroupTagsInJacocoAggregateXmlFile.xsl";
    private static final String REPORT_DTD = "/report.dtd";

    /**
     * The output path is the input path, so the original content is replaced. Transformer and read
     * errors are caught.
     */
    public static void removeSystemLogInXmlFile(String fileName) {
        try {

            InputStream xsltStream = ResultXmlFileConverter.class.getResourceAsStream(REMOVE_SYSTEM_LOG_IN_XML_FILE_XSLT_STREAM);
            TransformerFactory factory = TransformerFactory.newInstance();
            Source xslt = new StreamSource(xsltStream);
            Transformer transformer = factory.newTransformer(xslt);

            // Read whole first: the result stream empties the file before the transform reads it.
            Source text = new StreamSource(new ByteArrayInputStream(Files.readAllBytes(new File(fileName).toPath())));
            // The result targets the input path, so the transformed output replaces the file.
            transformer.transform(text, new StreamResult(new File(fileName)));

            logger.info("Remove system log in result xml file: " + fileName);

        } catch (TransformerException | IOException e) {
            logger.severe("TransformerException occurred while remove system log in result xml file.");
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each report element's direct children are searched case-insensitively for "group", and the
     * file is rewritten only when one is found.
     */
    public static void removeGroupTagsInJacocoAggregateXmlFile(String fileName) {
        // the report's DOCTYPE refers to report.dtd in the working directory
        File dtdFile = copyFile();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try (InputStream is = new FileInputStream(fileName)) {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList reports = doc.getElementsByTagName("report");
            // isGroup is not reset per report element, so after one match no later report logs the
            // "no group tags" message.
            boolean isGroup = false;
            for (int i = 0; i < reports.getLength(); i++) {
                Node report = reports.item(i);
                NodeList childNodes = report.getChildNodes();

                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node item = childNodes.item(j);
                    if ("group".equalsIgnoreCase(item.getNodeName())) {
                        isGroup = true;
                        // The document is already parsed into memory, so truncating the file
                        // before writing loses nothing; writeXml rewrites the whole document.
                        try (FileOutputStream output = new FileOutputStream(fileName)) {
                            writeXml(doc, output);
                        }
                        logger.info("Remove group tags in jacoco-aggregate xml report file: " + fileName);
                        // The break leaves only the child loop, so each report element with a
                        // group child triggers another full rewrite.
                        break;
                    }
                }
                if (!isGroup) {
                    logger.info("There are no group tags in jacoco-aggregate xml report file: " + fileName);
                }
            }
        } catch (Exception e) {
            logger.severe("TransformerException occurred while removing group tags in jacoco-aggregate xml file.");
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
        } finally {
            // The DTD copy is removed once the report has been read and, if need be, rewritten.
            deleteFile(dtdFile);
        }
    }

    /**
     * The stylesheet does the actual group removal on the in-memory DOM; the caller owns the
     * output stream and closes it.
     */
    private static void writeXml(Document doc, OutputStream output) throws TransformerException {
        InputStream xsltStream = ResultXmlFileConverter.class.getResourceAsStream(REMOVE_GROUP_TAGS_IN_JACOCO_AGGREGATE_XML_FILE_XSLT_STREAM);
        TransformerFactory factory = TransformerFactory.newInstance();
        Source xslt = new StreamSource(xsltStream);
        Transformer transformer = factory.newTransformer(xslt);
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(output);
        transformer.transform(source, result);
    }

    /**
     * The absolute path of "." ends in "/.", so from /work the copy lands at "/work/./report.dtd",
     * which is report.dtd in the working directory. A copy failure is only logged, and the file is
     * returned anyway, possibly missing or partial.
     */
    public static File copyFile() {
        File rootFile = new File(".");
        String rootPath = rootFile.getAbsolutePath();
        File newFile = new File(rootPath + REPORT_DTD);
        try (InputStream input = ResultXmlFileConverter.class.getResourceAsStream(REPORT_DTD);
             FileOutputStream output = new FileOutputStream(newFile)) {
            byte[] buf = new byte[1024];
            int readData;
            // read returns -1 at end of stream, which ends the loop; each chunk holds at most 1024
            // bytes.
            while ((readData = input.read(buf)) > 0) {
                output.write(buf, 0, readData);
            }
        } catch (Exception e) {
            logger.severe("Exception occurred while coping dtd file.");
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
        }
        return newFile;
    }

    public static void deleteFile(File file) {
        try {
            // File.delete reports most failures, including a missing file, by returning false,
            // which is ignored; the catch handles exceptions such as SecurityException.
            file.delete();
        } catch (Exception e) {
            logger.warning("Exception occurred while deleting dtd file.");
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
        }
    }
}
