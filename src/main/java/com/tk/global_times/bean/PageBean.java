package com.tk.global_times.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list. records is never returned as null. hasMore, lastId and moduleVOS are
 * public fields, sent only by the lists that page by id or by module.
 */
public class PageBean<T> {
    private List<T> records;
    private int total;
    private int size;
    private int current;
    private int pages;
    public int hasMore;
    public String lastId;
    public List<T> moduleVOS;

    public List<T> getRecords() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return size;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }
}
