/*
 * Adds nothing to VipLoadView; implementers provide exactly its methods.
 */
package com.talnodex.customer.vip.contract;

import com.talnodex.customer.vip.view.VipLoadView;

public interface VIPListContract extends VipLoadView {
}
