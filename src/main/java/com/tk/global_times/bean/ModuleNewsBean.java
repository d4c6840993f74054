/*
 * Serializable group of channel news records under one module number and name, held in public
 * fields.
 */
package com.tk.global_times.bean;

import java.io.Serializable;
import java.util.List;

public class ModuleNewsBean implements Serializable {
    public int module;
    public String moduleName;
    public List<ChannelNewsBean> records;
}
