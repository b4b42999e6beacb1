/*
 * Registers four pages for PageRouter, which loads this class as slot 0; two aliases are simply
 * the class names themselves.
 */
package com.talnodex.lib.pageroute;

class Pages$$0 extends PageRegistry {

    public Pages$$0() {
        addPage("com.talnodex.duang.DuangSendActivity", "com.talnodex.duang.DuangSendActivity");
        addPage("com.talnodex.plugin", "com.talnodex.plugin.PluginActivity");
        addPage("com.talnodex.app2.test", "com.talnodex.test.LibActivity");
        addPage("com.talnodex.im.view.ChatActivity", "com.talnodex.im.view.ChatActivity");
    }
}
