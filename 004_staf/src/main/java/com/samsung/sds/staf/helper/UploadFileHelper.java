/*
 * Helpers that prepare report files for upload: they build renamed XML paths next to a source
 * file, zip a directory tree filtered by file extension, wrap files as named request-body parts,
 * and rename a file in place. Zipping starts in compressFilesToZip, which removes any old archive,
 * collects files recursively, keeps those whose lowercased names end with a listed extension, and
 * writes them into an archive inside that same directory. The part converters name parts from a
 * prefix constant, numbered or fixed. Every method is static and no state is kept between calls.
 */
package com.samsung.sds.staf.helper;

import com.samsung.sds.staf.model.requestbody.TFilePart;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class UploadFileHelper {
    private final static Logger logger = TestopiaLogger.get(UploadFileHelper.class);

    /**
     * Prepended to the base name by makeNewXmlFileName, so report.txt becomes Jacoco_report.xml or
     * JUnit_report.xml.
     */
    public static final String JACOCO_PREFIX_FOR_CONVERT_FILE_NAME = "Jacoco_";
    public static final String JUNIT_PREFIX_FOR_CONVERT_FILE_NAME = "JUnit_";

    /**
     * Part names: the list converters append a running index to the jacocoXml, JUnit and UtgResult
     * prefixes, while the UTG and manual names are used exactly as they stand for a two-file list.
     */
    public static final String JACOCO_XML_PREFIX_FOR_T_PART_LIST = "jacocoXml";
    public static final String JACOCO_XML_UTG_PREFIX_FOR_T_PART_LIST = "jacocoUtg";
    public static final String JACOCO_XML_MANUAL_PREFIX_FOR_T_PART_LIST = "jacocoManual";
    public static final String JUNIT_XML_PREFIX_FOR_T_PART_LIST = "JUnit";
    public static final String UTG_RESULT_XML_PREFIX_FOR_T_PART_LIST = "UtgResult";


    public static String generateNewJunitXmlFileName(File file) throws IOException {
        return makeNewXmlFileName(file, JUNIT_PREFIX_FOR_CONVERT_FILE_NAME);
    }

    public static String generateNewJacocoXmlFileName(File file) throws IOException {
        return makeNewXmlFileName(file, JACOCO_PREFIX_FOR_CONVERT_FILE_NAME);
    }


    /**
     * Swaps the extension for .xml, adds the prefix and keeps the canonical parent directory:
     * /r/out/TEST-a.txt with prefix JUnit_ gives /r/out/JUnit_TEST-a.xml. Only the last dot is
     * cut, so a.b.txt keeps a.b; a name without a dot makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    private static String makeNewXmlFileName(File file, String prefix) throws IOException {
        String fileNameExceptExtension = file.getName().substring(0, file.getName().lastIndexOf("."));

        // Cutting the canonical path at its last separator gives the parent directory with
        // relative parts and symbolic links resolved.
        String parentDirPath = file.getCanonicalPath().substring(0, file.getCanonicalPath().lastIndexOf(String.valueOf(File.separatorChar)));

        return parentDirPath + File.separatorChar + prefix + fileNameExceptExtension + ".xml";
    }


    /**
     * Returns the archive, or null when htmlPath is not a directory or an IOException occurs; the
     * zip is written as zipFileName inside htmlPath itself.
     */
    public static File compressFilesToZip(String htmlPath, String zipFileName, List<String> extensions) {
        try {
            File htmlDir = new File(htmlPath);
            File originZipfile = new File(htmlDir.getCanonicalPath() + File.separatorChar + zipFileName);
            // Removing the previous archive before the directory is listed keeps it out of the
            // file list built next.
            if (originZipfile.exists()) {
                originZipfile.delete();
            }

            // Checked before listing because listFiles on a non-directory returns null, which the
            // recursive walk would dereference.
            if (!htmlDir.isDirectory()) {
                return null;
            }

            List<File> files = getFilteredFilesWithSubDirectories(htmlDir, extensions);
            return createZipFile(htmlDir, files, zipFileName);
        } catch (IOException e) {
            logger.warning("IOException occurred during compress files(" + zipFileName + "): " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Writes each non-directory file to an entry named by its path relative to baseDir, then
     * confirms the archive exists; any exception is logged and null returned.
     */
    private static File createZipFile(File baseDir, List<File> baseDirectoriesFileList, String zipFileName) {
        File file;
        String fullZipFileName;
        try {
            fullZipFileName = baseDir.getCanonicalPath() + File.separatorChar + zipFileName;

            FileOutputStream fos = new FileOutputStream(fullZipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);
            // Entry names are stored as UTF-8, so non-ASCII file names keep their characters
            // inside the archive.
            zos.setEncoding("UTF-8");

            for (File file1 : baseDirectoriesFileList) {
                if (file1.isDirectory()) continue;

                FileInputStream fis = new FileInputStream(file1);
                String zipFilePath = file1.getCanonicalPath().substring(baseDir.getCanonicalPath().length() + 1);
                ZipEntry zipEntry = new ZipEntry(zipFilePath);
                zos.putNextEntry(zipEntry);

                byte[] bytes = new byte[1024];
                int length;
                // read returns -1 only at end of stream; a zero-length read just writes nothing.
                while ((length = fis.read(bytes)) >= 0) {
                    zos.write(bytes, 0, length);
                }

                zos.closeEntry();
                fis.close();
            }

            // Closing the zip stream writes the archive's central directory, so the file is
            // complete only after this.
            zos.close();
            fos.close();

            file = new File(fullZipFileName);
            if (file.exists()) {
                logger.info(fullZipFileName + " file created.");
            } else {
                throw new Exception("Error occurred during create zip file: " + fullZipFileName);
            }
            return file;
        } catch (FileNotFoundException e) {
            logger.warning("FileNotFoundException occurred during create zip file: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            logger.warning("Exception occurred during create zip file: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Depth-first listing of regular files; directories are descended into but never added
     * themselves.
     */
    private static List<File> getFilesWithSubDirectories(File dirFile) {
        List<File> fileList = new ArrayList<>();

        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                List<File> subFiles = getFilesWithSubDirectories(file);
                fileList.addAll(subFiles);
            } else {
                fileList.add(file);
            }
        }

        return fileList;
    }

    /**
     * Matching is a plain suffix test on the lowercased name, so extensions must be lowercase and
     * need no dot: ext html keeps Index.HTML, and an empty extension list removes every file.
     */
    private static List<File> getFilteredFilesWithSubDirectories(File dir, List<String> extensions) {
        List<File> fileList = getFilesWithSubDirectories(dir);

        // keep files matching any of the extensions, remove the rest
        List<File> fileListForRemove = new ArrayList<>();
        fileLoop:
        for (File file : fileList) {
            for (String ext : extensions) {
                if (file.getName().toLowerCase().endsWith(ext)) {
                    continue fileLoop;
                }
            }
            fileListForRemove.add(file);
        }
        fileList.removeAll(fileListForRemove);

        return fileList;
    }

    public static List<TPart> convertJacocoFileListToTFilePartList(List<File> fileList) {
        return convertFileListToTFilePartList(fileList, JACOCO_XML_PREFIX_FOR_T_PART_LIST);
    }

    public static List<TPart> convertJunitFileListToTFilePartList(List<File> fileList) {
        return convertFileListToTFilePartList(fileList, JUNIT_XML_PREFIX_FOR_T_PART_LIST);
    }

    public static List<TPart> convertUtgResultFileListToTFilePartList(List<File> fileList) {
        return convertFileListToTFilePartList(fileList, UTG_RESULT_XML_PREFIX_FOR_T_PART_LIST);
    }

    /**
     * count advances only when a part is built, so numbering stays gapless: if the second of three
     * files fails, the parts are prefix0 and prefix1. A failed file is printed and skipped.
     */
    private static List<TPart> convertFileListToTFilePartList(List<File> fileList, String prefix) {
        List<TPart> tFilePartList = new ArrayList<>();
        int count = 0;
        for (File file : fileList) {
            try {
                tFilePartList.add(new TFilePart(prefix + count, file));
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tFilePartList;
    }

    /**
     * Needs at least two files: index 0 becomes the UTG part and index 1 the manual part; fewer
     * throws IndexOutOfBoundsException and extra files are ignored.
     */
    public static List<TPart> convertJacocoUtgFileListToTFilePartList(List<File> fileList) {
        List<TPart> tFilePartList = new ArrayList<>();
        tFilePartList.add(new TFilePart(JACOCO_XML_UTG_PREFIX_FOR_T_PART_LIST, fileList.get(0)));
        tFilePartList.add(new TFilePart(JACOCO_XML_MANUAL_PREFIX_FOR_T_PART_LIST, fileList.get(1)));

        return tFilePartList;
    }


    /**
     * Renames within one directory; the boolean from renameTo is not checked, so a failed rename
     * leaves the original file and the method returns normally.
     */
    public static void fileNameConvert(String directoryName, String originalFileBaseName, String newFileBaseName) {
        String originalFileName = directoryName + File.separatorChar + originalFileBaseName;
        String newFileName = directoryName + File.separatorChar + newFileBaseName;
        File file = new File(originalFileName);
        File newFile = new File(newFileName);
        file.renameTo(newFile);
    }

}
