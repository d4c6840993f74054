/*
 * Declares no fields or methods; it is an empty type.
 */
package com.tk.global_times.bean;

public class SharePushDateBean {
}
