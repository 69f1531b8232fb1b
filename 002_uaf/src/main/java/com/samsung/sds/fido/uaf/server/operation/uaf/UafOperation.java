package com.samsung.sds.fido.uaf.server.operation.uaf;

import java.util.Map;

/**
 * One UAF process step, created by UafOperationFactory from a parameter map and run once with an
 * execution mode.
 */
public interface UafOperation {
    /**
     * UAF 프로세스를 실행한다.
     * @param op 실행 모드
     * @return 실행 결과
     */
    Map<String, Object> execute(String op);
}
