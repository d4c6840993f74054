/*
 * Subclasses the push SDK's PushService unchanged, adding no behavior of its own.
 */
package com.tk.global_times.push;

import com.igexin.sdk.PushService;

public class GtPushService extends PushService {
}
