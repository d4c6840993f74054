// Stand-in for Getui push (com.igexin.sdk.message, not served by Maven Central): a notification
// shown by the push service. The app only receives it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
