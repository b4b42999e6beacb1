package com.talnodex.lib.common.viewproxy;

/**
 * 用于定义实现View部分接口的ViewProxy，这样可以使得强制通过实现ViewProxy的构造器
 * 来与View绑定。
 *
 * <pre>
 *     //由View获得ViewProxy
 *     ViewProxy proxy=new ConcreteBoundViewProxy(view) ;
 *      EMessageChattingView view= proxy.getView() ;
 * </pre>
 */
public abstract class BoundViewProxy<VIEW> extends ViewProxy<VIEW> {
    /**
     * attach runs inside the superclass constructor, so getView() is usable right away, but
     * subclass fields are not yet initialised during this call.
     */
    public BoundViewProxy(VIEW view) {
        attach(view) ;
    }
}
