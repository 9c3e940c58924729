package org.britedor.mspa.console.utils.xml;

import java.io.Serializable;

/**
 * A computer (<srv>) of a group. The tags are the field names, except name, which is <n>.
 * Callers compare and trim these, so they start as "".
 */
public class PCGroupContentServer implements Serializable {
    public String st = "";
    public String cd = "";
    public String de = "";
    public String pr = "";
    public String np = "";
    public String sv = "";
    public String cnr = "";
    public String ls = "";
    public String cem = "";
    public String cn = "";
    public String name = "";
    public String npp = "";
    public String sc = "";
    public String uid = "";
    public String npayed = "";
    public String la = "";

    public String getSt() {
        return st;
    }

    public String getSv() {
        return sv;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getCd() {
        return cd;
    }

    public String getLs() {
        return ls;
    }

    public String getLa() {
        return la;
    }
}
