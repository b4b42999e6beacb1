package com.talnodex.lib.common.viewproxy;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * ViewProxy可用于那些未销毁但不能再刷新UI,其模拟View提供UI方法，但在调用方法
 * 的时候判断是否可以刷新UI，如果不能则不做任何操作。
 *
 * @Description ViewProxy的子类的视图接口的方法应该返回空或者Bool值，
 * 如果View还活动则有判断代理会正常执行，否则不操作，如果返回Bool
 * 则返回是否成功的标志。
 * <strong>Warning</strong> ViewProxy is not allowed to override any method
 * else. If there is some references must hold,write the state into ViewProxy,and
 * also writ a method to get it.
 */
public abstract class ViewProxy<VIEW> {
    private ViewInvocationHandler handler;
    private VIEW view;
    private boolean destroyed = false;
    private boolean attached = false;

    private class ViewInvocationHandler implements InvocationHandler {
        /**
         * The view is held weakly, so the proxy does not keep it alive; once collected, calls
         * become no-ops.
         */
        private boolean isViewAlive() {
            return viewRef != null && viewRef.get() != null;
        }

        final WeakReference<VIEW> viewRef;

        public ViewInvocationHandler(VIEW view) {
            viewRef = new WeakReference<VIEW>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException,
                InvocationTargetException {
            // When inactive this returns null. A proxied method with a primitive return type then
            // throws on unboxing, so view methods should return void or objects.
            if (ViewProxy.this.isActive()) {
                VIEW target = viewRef.get();
                if (target != null) {
                    // The view interface may be package-private; Android's reflection lets its
                    // public methods be invoked from here, the JVM's only once made accessible.
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
            return null;
        }
    }

    /**
     * ProxyView的模板创建方法
     */
    public void attach(VIEW view) {
        // Each call replaces the handler and proxy. It does not clear destroyed, so a destroyed
        // proxy stays inactive.
        this.attached = true;
        handler = new ViewInvocationHandler(view);
        // Only interfaces declared directly on the view's class are proxied; interfaces inherited
        // from superclasses are not. Casting to any other type fails.
        this.view = (VIEW) Proxy.newProxyInstance(
                getClass().getClassLoader(), view.getClass().getInterfaces(),
                handler);
    }

    protected void postOnMainThread(Runnable runnable) {
        postOnMainThread(runnable, true);
    }

    /**
     * Activity is checked when posting, not when the runnable runs, so the view may be gone by
     * then.
     */
    protected void postOnMainThread(Runnable runnable, boolean checkActive) {
        if (checkActive && !isActive()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public boolean isActive() {
        return attached && !destroyed && handler != null && handler.isViewAlive();
    }

    public VIEW getView() {
        return view;
    }

    /**
     * One-way: nothing shown resets this flag.
     */
    public void destroy() {
        this.destroyed = true;
    }
}
