/*
 * Reuses the photo message list screen but loads, through its own PhotoPresenter, the photos of a
 * single record named by the "detailId" and "templateId" extras.
 */
package com.talnodex.userdefined.photomsgs;

import android.os.Bundle;

import com.talnodex.userdefined.photomsgs.presenter.PhotoPresenter;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

/**
 * The photo list of one record ("detailId"), in one page.
 */
public class PhotoMsgsDetailListActivity extends PhotoMsgsListActivity {

    private PhotoPresenter detailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailPresenter = new PhotoPresenter(this);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Each pull to refresh reloads the whole record, and a missing extra is passed on as null.
        detailPresenter.loadPhotoDetail(getIntent().getStringExtra("detailId"), getIntent().getStringExtra("templateId"));
    }

    /**
     * Left empty, so there is no paging: the record loads in a single request.
     */
    @Override
    public void onLoadMore() {
    }
}
