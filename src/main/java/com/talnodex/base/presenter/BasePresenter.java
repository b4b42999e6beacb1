/*
 * Base presenter that, in attachView, keeps the view only through a weak reference and hands out a
 * dynamic proxy over the view's interfaces. Calls made after refresh2, or after the view has been
 * garbage-collected, are dropped instead of reaching a dead screen. attachView must run before
 * getView, getActivity2 or posting. refresh2 marks the presenter as detached for good, since
 * nothing resets the flag. postIfReady runs work on the main thread, optionally only while the
 * view is ready. retainActivity lets subclasses keep a strong Activity reference.
 */
package com.talnodex.base.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * @param <VIEW> 确认Presenter所需的View;
 */
public abstract class BasePresenter<VIEW> implements ViewAttacher<VIEW> {
    private Activity activity;
    private boolean detached = false;
    private boolean attached = false;
    private ViewProxyHandler viewHandler;
    private VIEW view;

    /**
     * Subclasses return true to capture the Activity at attach time and keep it across refresh2.
     * By default the Activity is looked up from the weakly held view when needed.
     */
    protected boolean retainActivity() {
        return false;
    }

    /**
     * For a fragment that has no host Activity, null comes back, and any other view type also
     * yields null.
     */
    private Activity activityOf(VIEW target) {
        if (null != target) {
            if (target instanceof Activity) {
                return (Activity) target;
            } else if (target instanceof Fragment) {
                return ((Fragment) target).getActivity();
            } else if (target instanceof android.app.Fragment) {
                return ((android.app.Fragment) target).getActivity();
            }
        }
        return null;
    }

    public Activity getActivity2() {
        // Before attachView, viewHandler is null, so the attached check is what keeps this call
        // from throwing.
        return (null == activity && attached) ? activityOf(viewHandler.getView()) : activity;
    }

    protected void post2(Runnable runnable) {
        postIfReady(runnable, true);
    }

    protected void postIfReady(Runnable runnable, boolean onlyViewReady) {
        // When onlyViewReady is false, the runnable is always posted. Readiness is checked when
        // the runnable is posted, not when it later runs.
        if (!onlyViewReady || isViewReady()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void attachView(@NonNull VIEW view) {
        attached = true;

        if (retainActivity()) {
            activity = activityOf(view);
        }

        viewHandler = new ViewProxyHandler(view);
        // The proxy implements only the interfaces declared directly by the view's own class, so
        // VIEW must be one of them or callers of getView hit a ClassCastException.
        this.view = (VIEW) Proxy.newProxyInstance(getClass().getClassLoader(), view.getClass().getInterfaces(), viewHandler);
    }

    public boolean isViewReady() {
        return attached && !detached && viewHandler != null && viewHandler.isViewAlive();
    }

    public VIEW getView() {
        System.out.println(view);
        return view;
    }

    /**
     * 初始化完成后调用
     */
    public void onAfterAttach() {
    }

    public void refresh2() {
        detached = true;
        if (!retainActivity()) {
            activity = null;
        }
    }

    private class ViewProxyHandler implements InvocationHandler {
        final WeakReference<VIEW> viewRef;

        private boolean isViewAlive() {
            return viewRef != null && viewRef.get() != null;
        }

        private VIEW getView() {
            return viewRef.get();
        }

        public ViewProxyHandler(@NonNull VIEW view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            // Calls made after refresh2, or after the view is collected, are dropped and return
            // null, or the zero value for a primitive return type.
            if (isViewReady()) {
                VIEW view = viewRef.get();
                if (view != null) {
                    // The view interface may be package-private, as ViewProxy's handler allows.
                    method.setAccessible(true);
                    return method.invoke(view, args);
                }
            }

            System.out.println("ignore method call:" + method.getName());
            Class<?> type = method.getReturnType();
            // For a primitive return type, a fresh one-element array yields that type's default
            // value, for example false for boolean or 0 for int.
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }
}
