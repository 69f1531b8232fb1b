/*
 * Reads coverage XML reports into JAXB-bound model objects and writes a JaCoCo model back out as
 * formatted XML. The three typed readers delegate to one generic unmarshaller and cast its result.
 * Writing happens in two steps: convertReportToXmlString turns the report into a string, then
 * createFileByXmlString saves that string to a file.
 */
package com.samsung.sds.staf.util;

import com.samsung.sds.staf.model.cobertura.CobCoverage;
import com.samsung.sds.staf.model.jacoco.JacocoReport;
import com.samsung.sds.staf.model.opencover.CoverageSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class JAXBUtil {
    private static final Logger logger = TestopiaLogger.get(JAXBUtil.class);

    public static CobCoverage convertXmlToCoberturaCoverage(String filePath) throws Exception {
        return (CobCoverage) unmarshallIgnoreDtd(CobCoverage.class, filePath);
    }

    public static CoverageSession convertXmlToOpenCoverCoverage(String filePath) throws Exception {
        return (CoverageSession) unmarshallIgnoreDtd(CoverageSession.class, filePath);
    }

    public static JacocoReport convertXmlToJacocoCoverage(String filePath) throws Exception {
        return (JacocoReport) unmarshallIgnoreDtd(JacocoReport.class, filePath);
    }

    /**
     * Builds a new JAXB context on each call and reads through a StAX reader with DTD support
     * turned off, so a DOCTYPE in the report is not processed. The file path doubles as the
     * source's system ID, and parse and I/O errors propagate to the caller.
     */
    public static Object unmarshallIgnoreDtd(Class<?> clazz, String filePath) throws Exception {
        JAXBContext jc = JAXBContext.newInstance(clazz);
        XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try (InputStream in = new FileInputStream(filePath)) {
            XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(in, filePath));

            Unmarshaller unmarshaller = jc.createUnmarshaller();
            // The whole document is read before unmarshal returns, so the stream can be closed
            // when the try block exits.
            return unmarshaller.unmarshal(xsr);
        }
    }

    /**
     * Returns indented XML that declares UTF-8 in its prolog, or null after logging a
     * JAXBException.
     */
    public static String convertReportToXmlString(JacocoReport report) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(report.getClass());
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter sw = new StringWriter();
            marshaller.marshal(report, sw);
            return sw.toString();
        } catch (JAXBException e) {
            logger.warning("JAXBException occurred during convert report to xml: " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates the file or overwrites an existing one; a write failure is logged and not rethrown.
     */
    public static void createFileByXmlString(String fileName, String xmlString) {
        File file = new File(fileName);
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(xmlString);
            fw.flush();
        } catch (IOException e) {
            logger.warning("IOException occurred during create report file: " + e.getMessage());
        }
    }
}
