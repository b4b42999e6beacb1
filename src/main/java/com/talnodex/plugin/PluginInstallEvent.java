/*
 * Immutable pairing of a plugin record with an action string; getPlugin and getPluginInfo return
 * the same object.
 */
package com.talnodex.plugin;

public class PluginInstallEvent {

    private final PluginInfo pluginInfo;
    private final String action;

    public PluginInstallEvent(PluginInfo pluginInfo, String action) {
        this.pluginInfo = pluginInfo;
        this.action = action;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public PluginInfo getPlugin() {
        return pluginInfo;
    }

    public String getAction() {
        return action;
    }
}
