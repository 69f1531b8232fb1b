package com.samsung.sds.staf;

import com.samsung.sds.staf.helper.JarConfigurationParser;
import com.samsung.sds.staf.util.TestopiaLogger;

import java.util.logging.Logger;

/**
 * (JAR 버전)
 * <p>
 * 결과파일을 업로드 (java -jar TestResultSenderJar.jar 옵션..)
 * </p>
 */
public class TestResultSenderJar {

    private static final Logger logger = TestopiaLogger.get(TestResultSenderJar.class);

    /**
     * TestResultSenderJar 메인 메소드
     * @param args java -jar TestResultSenderJar.jar ... 뒤에 오는값들
     */
    public static void main(String[] args) {
        TestResultSender testResultSender = JarConfigurationParser.parseArgs(args);

        // A null from parseArgs means setup failed. It is logged and main returns normally, so no
        // error exit status is set here.
        if (testResultSender == null) {
            logger.severe("TestResultSender initialize error occurred.");
            return;
        }

        //TestResultSender 수행
        testResultSender.execute();
    }

}
