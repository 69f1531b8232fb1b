package com.samsung.sds.staf.model.opencover;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "file" })
@XmlRootElement(name = "Files")
public class Files {

    @XmlElement(name = "File")
    protected List<File> file;

    public List<File> getFile() {
        // Created on first call, so a Files element without File children reads as an empty list.
        if (file == null) {
            file = new ArrayList<File>();
        }
        return this.file;
    }

}
