/*
 * Validates and reads license blobs: base64 text that decodes to segments split by a delimiter
 * derived from a fixed word. Segment 0 must be three characters long, segment 1 holds a hex PKCS#8
 * private key, segment 2 a hex certificate path and an optional segment 3 a revocation list. Each
 * certificate entry point extracts segment 2, requires exactly two certificates (license first,
 * intermediate second) and passes them to verifyLicenseCert. verifyLicenseCert first checks the
 * license certificate against local IPv4 addresses and its validity window, then runs PKIX
 * validation against the embedded root. parseLicenseCert copies fields from a verified certificate
 * into a License, while getPrivateKey and sign produce ECDSA signatures.
 */
package com.samsung.sds.fido.uaf.server.util;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.server.data.transfer.License;
import com.samsung.sds.fido.uaf.server.data.transfer.StatusValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseUtil {

    private static final Logger LOG = LoggerFactory.getLogger(LicenseUtil.class);

    /**
     * Embedded root certificate in standard base64. verifyLicenseCert decodes it and uses it as
     * the only PKIX trust anchor.
     */
    private static final String CERT_STRING = "MIIBZDCCARugAwIBAgIBATAKBggqhkjOPQQDAjBMMQswCQY"
            + "DVQQGEwJLUjEOMAwGA1UEBwwFU2VvdWwxFDASBgNVBAoMC1NhbXN1bmcgU0RTMQkwBwYDVQQLDAAxDDAKBgNVBAMMA1NEUzAeFw0xNTEwMj"
            + "IwMjE3MzNaFw00NTEwMjEwMjE4MDdaMEwxCzAJBgNVBAYTAktSMQ4wDAYDVQQHDAVTZW91bDEUMBIGA1UECgwLU2Ftc3VuZyBTRFMxCTAHBg"
            + "NVBAsMADEMMAoGA1UEAwwDU0RTMEkwEwYHKoZIzj0CAQYIKoZIzj0DAQEDMgAEKpwuSno3Iz/HdB9kVQu7/xdmSfW54ljEMHmPk9lxNR1xnQ"
            + "6+OZ1fwvAsojla2AyYMAoGCCqGSM49BAMCAzcAMDQCGF9EkDJj3QUaMbcr0BqfnwM9J0z7JTy22QIYTJFBUSVzKC+mPfOPkmivNZbO1gyBsg"
            + "fs";

    /**
     * The decoded text must split into exactly this many segments for a revocation list to exist;
     * it is then taken from index 3.
     */
    private static final int LICENSE_TEXT_SPLIT_LENGTH = 4;

    /**
     * Required length of segment 0 in extractCertString; parseLicenseCert also uses it minus one
     * (2) as the expected certificate count.
     */
    private static final int LICENSE_CERT_SPLIT_LENGTH = 3;

    /**
     *  verify License
     * @param licenseBinaryText : String license text
     * @return boolean : Is verified or not
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public static boolean verifyLicense(final String licenseBinaryText) throws IOException, GeneralSecurityException {
         
        // Throws CertificateException when segment 0 is not three characters long; malformed
        // base64 makes Guava throw IllegalArgumentException.
        String certText = extractCertString(licenseBinaryText);
        
        // Segment 2 is hex in Guava's base16 alphabet, not base64 like the outer text.
        byte[] certByte = BaseEncoding.base16().decode(certText);
        ByteArrayInputStream fis = new ByteArrayInputStream(certByte);
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");

        // The bytes are read in the factory's default CertPath encoding, so the segment must hold
        // a whole path, not a single certificate.
        final CertPath certPath = certificateFactory.generateCertPath(fis);
        final List<? extends Certificate> certList = certPath.getCertificates();
        // Anything other than two certificates is rejected; the code relies on index 0 being the
        // license certificate and index 1 the intermediate.
        if (certList.size() != 2) {
        	throw new CertificateException("License Cert Validation Fail");
        }
        final X509Certificate licenseCert = (X509Certificate) certList.get(0);                	
        final X509Certificate intermediateCert = (X509Certificate) certList.get(1);
        
        // Closing a ByteArrayInputStream has no effect, so skipping this on an exception leaks
        // nothing.
        fis.close();
        // Verify 
        return verifyLicenseCert(licenseCert, intermediateCert, certificateFactory);		
    }
    
    /**
     *  get the certificates of the License
     * @param licenseBinaryText : String license text
     * @throws GeneralSecurityException
     * @return String [] : base64url encoded license-cert and intermediate cert, or null if reading fails
     */
	public static String[] getLicenses(final String licenseBinaryText) throws GeneralSecurityException {
		
		// Starts as null so the finally block can tell whether a stream was ever opened.
		ByteArrayInputStream fis = null;
		try {
			final String certText = extractCertString(licenseBinaryText);

			final byte[] certByte = BaseEncoding.base16().decode(certText);
			fis = new ByteArrayInputStream(certByte);
			final CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");

			final CertPath certPath = certificateFactory.generateCertPath(fis);
			final List<? extends Certificate> certList = certPath.getCertificates();
			if (certList.size() != 2) {
				throw new CertificateException("License Cert Validation Fail");
			}
			final X509Certificate licenseCert = (X509Certificate) certList.get(0);
			final X509Certificate intermediateCert = (X509Certificate) certList.get(1);

			// Re-encodes the DER bytes as base64url, a different alphabet from the standard base64
			// used for the license text itself.
			final String licenseCertString = BaseEncoding.base64Url().encode(licenseCert.getEncoded());
			final String intermediateCertString = BaseEncoding.base64Url().encode(intermediateCert.getEncoded());

			final String[] result = new String[] { licenseCertString, intermediateCertString };

			fis.close();
			return result;
		} catch (final IOException e) {
			LOG.warn("action=getLicensesFailed error=Couldn't validate certfication.");
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (final IOException ie) {
				LOG.warn("action=getLicensesFailed error=Couldn't close stream");
			}
		}
	}

    /**
     *  license Cert Verify
     * @param licenseCert : X509Certificate
     * @param intermediateCert : X509Certificate
     * @param certificateFactory : CertificateFactory
     * @return boolean : Is certificate verified or not
     * @throws GeneralSecurityException
     * @throws IOException
     */
	protected static boolean verifyLicenseCert(final X509Certificate licenseCert,
			final X509Certificate intermediateCert, final CertificateFactory certificateFactory)
			throws GeneralSecurityException, IOException {
        // Verify license cert general information.

        boolean result = verifyCert(licenseCert);
        // Host and validity check result; when false, the root certificate is never decoded and
        // the chain is not validated.
        LOG.trace("action=verifyCert, value=\"{}\"", result);        
        if (result) {	
        	ByteArrayInputStream fis = null;
            fis = new ByteArrayInputStream(BaseEncoding.base64().decode(CERT_STRING));

	        // The root certificate is decoded from standard base64, unlike the hex-encoded license
	        // segments.
	        X509Certificate rootCert = (X509Certificate)
	                certificateFactory.generateCertificate(fis);
	        fis.close();          		
	        result = verifyCertPath(licenseCert, intermediateCert, rootCert);
	        LOG.trace("action=verifyCertPath, value=\"{}\"", result);
	        fis.close();
        }
        return result;
	}

    /**
     * license Cert basic Information Verify
     * @param certificate : X509Certificate
     * @return boolean : Is certificate verified or not
     */
	@SuppressWarnings("deprecation")
	protected static boolean verifyCert(final X509Certificate certificate) {

		// Stays false unless a matching address is found, so a host with no matching interface
		// address gets false without an exception.
		boolean result = false;

		Enumeration<NetworkInterface> enumeration;
		try {
			enumeration = NetworkInterface.getNetworkInterfaces();

			// The current time is taken once, and every address is compared against that same
			// instant.
			Calendar todayCalendar = Calendar.getInstance();
			Calendar afterCalendar = Calendar.getInstance();
			Calendar beforCalendar = Calendar.getInstance();

			NetworkInterface networkInterface = null;
			Enumeration<InetAddress> inetAddresses = null;
			InetAddress inetAddress = null;

			afterCalendar.setTime(certificate.getNotAfter());
			beforCalendar.setTime(certificate.getNotBefore());

			while (enumeration.hasMoreElements()) {
				networkInterface = enumeration.nextElement();
				inetAddresses = networkInterface.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					inetAddress = inetAddresses.nextElement();

					// Only host addresses containing a dot are compared, so IPv6 addresses are
					// skipped.
					if (inetAddress.getHostAddress() != null && inetAddress.getHostAddress().indexOf(".") != -1) {


						// Each SAN entry is a [type, value] list; index 1 is the value, which for
						// an IP-address SAN is its dotted string.
						for (final List<?> entry : certificate.getSubjectAlternativeNames()) {
							if (entry.get(1).equals(inetAddress.getHostAddress()) && afterCalendar.after(todayCalendar)
									&& beforCalendar.before(todayCalendar)) {
								// The first match anywhere ends the search; later interfaces and
								// SANs are not examined.
								return true;
							}
						}
						
					}
				}
			}
		} catch (SocketException | CertificateParsingException e) {
			LOG.warn("action=verifyCertficationFailed error=Couldn't validate certfication.");
			result = false;
		}
		return result;
	}

    /**
     *  certificate deepVerify Information Verify
     * @param licenseCert : X509Certificate
     * @param intermediateCert : X509Certificate
     * @param rootCert : X509Certificate
     * @return boolean
     * @throws GeneralSecurityException
     */
    protected static boolean verifyCertPath(final X509Certificate licenseCert,
            final X509Certificate intermediateCert, final X509Certificate rootCert)
            throws GeneralSecurityException, IOException {

    	boolean result = false;
    	
        // Security.addProvider returns -1 when the provider is already installed, so calling this
        // repeatedly does not stack copies.
        Security.addProvider(new BouncyCastleProvider());
        List certChain = new ArrayList();
        
        certChain.add(intermediateCert);
        certChain.add(licenseCert);
        
        // The path is built with the BC provider from the two certificates in the order added
        // above.
        CertPath cp = CertificateFactory.getInstance
        		("X.509", "BC").generateCertPath(certChain);
        
        Set trustSet = new HashSet();
        // The embedded root is the only trust anchor, with no name constraints.
        trustSet.add(new TrustAnchor(rootCert, null));
        CertPathValidator cpv = CertPathValidator.getInstance("PKIX", "BC");

        PKIXParameters param = new PKIXParameters(trustSet);
        // CRL and OCSP checks are off; the license's own revocation list segment is handled
        // elsewhere and is not consulted here.
        param.setRevocationEnabled(false);
        
        try {
            PKIXCertPathValidatorResult validatorResult = (PKIXCertPathValidatorResult) cpv.
            		validate(cp, param);
            
            validatorResult.getPolicyTree();
            // Validation succeeded; the path's subject key must also equal the license
            // certificate's key for a true result.
            PublicKey subjectPublicKey = validatorResult.getPublicKey();

            if (subjectPublicKey.equals(licenseCert.getPublicKey())) {
            	result = true;
            }
        } catch (CertPathValidatorException e) {
            // A failed validation gives false; other GeneralSecurityException types from setup
            // still propagate.
            LOG.warn("action=authenticateFailed, Couldn't validate license.", e.getMessage());
            result = false;
        }

        return result;
    }    
    
    /**
     *  extract Certificate String
     * @param licenseBinaryText : binaryText
     * @return String
     * @throws CertificateException
     */
	protected static String extractCertString(final String licenseBinaryText)
			throws UnsupportedEncodingException, CertificateException {
		String licenseCert = licenseBinaryText;
		// Builds the delimiter: the fixed word is base64-encoded twice and then uppercased with
		// Locale.US. The same steps are repeated in parseLicenseCert, getPrivateKey and
		// getRevocList, so any change must be made in all four.
		String serverDe = new String("serverLicenseCert".getBytes(), "UTF8");
		serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
		serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
		serverDe = serverDe.toUpperCase(Locale.US);
		// The input must be standard base64; the decoded bytes become a String in the platform
		// default charset.
		byte[] buf = BaseEncoding.base64().decode(licenseCert);
		licenseCert = new String(buf);
		// With D as the delimiter, "abcDkeyhexDcerthex" gives segment 0 "abc" (length 3, accepted)
		// and returns "certhex". Fewer than three segments makes the index below throw
		// ArrayIndexOutOfBoundsException.
		if (licenseCert.split(serverDe)[0].length() != LICENSE_CERT_SPLIT_LENGTH) {
			throw new CertificateException("License Cert Validation Fail");
		}
		return licenseCert.split(serverDe)[2];
	}

    /**
     *  parse Cert - parsing Licenser
     * @param license : License
     * @throws GeneralSecurityException
     * @throws IOException
     * @return License
     */
	@SuppressWarnings("deprecation")
	public static License parseLicenseCert(License license) throws IOException, GeneralSecurityException {

		// Uses the license text already set on the passed License; the same object is filled in
		// and returned.
		String certText = extractCertString(license.getLicenseBinaryText());

		final byte[] certByte = BaseEncoding.base16().decode(certText);
		ByteArrayInputStream fis = new ByteArrayInputStream(certByte);
		final CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");

		final CertPath certPath = certificateFactory.generateCertPath(fis);
		final List<? extends Certificate> certList = certPath.getCertificates();
		if (certList.size() != LICENSE_CERT_SPLIT_LENGTH - 1) {
			throw new CertificateException("License Cert Validation Fail");
		}
		final X509Certificate licenseCert = (X509Certificate) certList.get(0);
		final X509Certificate intermediateCert = (X509Certificate) certList.get(1);

		// Verify
		if (!verifyLicenseCert(licenseCert, intermediateCert, certificateFactory)) {
			throw new CertificateException("License Cert Validation Fail");
		}
		fis.close();
		
		Principal principal = licenseCert.getSubjectDN();
		String serverIp = "";
		String name = principal.getName();
		try {
			// Subject O becomes the customer name and CN the server license id; if a type repeats,
			// the last one iterated wins.
			final LdapName ldapName = new LdapName(name);
			for (final Rdn rdn : ldapName.getRdns()) {
				final String type = rdn.getType();
				if ("O".equals(type)) {
					license.setCustomerName(rdn.getValue().toString());
				} else if ("CN".equals(type)) {
					license.setServerLicenseId(rdn.getValue().toString());
				}
			}
		} catch (InvalidNameException e) {
			throw new CertificateException(e);
		}
		for (final List<?> entry : licenseCert.getSubjectAlternativeNames()) {

			if ("".equals(serverIp))
				serverIp = entry.get(1).toString();
			else {
				serverIp = serverIp.concat(", ");
				serverIp = serverIp.concat(entry.get(1).toString());
			}
		}
		license.setServerIp(serverIp);

		license.setAvailableStartDate(licenseCert.getNotBefore());
		license.setAvailableEndDate(licenseCert.getNotAfter());

		// Status and both user ids are set to fixed values regardless of the certificate's
		// contents.
		license.setStatus(StatusValue.intValueOf("ENABLED"));
		license.setCreateUserId("admin");
		license.setUpdateUserId("admin");

		// The SHA-256 is taken over the raw base64 text, not the decoded bytes, and rendered as
		// lowercase hex by HashCode.toString.
		license.setLicenseBinaryTextHash(Hashing.sha256().hashString(license.getLicenseBinaryText(), Charsets.UTF_8).toString());

		String serverDe = new String("serverLicenseCert".getBytes(), "UTF8");
		serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
		serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
		serverDe = serverDe.toUpperCase(Locale.US);
		final byte[] buf = BaseEncoding.base64().decode(license.getLicenseBinaryText());
		String licenseBinaryTextString = new String(buf);
		// Same rule as getRevocList: a fourth segment becomes the revocation list with all double
		// quotes removed.
		if (licenseBinaryTextString.split(serverDe).length == LICENSE_TEXT_SPLIT_LENGTH) {
			license.setRevocationList(licenseBinaryTextString.split(serverDe)[LICENSE_TEXT_SPLIT_LENGTH - 1]
					.replaceAll("\"", ""));
		} else {
			license.setRevocationList("");
		}

		return license;
	}
	
	 /**
     * Get PrivateKey 
     * @param licenseBinaryText : String licenseBinaryText
     * @return PrivateKey
     */
    public static PrivateKey getPrivateKey(final String licenseBinaryText)  {

        PrivateKey privateKey = null;
        // This placeholder is replaced by the decoded input before it is read.
        byte[] buf = new byte[1000];
        String license = licenseBinaryText;
        try {
        String serverDe = new String("serverLicenseCert".getBytes(), "UTF8");
        // Registers BC so the "ECDSA" KeyFactory name, a BC algorithm name, can be resolved
        // without naming a provider.
        Security.addProvider(new BouncyCastleProvider());
        serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
        serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
        serverDe = serverDe.toUpperCase(Locale.US);
        buf = BaseEncoding.base64().decode(license);
        license = new String(buf);
        // Segment 1 is the private key as hex-encoded PKCS#8 bytes.
        String testPrivateKeyString = license.split(serverDe)[1];
        byte[] testPrivateByte = BaseEncoding.base16().decode(testPrivateKeyString);
        privateKey = KeyFactory.getInstance("ECDSA").generatePrivate
        		(new PKCS8EncodedKeySpec(testPrivateByte));
        } catch(InvalidKeySpecException e) {
        	LOG.warn("InvalidKeySpecException : {}" , e);
        } catch(GeneralSecurityException e) {
        	LOG.warn("GeneralSecurityException : {}" , e);
        } catch(UnsupportedEncodingException e) {
        	LOG.warn("UnsupportedEncodingException : {}" , e);
        }
        return privateKey;
    }
    
    /**
     *  get PublicKey of the verified license cert
     * @param licenseBinaryText : String licenseBinaryText
     * @throws GeneralSecurityException
     * @throws IOException
     * @return PublicKey
     */
    public static PublicKey getPublicKey(final String licenseBinaryText) throws IOException, GeneralSecurityException {
        
    	// Same extraction and two-certificate rule as verifyLicense, but a failed verification
    	// throws instead of returning false.
    	String certText = extractCertString(licenseBinaryText);        
        byte[] certByte = BaseEncoding.base16().decode(certText);
        ByteArrayInputStream fis = new ByteArrayInputStream(certByte);
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
        
        final CertPath certPath = certificateFactory.generateCertPath(fis);
        final List<? extends Certificate> certList = certPath.getCertificates();
        if (certList.size() != 2) {
        	throw new CertificateException("License Cert Validation Fail");
        }
        final X509Certificate licenseCert = (X509Certificate) certList.get(0);                	
        final X509Certificate intermediateCert = (X509Certificate) certList.get(1);
        
        if (!verifyLicenseCert(licenseCert, intermediateCert, certificateFactory)) {
            throw new CertificateException("License Cert Validation Fail");
        }
        fis.close();
        // The key is returned only after the chain and host checks have passed.
        return licenseCert.getPublicKey();
    } 
    
    /**
     *  getRevocList
     * @param licenseBinaryText : String licenseBinaryText
     * @return String
     * @throws UnsupportedEncodingException
     */
    public static String getRevocList(final String licenseBinaryText) throws UnsupportedEncodingException {

        String serverDe = new String("serverLicenseCert".getBytes(), "UTF8");
        serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
        serverDe = BaseEncoding.base64().encode(serverDe.getBytes());
        serverDe = serverDe.toUpperCase(Locale.US);
        byte[] buf = BaseEncoding.base64().decode(licenseBinaryText);
        String licenseBinaryTextString = new String(buf);
        // String.split drops trailing empty strings, so text ending in a delimiter with an empty
        // fourth segment splits into three parts and yields "".
        if (licenseBinaryTextString.split(serverDe).length == LICENSE_TEXT_SPLIT_LENGTH) {
            // Every double quote is removed from the fourth segment before it is returned.
            return licenseBinaryTextString.split(serverDe)[LICENSE_TEXT_SPLIT_LENGTH - 1].replaceAll("\"", "");
        } else {
            return "";
        }
    }
    

    /** 
     *  sign
     * @param privateKey : PrivateKey
     * @param bytes : byte[]
     * @throws GeneralSecurityException
     * @return byte[]
     */
    public static byte[] sign(final PrivateKey privateKey, final byte[] bytes) throws GeneralSecurityException {
        // JCA ECDSA signatures come out DER-encoded; initSign throws InvalidKeyException unless
        // the key is an EC private key.
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(bytes);
        return signature.sign();
    }
}
