package org.britedor.mspa.console.utils.xml;

/**
 * The <new_session_default_queue_policy> of TechPermissions; its adapter goes through the
 * accessors.
 */
public class NewSessionDefaultQueuePolicy {
    private String defaultDepartmentName = "";
    private String defaultPolicy = "";
    private String defaultDepartmentId = "";

    public String getDefaultDepartmentName() {
        return defaultDepartmentName;
    }

    public void setDefaultDepartmentName(String defaultDepartmentName) {
        this.defaultDepartmentName = defaultDepartmentName;
    }

    public String getDefaultPolicy() {
        return defaultPolicy;
    }

    public void setDefaultPolicy(String defaultPolicy) {
        this.defaultPolicy = defaultPolicy;
    }

    public String getDefaultDepartmentId() {
        return defaultDepartmentId;
    }

    public void setDefaultDepartmentId(String defaultDepartmentId) {
        this.defaultDepartmentId = defaultDepartmentId;
    }
}
