<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies a JaCoCo aggregate report with the packages of its group elements lifted to the report
     level; the groups and their own counters are dropped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"
                doctype-public="-//JACOCO//DTD Report 1.1//EN" doctype-system="report.dtd"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="group">
        <xsl:apply-templates select="group|package"/>
    </xsl:template>
</xsl:stylesheet>
