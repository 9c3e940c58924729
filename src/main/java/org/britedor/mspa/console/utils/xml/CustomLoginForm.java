package org.britedor.mspa.console.utils.xml;

/**
 * The <custom_login_form> of a LoginResponse. An empty url means no form is to be shown.
 */
public class CustomLoginForm {
    public String url = "";
}
