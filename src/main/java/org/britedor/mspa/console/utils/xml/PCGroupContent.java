package org.britedor.mspa.console.utils.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A <group_content>: the computers (<srv>) and subgroups (<group>) of one group, repeated without
 * a wrapper element. It travels in Intent extras, hence Serializable.
 */
public class PCGroupContent implements Serializable {
    public PCGroupContentParent parent;
    public List<PCGroupContentServer> servers = new ArrayList<>();
    public List<PCGroup> groups = new ArrayList<>();

    public List<PCGroupContentServer> getServers() {
        return servers;
    }

    public List<PCGroup> getGroups() {
        return groups;
    }
}
