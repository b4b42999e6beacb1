/*
 * Shows a DuangDialogFragment built for the given Duang on the activity's support FragmentManager
 * under the tag "DuangDialogFragment", so the fragment can later be looked up by that tag.
 */
package com.talnodex.duang.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.DuangDialogFragment;

public class DuangDialogs
{
    public static void showDuangDialog(@NonNull FragmentActivity activity, @NonNull Duang duang)
    {
        DuangDialogFragment duangDialogFragment = DuangDialogFragment.newInstance(duang);
        FragmentManager fm = activity.getSupportFragmentManager();
        VdsAgent.showDialogFragment(duangDialogFragment, fm, "DuangDialogFragment");
    }
}
