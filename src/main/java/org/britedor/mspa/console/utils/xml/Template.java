/*
 * Three text fields, each starting as "" rather than null.
 */
package org.britedor.mspa.console.utils.xml;

public class Template {
    public String to = "";
    public String subject = "";
    public String body = "";
}
