/*
 * Empty FilterController.FilterDataSource implementation that declares no members of its own.
 */
package com.talnodex.commonfilters.callbacks;

import com.talnodex.commonfilters.controller.FilterController;

public class EmptyFilterCallback implements FilterController.FilterDataSource {

}
