/*
 * Reads and switches the host between a demo environment and the official one through the
 * HostSettingStore singleton. isDemoMode is the guard other screens consult before allowing edits.
 * switchToDemo saves the current account into AppInfo, then writes the demo envs. switchToOfficial
 * writes OFFICIAL and passes the current server and plugin settings back unchanged.
 * exitDemoIfNeeded switches only when demo mode is active.
 */
package com.talnodex.usercenter.accountmode;

import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

public class DemoModeSwitcher {

    public boolean isDemoMode() {
        // Both conditions must hold: the tenant flag must be off and the server env must equal
        // DEMO. A DEMO env with the tenant enabled is not treated as demo mode.
        return !HostSettingStore.getInstance().isTenantEnabled()
                && HostSettingStore.getInstance().getServerEnv() == HostEnv.DEMO;
    }

    public void switchToOfficial() {
        // The current server and plugin env and host are read first so they can be written back as
        // they are. Only the leading flag and env passed to update differ.
        HostEnv oldServerEnv = HostSettingStore.getInstance().getServerEnv();
        String oldServerHost = HostSettingStore.getInstance().getCustomServerHost();

        HostEnv oldPluginEnv = HostSettingStore.getInstance().getPluginEnv();
        String oldPluginHost = HostSettingStore.getInstance().getCustomPluginHost();

        HostSettingStore.getInstance().update(
                true,
                HostEnv.OFFICIAL,
                oldServerEnv,
                oldServerHost,
                oldPluginEnv,
                oldPluginHost
        );
    }

    public void switchToDemo() {
        // The account and the saved password hash are copied into AppInfo before the host settings
        // are overwritten.
        AppInfo.getInstance().setOfficialAccount(UserInfo.getUserInfo().getAccount());
        AppInfo.getInstance().setOfficialAccountPassword(UserInfo.getUserInfo().getSavedPasswordMD5());

        // Both the server and plugin env slots become DEMO, the custom hosts are kept, and the
        // tenant env read here fills the second argument.
        HostEnv demoEnv = HostSettingStore.getInstance().getTenantEnv();
        String customServerHost = HostSettingStore.getInstance().getCustomServerHost();
        String customPluginHost = HostSettingStore.getInstance().getCustomPluginHost();
        HostSettingStore.getInstance().update(
                false,
                demoEnv,
                HostEnv.DEMO,
                customServerHost,
                HostEnv.DEMO,
                customPluginHost
        );
    }

    public void exitDemoIfNeeded() {
        if (isDemoMode()) {
            switchToOfficial();
        }
    }

}
