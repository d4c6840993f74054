// Stand-in for DSBridge's DWebView (wendu.dsbridge, not served by Maven Central). A WebView with a
// small two-way bridge:
// - page to app: addJavascriptObject registers an object's @JavascriptInterface methods. The page
//   calls them through the one object this view adds with addJavascriptInterface, named "_dsbridge":
//   _dsbridge.call("name", JSON.stringify({data: arg})) (the name is "namespace.name" for an object
//   added with a namespace). The argument reaches the method as a JSONObject, JSONArray, String,
//   Number or Boolean, as its JSON says. The answer is JSON {"code":0,"data":result}, or code -1
//   when no such method exists.
// - app to page: callHandler(method, args, handler) evaluates method(arg1, arg2, ...) in the page
//   with the args written as JSON, and hands the result to handler, converted to the handler's type
//   argument (Integer, Long, Double, Boolean or String) when the handler says it.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> javaScriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Registers the @JavascriptInterface methods of api; a null namespace means no prefix. */
    public void addJavascriptObject(Object api, String namespace) {
        if (api != null) {
            javaScriptObjects.put(namespace == null ? "" : namespace, api);
        }
    }

    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        StringBuilder script = new StringBuilder(method).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(toJson(args[i]));
            }
        }
        script.append(')');
        evaluateJavascript(script.toString(), value -> {
            if (handler != null) {
                handler.onValue(convert(value, handler));
            }
        });
    }

    private static String toJson(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof Number || arg instanceof Boolean
                || arg instanceof JSONObject || arg instanceof JSONArray) {
            return arg.toString();
        }
        return JSONObject.quote(arg.toString());
    }

    /** Turns the JSON text evaluateJavascript gives into the type the handler declares. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(String json, OnReturnValue<T> handler) {
        Object value = null;
        try {
            if (json != null) {
                value = new JSONTokener(json).nextValue();
            }
        } catch (JSONException e) {
            value = json;
        }
        if (value == JSONObject.NULL) {
            value = null;
        }
        Class<?> type = returnType(handler);
        if (value == null || type == null || type.isInstance(value)) {
            return (T) value;
        }
        String text = value.toString();
        try {
            if (type == String.class) {
                return (T) text;
            } else if (type == Integer.class) {
                return (T) Integer.valueOf((int) Double.parseDouble(text));
            } else if (type == Long.class) {
                return (T) Long.valueOf((long) Double.parseDouble(text));
            } else if (type == Double.class) {
                return (T) Double.valueOf(text);
            } else if (type == Boolean.class) {
                return (T) Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "handler value is not a number: " + text);
            return null;
        }
        return (T) value;
    }

    /** The class T of an OnReturnValue<T> implementation, or null when it does not say. */
    private static Class<?> returnType(OnReturnValue<?> handler) {
        for (Type type : handler.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == OnReturnValue.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                return argument instanceof Class ? (Class<?>) argument : null;
            }
        }
        return null;
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argJson) {
            JSONObject answer = new JSONObject();
            try {
                String namespace = "";
                String methodName = name;
                int dot = name.lastIndexOf('.');
                if (dot >= 0) {
                    namespace = name.substring(0, dot);
                    methodName = name.substring(dot + 1);
                }
                Object api = javaScriptObjects.get(namespace);
                Object arg = argJson == null ? null : new JSONObject(argJson).opt("data");
                if (arg == JSONObject.NULL) {
                    arg = null;
                }
                Method method = api == null ? null : findMethod(api.getClass(), methodName);
                if (method == null) {
                    answer.put("code", -1);
                    return answer.toString();
                }
                method.setAccessible(true);
                if (arg != null && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0] == String.class) {
                    arg = arg.toString();
                }
                Object result = method.getParameterTypes().length == 0
                        ? method.invoke(api) : method.invoke(api, arg);
                answer.put("code", 0);
                answer.put("data", result == null ? JSONObject.NULL : result);
            } catch (Exception e) {
                Log.e(TAG, "call " + name + " failed", e);
                try {
                    answer.put("code", -1);
                } catch (JSONException ignored) {
                }
            }
            return answer.toString();
        }
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                    && method.getParameterTypes().length <= 1) {
                return method;
            }
        }
        return null;
    }
}
