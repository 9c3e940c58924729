package org.britedor.mspa.console.utils.xml;

import java.io.Serializable;

/**
 * A <group> of computers. The device counts are not in the XML: MyPcsFragment counts them.
 */
public class PCGroup implements Serializable {
    public String name = "";
    public String id = "";
    public PCGroupContent groupContent = new PCGroupContent();

    public int onlineDevices;
    public int offLineDevices;

    public PCGroup() {
    }

    public PCGroup(String name, String id, PCGroupContent groupContent) {
        this.name = name;
        this.id = id;
        this.groupContent = groupContent;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public PCGroupContent getGroupContent() {
        return groupContent;
    }
}
