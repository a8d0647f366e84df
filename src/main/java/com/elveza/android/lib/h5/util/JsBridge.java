package com.elveza.android.lib.h5.util;

import android.webkit.JsPromptResult;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Calls a plugin's JS method by name: the page's prompt carries the method name and its string
 * arguments; the method's result (if any) answers the prompt.
 */
public class JsBridge {

    /**
     * Invokes the public method of that name taking as many String parameters as there are
     * arguments. False when there is no such method or it fails.
     */
    public static boolean invoke(Object target, String methodName, String[] args, JsPromptResult result) {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != args.length) {
                continue;
            }
            boolean allStrings = true;
            for (Class<?> type : types) {
                allStrings &= type == String.class;
            }
            if (!allStrings) {
                continue;
            }
            try {
                Object value = method.invoke(target, (Object[]) args);
                if (result != null) {
                    result.confirm(value == null ? "" : String.valueOf(value));
                }
                return true;
            } catch (Exception e) {
                H5Log.log("invoke " + methodName + " failed: " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * The script that gives the page one global function per public method of the classes: each sends
     * prompt(methodName, arguments joined by "&$$&"), which BasePlugin.onJsPrompt answers.
     */
    public static String buildInjectScript(ArrayList<Class> classes) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Class clazz : classes) {
            if (clazz == null) {
                continue;
            }
            for (Method method : clazz.getMethods()) {
                if (method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())) {
                    names.add(method.getName());
                }
            }
        }
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (String name : names) {
            js.append("window.").append(name).append("=function(){return prompt('").append(name)
                    .append("',Array.prototype.slice.call(arguments).join('&$$&'));};");
        }
        return js.append("})()").toString();
    }
}
