/*
 * Checks that LicenseUtil refuses licence text that lacks the field delimiter, and text whose
 * certificate chain does not end at its embedded root. The chain is made at test time by running
 * keytool twice per certificate. Its files go into a temporary folder that the JUnit rule removes
 * after the test.
 */
package com.samsung.sds.fido.uaf.server.util;

import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.server.data.transfer.License;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class LicenseUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A certificate for this host, made by keytool, that no licence authority signed. */
    private X509Certificate selfSigned(String alias) throws Exception {
        // Both files are named after the alias, so the two certificates made in one test do not
        // overwrite each other.
        File store = new File(folder.getRoot(), alias + ".p12");
        File cert = new File(folder.getRoot(), alias + ".cer");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-keyalg", "EC", "-alias", alias, "-dname", "CN=" + alias + ",O=Test",
                "-ext", "san=ip:127.0.0.1", "-validity", "2", "-keystore", store.getPath(), "-storepass", "changeit");
        run(keytool, "-exportcert", "-alias", alias, "-keystore", store.getPath(), "-storepass", "changeit",
                "-file", cert.getPath());
        try (FileInputStream in = new FileInputStream(cert)) {
            return (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(in);
        }
    }

    private static void run(String... command) throws Exception {
        // Error output is merged and read to the end before waitFor, so a full output pipe cannot
        // stall keytool. Any nonzero exit fails the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    private static String delimiter() {
        // A label is base64-encoded, encoded again, then upper-cased with Locale.US, so the result
        // does not depend on the default locale.
        String once = BaseEncoding.base64().encode("serverLicenseCert".getBytes(StandardCharsets.UTF_8));
        return BaseEncoding.base64().encode(once.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US);
    }

    @Test
    public void licencesThatAreMalformedOrNotFromTheRootAreRefused() throws Exception {
        License malformed = new License();
        // The text is valid base64, but the decoded text has no delimiter, so parsing throws
        // CertificateException.
        malformed.setLicenseBinaryText(BaseEncoding.base64().encode("not a licence".getBytes(StandardCharsets.UTF_8)));
        try {
            LicenseUtil.parseLicenseCert(malformed);
            fail();
        } catch (CertificateException expected) {
            // no field delimiter
        }

        List<X509Certificate> chain = new ArrayList<>();
        chain.add(selfSigned("licence"));
        chain.add(selfSigned("intermediate"));
        // The two certificates are written as one encoded CertPath, then turned into hexadecimal
        // with base16.
        String path = BaseEncoding.base16().encode(CertificateFactory.getInstance("X509").generateCertPath(chain)
                .getEncoded());
        // The licence text is three fields, abc, 00 and the hex path, joined by the delimiter and
        // then base64-encoded.
        String text = BaseEncoding.base64().encode(("abc" + delimiter() + "00" + delimiter() + path)
                .getBytes(StandardCharsets.UTF_8));

        // verifyLicense reports failure as false, while parseLicenseCert below reports the same
        // text by throwing.
        assertFalse(LicenseUtil.verifyLicense(text));
        License foreign = new License();
        foreign.setLicenseBinaryText(text);
        try {
            LicenseUtil.parseLicenseCert(foreign);
            fail();
        } catch (CertificateException expected) {
            // the chain does not end at the embedded root
        }
    }
}
