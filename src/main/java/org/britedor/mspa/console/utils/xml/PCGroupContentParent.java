package org.britedor.mspa.console.utils.xml;

import java.io.Serializable;

/**
 * The <parent> of a <group_content>. No caller reads it, so it maps nothing: its adapter only
 * steps over the element.
 */
public class PCGroupContentParent implements Serializable {
}
