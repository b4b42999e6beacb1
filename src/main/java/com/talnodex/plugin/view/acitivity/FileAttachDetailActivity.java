/*
 * Shows one attachment's name, type icon and size, with a single button that either downloads the
 * file or opens the cached copy. On load it asks DownloadPresenter whether the file is already
 * cached; the presenter answers through the DownloadView callbacks, which set the button text and
 * the downloading flag. Back presses go through the presenter, which either asks whether to
 * abandon an unfinished download or closes the screen with a result.
 */
package com.talnodex.plugin.view.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.FileUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.model.ParamDownloadFile;
import com.talnodex.plugin.view.DownloadView;
import com.talnodex.plugin.view.presenter.DownloadPresenter;
import com.talnodex.plugin.view.attachment.AttachmentCache;

public class FileAttachDetailActivity extends FileBaseActivity implements DownloadView {

    @BindView(R.id.chat_item_file_type)
    ImageView fileTypeView;
    @BindView(R.id.tv_file_name)
    TextView fileNameView;
    @BindView(R.id.tv_file_size)
    TextView fileSizeView;
    @BindView(R.id.operate)
    TextView operateView;
    @BindView(R.id.title_bar)
    TitleBarView titleBarView;

    private ParamDownloadFile entity;
    private DownloadPresenter presenter;
    /**
     * Holds the last showOpenState value: true means the file can be opened, so a tap opens it and
     * the result reports "1".
     */
    private boolean downloading;

    @Override
    public void initData(Bundle savedInstanceState) {
        entity = (ParamDownloadFile) getIntent().getSerializableExtra("DOWNLOAD_ENTITY");
        presenter = new DownloadPresenter();
        presenter.attach(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_show_file);
        ButterKnife.bind(this);
        titleBarView.setLeftClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadData() {
        // The cache check runs on a background thread, so the button text arrives later through
        // showOpenState, after the name and size below are set.
        presenter.resolveFilePath(entity);

        String name = entity.getFileInfo().getFileName();
        fileNameView.setText(name);
        fileTypeView.setImageResource(AttachmentCache.getInstance().parseInt(name));
        long size = entity.getFileInfo().getFileSize();
        if (size > 0) {
            fileSizeView.setText(FileSizeFormatter.format(size));
        } else {
            fileSizeView.setText("");
        }
    }

    @OnClick(R.id.operate)
    public void downloadOrOpenFile(View v) {
        // Until the cache check answers, the flag is false and a tap starts a download; the
        // presenter ignores further starts while one runs.
        if (downloading) {
            presenter.openFile(this, entity);
        } else {
            presenter.startDownload(entity);
        }
    }

    @Override
    public void showProgress(int progress) {
        // Progress is a whole percentage, 0 at start and 100 on success, so 42 shows "42%".
        operateView.setText(progress + "%");
    }

    @Override
    public void showFinished(String localPath) {
        // Only relabels the button; the presenter follows with showOpenState(true), which sets the
        // flag that makes the next tap open the file.
        operateView.setText(StringResources.getString(R.string.dakai));
    }

    @Override
    public void showDownloadFailed() {
        Toast.makeText(this, StringResources.getString(R.string.download_file_fail), Toast.LENGTH_SHORT).show();
        FileUtils.deleteFile(AttachmentCache.getInstance().getFilePath(entity.getFileInfo().getFileUrl()));
    }

    @Override
    public void showOpenState(boolean isOpened) {
        downloading = isOpened;
        if (isOpened) {
            operateView.setText(StringResources.getString(R.string.dakai));
        } else {
            operateView.setText(StringResources.getString(R.string.xiazai));
        }
    }

    @Override
    public void showUnfinishedDialog() {
        showTwoButtonDialog(StringResources.getString(R.string.download_unfinished_tip)
                ,
                StringResources.getString(R.string.download_unfinished_cancel), new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogs();
                    }
                },
                StringResources.getString(R.string.download_unfinished_confirm), new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After cancel the presenter drops every later download callback, so none
                        // reach this closing screen; the partial file is then deleted.
                        presenter.cancel();
                        dismissDialogs();
                        finishWithResult();
                        FileUtils.deleteFile(AttachmentCache.getInstance().getFilePath(entity.getFileInfo().getFileUrl()));
                    }
                });
    }

    @Override
    public void finishWithResult() {
        Bundle bundle = new Bundle();
        // Reports "1" when the file could be opened and "0" otherwise, added to the launching
        // intent and returned with RESULT_OK either way.
        bundle.putString("DOWNLOAD_RESULT", downloading ? "1" : "0");
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The null check covers an onCreate that finished early because checkArguments failed,
            // before initData created the presenter.
            presenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through finishWithResult.
        presenter.onBackPressed();
    }
}
