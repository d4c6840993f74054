// Stand-in for DSBridge (wendu.dsbridge, not served by Maven Central): receives what a JS handler
// called by DWebView.callHandler returned.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
