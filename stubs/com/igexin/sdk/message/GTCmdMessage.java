// Stand-in for Getui push (com.igexin.sdk.message, not served by Maven Central): the result of a
// push command. The app only receives it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
