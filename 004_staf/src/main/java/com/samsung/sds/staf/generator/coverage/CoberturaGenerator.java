/*
 * Converts each Cobertura coverage file into a new JaCoCo-format XML file. When an HTML report
 * directory is given, it also adds a zip of that directory, then turns all the resulting files
 * into upload parts.
 */
package com.samsung.sds.staf.generator.coverage;

import com.samsung.sds.staf.converter.coverage.CoberturaConverter;
import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.Constants;
import com.samsung.sds.staf.model.requestbody.TPart;
import com.samsung.sds.staf.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoberturaGenerator {
    public List<TPart> generateCoverageFileList(List<File> files, String coverageHtmlDirectory, String goModuleName) throws Exception {
        List<File> coverageFiles = new ArrayList<>();

        for (File file : files) {
            String newFileName = UploadFileHelper.generateNewJacocoXmlFileName(file);
            // goModuleName is passed straight to the converter. Any converter exception leaves the
            // method, so one bad file aborts the whole list.
            CoberturaConverter.convertToJacoco(file.getCanonicalPath(), newFileName, goModuleName);

            coverageFiles.add(new File(newFileName));
        }

        // A null or empty directory skips the zip. If compression returns null, nothing is
        // appended.
        if (!CommonUtil.isNullOrEmpty(coverageHtmlDirectory)) {
            File zipFile = UploadFileHelper.compressFilesToZip(coverageHtmlDirectory, Constants.JACOCO_HTML_ZIP, Constants.COMPRESS_FILE_EXTENSIONS_FOR_REPORT);
            if (zipFile != null) {
                coverageFiles.add(zipFile);
            }
        }

        return UploadFileHelper.convertJacocoFileListToTFilePartList(coverageFiles);
    }
}
