<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies a JUnit result XML without its system-out and system-err logs. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="system-out|system-err"/>
</xsl:stylesheet>
