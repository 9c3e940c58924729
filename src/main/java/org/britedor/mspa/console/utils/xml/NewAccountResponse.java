/*
 * Response holder. customError is pre-filled, so it stays non-null when its element is absent.
 */
package org.britedor.mspa.console.utils.xml;

import sw.viewer.utils.xml.CustomError;

public class NewAccountResponse {

    public long retcode;

    public CustomError customError;

    public NewAccountResponse() {
        customError = new CustomError();
    }
}
