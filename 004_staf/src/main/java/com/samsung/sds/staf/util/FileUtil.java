/*
 * Stateless file helpers used around the result upload. They count newline bytes in a file, report
 * file size in whole megabytes, filter a directory listing by name prefix and suffix, and copy a
 * JSON object file into a map. The line counter and the JSON reader log I/O failures and return -1
 * or null instead of throwing.
 */
package com.samsung.sds.staf.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FileUtil {
    private static final Logger logger = TestopiaLogger.get(FileUtil.class);

    /**
     * Returns -1 when the path cannot be resolved or read, 0 for an empty file, and otherwise the
     * number of '\n' bytes, so "a\nb\n" gives 2. A lone '\r' never counts as a line end.
     */
    public static int getFileLineCount(String filePath) {
        String absoluteFilePath;
        try {
            absoluteFilePath = new File(filePath).getCanonicalPath();
        } catch (IOException e) {
            logger.warning("IOException occurred getting the file path to count the number of file lines.");
            return -1;
        }

        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(absoluteFilePath))) {
            byte[] buffer = new byte[1024];
            int readChars = inputStream.read(buffer);

            if (readChars == -1) {
                return 0;
            }

            int count = 0;
            // This loop runs while reads fill the whole 1024-byte buffer. Once a read returns
            // fewer bytes, the second loop takes over and bounds each scan by readChars, so
            // leftover bytes from an earlier read are never counted.
            while (readChars == 1024) {
                for (int i = 0; i < 1024; ) {
                    if (buffer[i++] == '\n') {
                        ++count;
                    }
                }
                readChars = inputStream.read(buffer);
            }
            while (readChars != -1) {
                for (int i = 0; i < readChars; ++i) {
                    if (buffer[i] == '\n') {
                        ++count;
                    }
                }
                readChars = inputStream.read(buffer);
            }

            // a non-empty file without any newline counts as one line
            return count == 0 ? 1 : count;
        } catch (IOException e) {
            logger.warning("IOException occurred while counting the number of lines in the file: " + filePath);
            return -1;
        }
    }

    /**
     * Truncates twice by integer division, so 1,572,864 bytes gives 1 and anything under 1,048,576
     * bytes gives 0.
     */
    public static long getFileMbSize(File file) {
        long bytes = file.length();
        long kBytes = bytes / 1024;
        long mBytes = kBytes / 1024;
        return mBytes;
    }

    public static List<File> getFilteredFileListByPrefixAndPostfix(String path, String prefix, String postfix) {
        File[] fileList = new File(path).listFiles();

        return Arrays.stream(fileList).filter(file -> {
            String fileName = file.getName();

            // A null or "*" prefix or postfix turns that filter off. With "TEST-" and ".xml",
            // "TEST-a.xml" is kept and "a.xml" is not; directories are not excluded.
            boolean prefixBoolean = prefix == null || "*".equals(prefix) || fileName.startsWith(prefix);
            boolean postfixBoolean = postfix == null || "*".equals(postfix) || fileName.endsWith(postfix);

            return prefixBoolean && postfixBoolean;
        }).collect(Collectors.toList());
    }

    /**
     * Copies the top-level keys of a JSON object file into a new HashMap, leaving nested values as
     * json-simple objects; returns null when reading or parsing fails.
     */
    public static Map<String, Object> readJsonFileToMap(String filePath) {
        JSONObject jsonObject;
        try (Reader reader = new FileReader(filePath)) {
            jsonObject = (JSONObject) new JSONParser().parse(reader);
        } catch (IOException e) {
            logger.warning("File does not exist in entered path: " + filePath);
            return null;
        } catch (ParseException e) {
            logger.warning("ParseException occurred while read json file: " + filePath);
            return null;
        }

        Set<String> keySet = jsonObject.keySet();
        Map<String, Object> returnMap = new HashMap<>();
        keySet.forEach(key -> returnMap.put(key, jsonObject.get(key)));
        return returnMap;
    }
}
