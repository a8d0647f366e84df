/*
 * Bridges Java methods and page JavaScript in both directions. buildJsBridgeScript turns the
 * declared methods of given classes into a JavaScript object whose functions call prompt(name,
 * encodedArgs). invokeLocalMethod takes such a name with the already split argument strings,
 * converts each to a typed value, calls the Java method reflectively and confirms the
 * JsPromptResult with its return value. executeJs runs script by trying evaluateJavascript, then
 * inner WebView objects through ReflectUtil, and finally a javascript: URL.
 */
package com.elveza.android.h5.util;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.util.H5Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * webview于js交互工具类
 */
public class WebJsUtil {

    /**
     * @return 生成js加载在新窗口的java对象内容的js串,将js对应的内容写入成js串
     */
    public static String buildJsBridgeScript(List<Class> classList) {
        // 获取所有的Method,后续用于生成js串
        List<Method> methodList = new ArrayList<>();
        // getDeclaredMethods lists each class's own methods, public or not, but no inherited ones,
        // and in no guaranteed order.
        for (int i = 0; i < classList.size(); i++) {
            Method[] methods = classList.get(i).getDeclaredMethods();
            for (int j = 0; j < methods.length; j++) {
                methodList.add(methods[j]);
            }
        }

        // Worked example: String foo(int a, String b) yields \nvar eastmoney =
        // {foo:function(data0,data1){return prompt('foo',data0+ "$&&$" +"int"+ "&$$&" +data1+
        // "$&&$" +"java.lang.String");}}, so foo(5,"hi") prompts with
        // 5$&&$int&$$&hi$&&$java.lang.String.
        String tmpJS = "\nvar eastmoney = {";
        for (int i = 0; i < methodList.size(); i++) {
            Method method = methodList.get(i);

            String methodName = method.getName();
            tmpJS += methodName + ":" + "function(";

            Class[] parameterTypes = method.getParameterTypes();
            String tmpPamater = "";
            //脚本参数配置
            for (int k = 0; k < parameterTypes.length; k++) {
                tmpJS += "data" + k;
                // Each argument is encoded as value$&&$typeName, with Class.getName giving e.g.
                // int or java.lang.String, and invokeLocalMethod splits on $&&$ to recover both.
                tmpPamater += "data" + k + "+ \"$&&$\" +" + "\"" + parameterTypes[k].getName() + "\"";
                if (k != parameterTypes.length - 1) {
                    tmpJS += ",";
                    // &$$& separates arguments; each entry of the params array that
                    // invokeLocalMethod takes is one piece between these separators.
                    tmpPamater += "+ \"&$$&\" +";
                }
            }


            if (tmpPamater.length() == 0) {
                // With no parameters the prompt default is an empty JavaScript string literal,
                // giving prompt('name','').
                tmpPamater = "\'\'";
            }

            // Void methods omit return, so their function yields undefined; the others return
            // prompt's result, which is the text later passed to JsPromptResult.confirm.
            tmpJS += "){"
                + (method.getReturnType().getName().equals(Void.TYPE.getName()) ? "" : "return ")

                + "prompt('" + methodName + "'," + tmpPamater
                + ");}";
            if (i != methodList.size() - 1) {
                tmpJS += ",";
            }
        }

        tmpJS += "}";

        return tmpJS;
    }



    /**
     * 根据参数，本地调用该类下指定的方法
     *
     * @param clazz      方法所在类
     * @param target     调用方法的对象
     * @param methodName 方法名
     * @param params     参数
     * @return 调用是否成功
     */
    public static boolean invokeLocalMethod(Class clazz, Object target, String methodName, String[] params, JsPromptResult result) {
        // Starts true and is cleared only by the catch block, so any failure in splitting,
        // parsing, lookup or the call yields false and leaves result unconfirmed for the caller to
        // settle.
        boolean isSuccess = true;
        H5Log.log("WebJsUtil  callLocalWebJS    methodName:" + methodName);
        try {
            Class[] classes = new Class[params.length];
            Object[] inVokeParams = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // Each param must contain $&&$, or index 1 is out of range and the call fails;
                // e.g. "42$&&$int" gives value 42 and type int.
                String paramType = params[i].split("\\$\\&\\&\\$")[1];
                String valueStr = params[i].split("\\$\\&\\&\\$")[0];
                // A primitive's Class.toString is just its name, e.g. "int", matching the type
                // tag; a value that does not parse, such as "" for int, throws.
                if (paramType.equals(int.class.toString())) {
                    // int
                    inVokeParams[i] = Integer.parseInt(valueStr);
                    classes[i] = (int.class);
                } else if (paramType.equals(double.class.toString())) {
                    // double
                    inVokeParams[i] = Double.parseDouble(valueStr);
                    classes[i] = (double.class);
                } else if (paramType.equals(boolean.class.toString())) {
                    // boolean
                    inVokeParams[i] = Boolean.parseBoolean(valueStr);
                    classes[i] = (boolean.class);
                } else if (paramType.equals(short.class.toString())) {
                    // short
                    inVokeParams[i] = Short.parseShort(valueStr);
                    classes[i] = (short.class);
                } else if (paramType.equals(long.class.toString())) {
                    // long
                    inVokeParams[i] = Long.parseLong(valueStr);
                    classes[i] = (long.class);
                } else if (paramType.equals(float.class.toString())) {
                    // float
                    inVokeParams[i] = Float.parseFloat(valueStr);
                    classes[i] = (float.class);
                }else if (paramType.equals(String.class.getName())) {
                    // 桥接方法的其他参数只有String；别的类型不构造，classes[i]为null，方法查找失败
                    classes[i] = Class.forName(paramType);
                    Object object = classes[i].getConstructor(String.class).newInstance(valueStr);
                    inVokeParams[i] = object;
                }

            }
            // Looks only at methods declared by clazz itself and needs an exact parameter-type
            // match, e.g. int rather than Integer.
            Method method = clazz.getDeclaredMethod(methodName, classes);//调用该类上的方法
            // Primitive slots hold boxed values that Method.invoke unboxes; accessibility is not
            // changed, so a non-public method throws IllegalAccessException.
            Object retData = method.invoke(target, inVokeParams);
            // A non-null return comes back to the page as its toString text; null or void confirms
            // with no value.
            if (retData != null) {
                android.util.Log.d(
                        "WebJsUtil",
                        "retData:" + retData.toString());
                result.confirm(retData.toString());
            } else {
                result.confirm();
            }
        }catch (Exception e){
            H5Log.log("WebJsUtil callLocalWebJS    e:" + e.toString());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 执行js串
     */
    public static void executeJs(WebView webView, String content) {
        // The first strategy that reports success ends the chain, and only when all three return
        // false does it load a javascript: URL.
        if (ReflectUtil.evaluateJs(webView, content) || ReflectUtil.executeJsViaProvider(webView, content) || ReflectUtil.sendLoadUrlViaCore(webView, content)) {
            return;
        }
        webView.loadUrl("javascript:" + content);
    }

    /**
     * Reflection helpers that return null or false instead of throwing, so callers can chain
     * fallbacks; all lookups use getDeclared* and so never see inherited members.
     */
    static class ReflectUtil {
        static Object getFieldValue(Object target, String name) {
            Field field;
            Object ret = null;
            try {
                field = target.getClass().getDeclaredField(name);
                field.setAccessible(true);
                ret = field.get(target);
            } catch (Exception e) {
            }
            return ret;
        }

        static Field getField(Class<?> clazz, String name) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Matches by name alone and returns the first hit, so with overloads the one chosen
         * depends on getDeclaredMethods order.
         */
        static Method findMethodByName(Object target, String name) {
            try {
                Method[] methods = target.getClass().getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals(name)) {
                        method.setAccessible(true);
                        return method;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        static Method getMethod(Object target, String name, Class<?>... parameters) {
            Method method;
            try {
                method = target.getClass().getDeclaredMethod(name, parameters);
                method.setAccessible(true);
            } catch (Exception e) {
                return null;
            }
            return method;
        }

        static Constructor<?> getConstructor2(Class<?> clazz) {
            Constructor<?> constructor;
            try {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (Exception e) {
                return null;
            }
            return constructor;
        }

        /**
         * Substring match on the binary name, e.g. Outer$GetUrlData contains GetUrlData; the first
         * nested class that matches is returned.
         */
        static Class<?> findInnerClass(Class<?> clazz, String name) {
            try {
                Class<?>[] classes = clazz.getDeclaredClasses();
                for (Class<?> c : classes) {
                    if (c.getName().contains(name)) {
                        return c;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Any missing piece surfaces as an exception, often a NullPointerException from a null
         * helper result, which is swallowed and reported as false.
         */
        static boolean sendLoadUrlViaCore(Object webviewOrProvider, String js) {
            try {
                Object webviewCore = ReflectUtil.getFieldValue(webviewOrProvider, "mWebViewCore");
                Method sendMessageMethod = ReflectUtil.getMethod(webviewCore, "sendMessage", int.class, Object.class);
                Class<?> GetUrlDataClass = ReflectUtil.findInnerClass(webviewCore.getClass(), "GetUrlData");
                Class<?> EventHubClass = ReflectUtil.findInnerClass(webviewCore.getClass(), "EventHub");
                // Builds a GetUrlData object whose mUrl is the javascript: URL and sends it with
                // the code read from the static EventHub field LOAD_URL.
                Object urlData = ReflectUtil.getConstructor2(GetUrlDataClass).newInstance();
                ReflectUtil.getField(GetUrlDataClass, "mUrl").set(urlData, "javascript:" + js);
                sendMessageMethod.invoke(webviewCore, ReflectUtil.getField(EventHubClass, "LOAD_URL").get(null), urlData);
                return true;
            } catch (Exception e) {
            }
            return false;
        }

        static boolean evaluateJs(WebView webview, String js) {
            try {
                Method evaluateJavaScriptMethod = ReflectUtil.findMethodByName(webview, "evaluateJavascript");
                if (evaluateJavaScriptMethod == null) {
                    return false;
                }
                // Passes a null result callback, so the script's value is discarded; a signature
                // mismatch throws and the call reports false.
                evaluateJavaScriptMethod.invoke(webview, js, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        static boolean executeJsViaProvider(WebView webview, String js) {
            try {
                Object mProvider = ReflectUtil.getFieldValue(webview, "mProvider");
                if (mProvider != null) {
                    Object testObject = mProvider;
                    Method executeJsMethod = ReflectUtil.findMethodByName(testObject, "executeJavaScript");
                    if (executeJsMethod == null) {
                        // A provider without executeJavaScript gets one more try through its own
                        // mWebViewCore field.
                        return sendLoadUrlViaCore(mProvider, js);
                    }
                    executeJsMethod.invoke(testObject, js);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
