/*
 * Converts each OpenCover file into a new JaCoCo-format XML file and, when a report directory is
 * given, renames its index page and zips it. It then turns all the files into upload parts.
 */
package com.samsung.sds.staf.generator.coverage;

import com.samsung.sds.staf.converter.coverage.OpenCoverConverter;
import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenCoverGenerator {
    public List<TPart> generateCoverageFileList(List<File> files, String coverageHtmlDirectory) throws Exception {
        List<File> coverageFiles = new ArrayList<>();

        for (File file : files) {
            String newFileName = UploadFileHelper.generateNewJacocoXmlFileName(file);
            // Any converter exception leaves the method, so a single bad file aborts the whole
            // list.
            OpenCoverConverter.convertToJacoco(file.getCanonicalPath(), newFileName);

            coverageFiles.add(new File(newFileName));
        }

        if (!CommonUtil.isNullOrEmpty(coverageHtmlDirectory)) {
            // This runs before compression so that the zip picks up the index.html name. The
            // rename happens only when a report directory is given.
            UploadFileHelper.fileNameConvert(coverageHtmlDirectory, "index.htm", "index.html");

            File zipFile = UploadFileHelper.compressFilesToZip(coverageHtmlDirectory, Constants.JACOCO_HTML_ZIP, Constants.COMPRESS_FILE_EXTENSIONS_FOR_REPORT);
            if (zipFile != null) {
                coverageFiles.add(zipFile);
            }
        }

        return UploadFileHelper.convertJacocoFileListToTFilePartList(coverageFiles);
    }
}
