/*
 * Turns JUnit-format result files straight into upload parts, with no conversion.
 */
package com.samsung.sds.staf.generator.result;

import com.samsung.sds.staf.helper.UploadFileHelper;
import com.samsung.sds.staf.model.requestbody.TPart;

import java.io.File;
import java.util.List;

public class JUnitGenerator {
    public List<TPart> generateTestResultFileList(List<File> testResultFiles) {
        return UploadFileHelper.convertJunitFileListToTFilePartList(testResultFiles);
    }
}
