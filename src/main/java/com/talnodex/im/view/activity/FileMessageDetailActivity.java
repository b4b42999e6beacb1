/*
 * Shows a file message's name, type icon and size, with one button that either downloads the file
 * or opens it. The message arrives through start as a parcelable extra. initData attaches a
 * MessageTransferPresenter and registers with EventBus, and initListeners fills the views and asks
 * the presenter to load. The presenter calls back through the ShareResultView methods to set the
 * canOpen flag, the button label and progress. A MessageEvent with action 1 for the same message
 * id marks the message cancelled and closes the screen after a dialog.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.presenter.MessageTransferPresenter;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ShareResultView;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.messages.MessageEvent;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

public class FileMessageDetailActivity extends BaseActivity implements ShareResultView {

    @BindView(2131625315)
    TextView operateView;
    @BindView(2131625469)
    ImageView fileTypeView;
    @BindView(2131625470)
    TextView fileNameView;
    @BindView(2131625471)
    TextView fileSizeView;

    private MessageTransferPresenter presenter;
    private EMMessage message;
    private boolean canOpen;

    public static void start(Activity activity, EMMessage message) {
        Intent intent = new Intent(activity, FileMessageDetailActivity.class);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        message = getIntent().getParcelableExtra("message");
        presenter = new MessageTransferPresenter();
        presenter.attach(this);
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; events for
     * other messages or other actions are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getAction() == 1
                && TextUtils.equals(event.getMsgId(), message.getMsgId())) {
            if (presenter != null) {
                presenter.markCancelled(message);
            }
            String tips = StringResources.getString(R.string.ciwenjianyibeichehui);
            String yes = StringResources.getString(R.string.zhidaole);
            // finish runs only from the dialog button, so the screen stays open until the user
            // acknowledges it.
            showOneButtonDialog(tips, yes, false, new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_show_file);

        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {
        // Uses the views bound in initViews, so it depends on initViews having run first.
        presenter.loadMessageText(message);

        String fileName = FileMessageModel.getInstance().getFileName(message);
        fileNameView.setText(fileName);
        fileTypeView.setImageResource(FileMessageModel.getInstance().toFileType(fileName));
        long fileSize = FileMessageModel.getInstance().getFileSize(message);
        // A size of 0 or less leaves the label blank instead of formatting it.
        if (fileSize > 0) {
            fileSizeView.setText(FileSizeFormatter.format(fileSize));
        } else {
            fileSizeView.setText("");
        }
    }

    @OnClick(2131625315)
    public void downloadOrOpenFile(View view) {
        // canOpen is set only by setBusy; true opens the message through the presenter, and false
        // starts a transfer.
        if (canOpen) {
            presenter.showMessageDetail(this, message);
        } else {
            presenter.startTransfer(this, message);
        }
    }

    @Override
    public void showErrorMessage(String errorMessages) {
        operateView.setText(StringResources.getString(R.string.dakai));
    }

    @Override
    public void showSuccess() {
        Toast.makeText(this, "下载文件失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBusy(boolean isBusy) {
        // true switches the button to open mode with the dakai label; false switches it to
        // download mode with the xiazai label.
        canOpen = isBusy;
        if (isBusy) {
            operateView.setText(StringResources.getString(R.string.dakai));
        } else {
            operateView.setText(StringResources.getString(R.string.xiazai));
        }
    }

    @Override
    public void showErrorCode(int code) {
        // Shows the value followed by a percent sign, so 42 becomes "42%".
        operateView.setText(code + "%");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // Matches the register call in initData; without it EventBus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
