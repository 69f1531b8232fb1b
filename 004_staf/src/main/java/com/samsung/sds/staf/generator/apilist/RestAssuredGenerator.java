/*
 * Reads an API list file whole into a string, rewrites doubled slashes in it to a /EMPTYSTRING/
 * marker, and wraps the text as a single string part named jsonData. A missing path throws, while
 * other failures are logged and reported as null.
 */
package com.samsung.sds.staf.generator.apilist;

import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.model.requestbody.TStringPart;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;

public class RestAssuredGenerator {
    private static final Logger logger = TestopiaLogger.get(RestAssuredGenerator.class);

    /**
     * A directory, an unreadable file or any rewrite failure gives null. Success gives an
     * immutable one-element list.
     */
    public List<TPart> generateApiListFileList(String apiListFile) throws FileNotFoundException {
        File testFile = new File(apiListFile);

        if (!testFile.exists()) {
            throw new FileNotFoundException(testFile.getAbsolutePath());
        }

        if (testFile.isDirectory()) {
            logger.severe("apiListFile is invalid. apiListFile can be only file, not directory.");
            return null;
        }

        try {
            String json = readStrFromFile(testFile.getCanonicalPath());

            if (json == null) {
                return null;
            }

            // The first pass turns the JSON-escaped form \/\/ into /EMPTYSTRING/, because the
            // backslashes in the replacement only escape the slash. The second pass does the same
            // for a plain //. For example, "a\/\/b" and "a//b" both become "a/EMPTYSTRING/b".
            json = json.replaceAll("\\\\/\\\\/", "\\/EMPTYSTRING\\/");
            json = json.replaceAll("//", "/EMPTYSTRING/");

            logger.info("Detect API list file: " + apiListFile);
            return Collections.singletonList(new TStringPart("jsonData", json));
        } catch (Exception e) {
            logger.severe("Exception occurred while generate API list file: " + apiListFile);
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private static String readStrFromFile(String fileName) {
        try (Scanner scanner = new Scanner(new FileReader(fileName))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, which is caught here and gives
            // null.
            String fileContentString = scanner.useDelimiter("\\A").next();

            return fileContentString;
        } catch (Exception e) {
            logger.severe("Exception occurred while parse API list file: " + e.getMessage());
            if (TestopiaLogger.isPrintDebugLog()) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
