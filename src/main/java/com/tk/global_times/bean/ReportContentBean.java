package com.tk.global_times.bean;

/**
 * One report reason offered by the server.
 */
public class ReportContentBean {
    private String id;
    private String title;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
