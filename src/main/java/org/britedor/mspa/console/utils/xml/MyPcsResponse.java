/*
 * Response holder whose constructor pre-fills both nested objects, so they stay non-null when
 * their elements are absent.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class MyPcsResponse {

    public long retcode;

    public CustomError customerror;

    public PCGroupContent groupContent;

    public MyPcsResponse() {
        groupContent = new PCGroupContent();
        customerror = new CustomError();
    }
}
