package com.tk.global_times.bean;

/**
 * Audit switch. "1" hides the home pager button; the value may be null.
 */
public class AuditBean {
    private String auditSwitch;

    public String getAuditSwitch() {
        return auditSwitch;
    }
}
