/*
 * Converts each Microsoft coverage file into a new JaCoCo-format XML file, named after its input,
 * and turns the converted files into upload parts.
 */
package com.samsung.sds.staf.generator.coverage;

import com.samsung.sds.staf.converter.coverage.MSCovConverter;
import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.requestbody.TPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MSCovGenerator {
    public List<TPart> generateCoverageFileList(List<File> files, String coverageHtmlDirectory) throws Exception {
        List<File> coverageFiles = new ArrayList<>();

        for (File file : files) {
            String newFileName = UploadFileHelper.generateNewJacocoXmlFileName(file);
            // Any converter exception leaves the method, so one failing file aborts the whole
            // result.
            MSCovConverter.changeMSCoverageToJacoco(file.getAbsolutePath(), newFileName);

            coverageFiles.add(new File(newFileName));
        }

        return UploadFileHelper.convertJacocoFileListToTFilePartList(coverageFiles);
    }
}
