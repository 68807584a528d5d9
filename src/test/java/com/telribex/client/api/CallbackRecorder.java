/*
 * Implements any callback interface through a dynamic proxy, so tests can see which methods were
 * called and with what arguments.
 */
package com.telribex.client.api;

import com.google.gson.Gson;
import com.telribex.client.bean.AppOperateResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A Callback or AppCallback that prints and records each call it gets. */
public final class CallbackRecorder implements InvocationHandler {

    public final List<String> calls = new ArrayList<>();
    public final Map<String, Object[]> args = new HashMap<>();
    public String url;

    public <T> T as(Class<T> type) {
        // One recorder can back several proxies; calls through all of them land in the same lists.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) {
        switch (method.getName()) {
            // Object methods are answered here and not recorded; identity equality keeps contains
            // and remove checks on callback lists working.
            case "equals": return proxy == arguments[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "CallbackRecorder";
            case "getUrl": return url;
        }
        StringBuilder line = new StringBuilder("callback " + method.getName());
        for (Object arg : arguments == null ? new Object[0] : arguments) {
            // Replies are printed as JSON because AppOperateResponse has no toString.
            line.append(' ').append(arg instanceof AppOperateResponse ? new Gson().toJson(arg) : arg);
        }
        System.out.println(line);
        calls.add(method.getName());
        // Keeps only the latest arguments for each method name.
        args.put(method.getName(), arguments);
        return null;
    }
}
