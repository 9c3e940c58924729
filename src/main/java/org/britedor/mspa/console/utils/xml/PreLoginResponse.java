/*
 * Holds the values that its type adapter fills and writes. Every reference field starts non-null,
 * and retcode starts at 0.
 */
package org.britedor.mspa.console.utils.xml;

import java.util.ArrayList;
import java.util.List;

import sw.viewer.utils.xml.CustomError;

public class PreLoginResponse {

    public String twoFactorAuthenticationReq = "", cancel2faurl = "";

    public long retcode;

    public CustomError customError = new CustomError();

    public List<AccountOption> accountOption = new ArrayList<>();

}
