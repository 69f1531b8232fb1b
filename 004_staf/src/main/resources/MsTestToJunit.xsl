<?xml version="1.0" encoding="UTF-8"?>
<!-- Converts an MSTest result file (TRX) into JUnit XML: one test suite, one test case per unit
     test result, with its class from the test definitions. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:t="http://microsoft.com/schemas/VisualStudio/TeamTest/2010">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <!-- Outcomes that are failures, with their error message; other outcomes that did not pass are skipped -->
    <xsl:variable name="failing" select="' Failed Error Timeout Aborted '"/>

    <!-- "hh:mm:ss.fffffff" in seconds -->
    <xsl:template name="seconds">
        <xsl:param name="duration"/>
        <xsl:choose>
            <xsl:when test="string-length($duration) &gt;= 8">
                <xsl:value-of select="number(substring($duration, 1, 2)) * 3600
                    + number(substring($duration, 4, 2)) * 60 + number(substring($duration, 7))"/>
            </xsl:when>
            <xsl:otherwise>0</xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="/t:TestRun">
        <xsl:variable name="results" select="t:Results/t:UnitTestResult"/>
        <testsuites>
            <testsuite name="{@name}" tests="{count($results)}"
                       failures="{count($results[contains($failing, concat(' ', @outcome, ' '))])}"
                       skipped="{count($results[@outcome != 'Passed' and not(contains($failing, concat(' ', @outcome, ' ')))])}"
                       errors="0">
                <xsl:for-each select="$results">
                    <xsl:variable name="id" select="@testId"/>
                    <xsl:variable name="method" select="/t:TestRun/t:TestDefinitions/t:UnitTest[@id = $id]/t:TestMethod"/>
                    <testcase name="{@testName}" classname="{$method/@className}">
                        <xsl:attribute name="time">
                            <xsl:call-template name="seconds">
                                <xsl:with-param name="duration" select="@duration"/>
                            </xsl:call-template>
                        </xsl:attribute>
                        <xsl:choose>
                            <xsl:when test="contains($failing, concat(' ', @outcome, ' '))">
                                <failure message="{t:Output/t:ErrorInfo/t:Message}">
                                    <xsl:value-of select="t:Output/t:ErrorInfo/t:StackTrace"/>
                                </failure>
                            </xsl:when>
                            <xsl:when test="@outcome != 'Passed'">
                                <skipped message="{@outcome}"/>
                            </xsl:when>
                        </xsl:choose>
                        <xsl:if test="t:Output/t:StdOut">
                            <system-out><xsl:value-of select="t:Output/t:StdOut"/></system-out>
                        </xsl:if>
                    </testcase>
                </xsl:for-each>
            </testsuite>
        </testsuites>
    </xsl:template>
</xsl:stylesheet>
