package com.talnodex.lib.common.view;

public class BaseDialogFragment {
}
