/*
 * Passes JaCoCo coverage files through unchanged. When an HTML report directory is given, it
 * appends a zip of that directory before turning the files into upload parts.
 */
package com.samsung.sds.staf.generator.coverage;

import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JacocoGenerator {
    public List<TPart> generateCoverageFileList(List<File> files, String coverageHtmlDirectory) {
        // The list is copied so that appending the zip never changes the caller's list. A null zip
        // result is simply not added.
        List<File> coverageFiles = new ArrayList<>(files);

        if (!CommonUtil.isNullOrEmpty(coverageHtmlDirectory)) {
            File zipFile = UploadFileHelper.compressFilesToZip(coverageHtmlDirectory, Constants.JACOCO_HTML_ZIP, Constants.COMPRESS_FILE_EXTENSIONS_FOR_REPORT);
            if (zipFile != null) {
                coverageFiles.add(zipFile);
            }
        }

        return UploadFileHelper.convertJacocoFileListToTFilePartList(coverageFiles);
    }
}
