package com.tk.global_times.bean;

/**
 * One row of the local browsing history. id is the database row id; header is the day heading
 * of the row's save time.
 */
public class HistoryBean extends BaseNewsBean {
    private long id;
    private String header;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
