/*
 * Dagger 1 module marked incomplete, so the Context its methods take comes from a module that
 * includes it, such as BaseApplicationModule. It gives the common libraries named commands for an
 * expired session, changed permissions and system maintenance. It also provides a header appender
 * that signs requests, the authority checker and the mock runnable.
 */
package com.talnodex.application.di.module;

import android.content.Context;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.net.RequestSigner;
import com.talnodex.lib.HQTCommonLibFactory;
import com.talnodex.lib.authority.AuthorityChecker;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.mgm.R;
import com.talnodex.system.SystemMaintenance;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.util.AppVersionUtils;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module(complete = false,
        library = true,
        injects = {
                AsyncHttpOssLibFactory.class,
                HQTCommonLibFactory.class,
                AuthorityLibFactory.class})
public class LibModule {

    // Clears the stored session first, then opens login with an explanatory tip, so the login
    // screen starts with no stale session.
    @Provides
    @Named("SESSION_WRONG_COMMAND")
    public Runnable provideSessionTimeoutCmd(final Context context) {

        return new Runnable() {
            @Override
            public void run() {
                AccountHelper.clearSession(context);
                AccountHelper.startLoginWithTip(context, StringResources.getString(R.string.dengluzhuangtaiyiguoqi_weibao));
            }
        };
    }


    // The dialog appears only while the app is in the foreground; otherwise the event is dropped,
    // not queued. The dialog gets its own host activity, started from the context, because the
    // runnable has no window of its own.
    @Provides
    @Named("SESSION_NO_AUTHORITY")
    public Runnable provideSessionNoAuthority(final Context context) {

        return new Runnable() {
            @Override
            public void run() {
                if (AppVersionUtils.isRunningForeground(context)) {
                    Bundle bundle = new DialogBuilder()
                            .setTitle(StringResources.getString(R.string.wenxintishi))
                            .setMessage(StringResources.getString(R.string.qiyeguanliyuanxiugailenindequanxianxuchongxin))
                            .setNegativeText(StringResources.getString(R.string.quxiao)).setPositiveText(StringResources.getString(R.string.queding))
                            .setCancelable(true).setDialogType(2).build();

                    DialogHostActivity.start(context, bundle);
                }
            }
        };
    }

    @Provides
    @Named("system_software_maintenance")
    public Runnable provideSystemSoftwareMaintenanceCmd(Context context){
        return new Runnable() {
            @Override
            public void run() {
                SystemMaintenance.handleMaintenance();
            }
        };
    }

    // Unscoped, so each injection gets a new appender that signs the request it is handed through
    // RequestSigner.
    @Provides
    public UriHeaderAppender provideHeaderAppender() {
        return new UriHeaderAppender() {
            @Override
            public void appendHeaders(org.apache.http.client.methods.HttpUriRequest httpRequestBase) {
                RequestSigner.sign(httpRequestBase);
            }
        };
    }

    @Provides
    @Named("HQTCommonLibFactory_MOCK_RUNNABLE")
    public Runnable provideMock(){
        // The named mock runnable is null, so anything that injects it must check for null before
        // running it.
        return null;
    }

    @Provides
    public AuthorityChecker provideAuthority() {
        // The checker handed out is the shared AuthorityManager instance.
        return AuthorityManager.getInstance();
    }
}
