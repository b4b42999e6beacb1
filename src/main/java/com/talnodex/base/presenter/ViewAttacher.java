/*
 * Contract for binding a view to a presenter, implemented by BasePresenter.
 */
package com.talnodex.base.presenter;

public interface ViewAttacher<VIEW> {
    /**
     * 关联View;
     */
    void attachView(VIEW view);


}
