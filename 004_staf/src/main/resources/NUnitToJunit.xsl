<?xml version="1.0" encoding="UTF-8"?>
<!-- Converts an NUnit result file (NUnit 3 test-run, or NUnit 2 test-results) into JUnit XML: one
     test suite for each NUnit suite that holds test cases. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <xsl:template match="/">
        <testsuites>
            <xsl:apply-templates select="//test-suite[test-case or results/test-case]"/>
        </testsuites>
    </xsl:template>

    <xsl:template match="test-suite">
        <xsl:variable name="cases" select="test-case|results/test-case"/>
        <xsl:variable name="suite" select="@fullname|@name[not(../@fullname)]"/>
        <testsuite name="{$suite}" tests="{count($cases)}"
                   failures="{count($cases[@result = 'Failed' or @result = 'Failure' or @result = 'Error'])}"
                   skipped="{count($cases[@result = 'Skipped' or @result = 'Ignored' or @result = 'Inconclusive'
                                         or @executed = 'False'])}"
                   errors="0" time="{@duration|@time}">
            <xsl:for-each select="$cases">
                <testcase name="{@methodname|@name[not(../@methodname)]}"
                          classname="{@classname|$suite[not(current()/@classname)]}" time="{@duration|@time}">
                    <xsl:choose>
                        <xsl:when test="@result = 'Failed' or @result = 'Failure' or @result = 'Error'">
                            <failure message="{failure/message}">
                                <xsl:value-of select="failure/stack-trace"/>
                            </failure>
                        </xsl:when>
                        <xsl:when test="@result = 'Skipped' or @result = 'Ignored' or @result = 'Inconclusive'
                                        or @executed = 'False'">
                            <skipped message="{reason/message}"/>
                        </xsl:when>
                    </xsl:choose>
                    <xsl:if test="output">
                        <system-out><xsl:value-of select="output"/></system-out>
                    </xsl:if>
                </testcase>
            </xsl:for-each>
        </testsuite>
    </xsl:template>
</xsl:stylesheet>
