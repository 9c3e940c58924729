package org.britedor.mspa.console.utils.xml;

import java.util.ArrayList;
import java.util.List;

import sw.viewer.utils.xml.Tech;

/**
 * The <onlinetechlimitreached> of a LoginResponse: the techs of <techlist>, one of whom the user
 * may log out. The list starts empty, since Login asks isEmpty on it.
 */
public class OnlineTechLimitReached {
    public List<Tech> techs = new ArrayList<>();
}
