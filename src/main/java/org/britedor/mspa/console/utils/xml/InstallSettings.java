package org.britedor.mspa.console.utils.xml;

/**
 * The <install_settings> of an AddComputerResponse. Unlike the other models these start as null:
 * AddComputerFragment tells a value that was sent from one that wasn't by a null check.
 */
public class InstallSettings {
    public String installLink;
    public String mailtoBody;
    public String mailtoSubject;
    public String pinNumber;
}
