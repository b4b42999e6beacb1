/*
 * Screen callbacks that AllModulePresenter drives: the loaded list, save success, tips and a
 * loading dialog.
 */
package com.talnodex.hqyx.usercenter.module;

import com.talnodex.work.model.WorkItem;

import java.util.List;

interface AllModuleView {

  void showModules(List<WorkItem> items);

  void showSaveSuccess();

  void showTip(String message);

  void showLoadingDialog();

  void dismissLoadingDialog();

}
