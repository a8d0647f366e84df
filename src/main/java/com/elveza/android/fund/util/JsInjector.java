/*
 * Runs a JavaScript string in a WebView by trying up to four routes in a fixed order and stopping
 * at the first one that reports success. Three routes use ReflectionHelper to reach non-public
 * WebView methods and fields by name. The helper turns every reflection failure into a null or
 * false result, so a member that is missing on a given platform just moves control to the next
 * route. The last route, loading a javascript: URL, has no success check and runs whenever the
 * three reflective routes all return false.
 */
package com.elveza.android.fund.util;

import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Helps run javascript in an @see WebView
 */
public class JsInjector {

    /**
     * The order is: a reflective evaluateJavascript call, then the WebView's mProvider, then a
     * WebViewCore LOAD_URL message read from the WebView itself. Each route returns true only when
     * its invoke call returned without throwing; no result value is read back.
     */
    public static void evaluateJs(WebView webView, String js) {
        // 优先通过反射直接调用 Android 的 evaluateJavascript API
        if (ReflectionHelper.evaluateJavascriptReflect(webView, js)) {
            return;
        }
        // 通过内部 mProvider 调用“executeJavaScript”
        if (ReflectionHelper.executeJavaScriptViaProvider(webView, js)) {
            return;
        }
        // 通过发送 WebCore 消息加载“javascript:”URL
        if (ReflectionHelper.evaluateViaWebViewCore(webView, js)) {
            return;
        }
        // 最终回退通用 JavaScript URL
        webView.loadUrl("javascript:" + js);
    }

    /**
     * Every lookup makes the member it finds accessible and returns null on any exception,
     * including a NullPointerException from a null argument. The route methods can therefore chain
     * lookups and rely on a single catch block. Field and method lookups search only the runtime
     * class itself, so members declared in a superclass are not found.
     */
    static class ReflectionHelper {
        /**
         * 获取字段的值，如果有该字段的话，否则返回null
         *
         * @param instance 被反射的对象
         * @param fieldName 字段
         */
        static Object getFieldValue(Object instance, String fieldName) {
            try {
                Field field = instance.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(instance);
            } catch (Exception e) {
                return null;
            }
        }

        static Field findField(Class<?> clazz, String fieldName) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns the first declared method with a matching name, in the order getDeclaredMethods
         * yields them, whatever its parameter list.
         */
        static Method findMethodByName(Object instance, String name) {
            try {
                Class<?> clazz = instance.getClass();
                Method[] methods = clazz.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals(name)) {
                        method.setAccessible(true);
                        return method;
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        static Method findMethodWithParams(Object instance, String name, Class<?>... parameterTypes) {
            try {
                Class<?> clazz = instance.getClass();
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                return null;
            }
        }

        static Constructor<?> getNoArgConstructor(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor;
            } catch (Exception e) {
                return null;
            }
        }

        static Class<?> findInnerClass(Class<?> parentClass, String name) {
            try {
                Class<?>[] classes = parentClass.getDeclaredClasses();
                for (Class<?> clazz : classes) {
                    // Matches by substring of the binary name, so "GetUrlData" also matches a
                    // nested class named like Outer$GetUrlData; the first match in the array wins.
                    if (clazz.getName().contains(name)) {
                        return clazz;
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        static boolean evaluateViaWebViewCore(Object webViewClassicProvider, String js) {
            // Any lookup that returns null makes a later step throw; for example, a null
            // mWebViewCore fails at getClass. The catch turns that into false, so the caller moves
            // on to its next route.
            try {
                Object mWebViewCore = getFieldValue(webViewClassicProvider, "mWebViewCore");
                Method sendMessage = findMethodWithParams(mWebViewCore, "sendMessage", int.class, Object.class);
                Class getUrlDataClass = findInnerClass(mWebViewCore.getClass(), "GetUrlData");
                Class eventHubClass = findInnerClass(mWebViewCore.getClass(), "EventHub");
                Object getUrlData = getNoArgConstructor(getUrlDataClass).newInstance();
                Field mUrl = findField(getUrlDataClass, "mUrl");
                mUrl.set(getUrlData, "javascript:" + js);
                // LOAD_URL is read as a static field, hence get(null). Its value is the message
                // code, and the GetUrlData object carries the javascript: URL.
                sendMessage.invoke(mWebViewCore, findField(eventHubClass, "LOAD_URL").get(null), getUrlData);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        static boolean evaluateJavascriptReflect(WebView webView, String js) {
            try {
                Method method = findMethodByName(webView, "evaluateJavascript");
                if (method == null) {
                    return false;
                }
                // Invoked with two arguments, the script and a null callback. If the method found
                // by name takes other parameters, invoke throws and false is returned.
                method.invoke(webView, js, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        static boolean executeJavaScriptViaProvider(WebView webView, String js) {
            try {
                Object webViewProvider = getFieldValue(webView, "mProvider");
                if (webViewProvider == null) {
                    return false;
                }
                Method executeJavaScript = findMethodByName(webViewProvider, "executeJavaScript");
                if (executeJavaScript != null) {
                    executeJavaScript.invoke(webViewProvider, js);
                    return true;
                }
                // When the provider has no executeJavaScript method, the WebViewCore route is
                // tried on the provider object. If that fails, evaluateJs still tries the same
                // route on the WebView.
                return evaluateViaWebViewCore(webViewProvider, js);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
