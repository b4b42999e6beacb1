/*
 * Screen listing the direct leaders of the employee whose code arrives as an intent extra; start()
 * opens it. onCreate binds the views, reads the extra, sets a default title and builds the list,
 * then creates a DirectLeaderPresenter and asks it to load leaders. The presenter answers through
 * showTitle and showLeaders, which post their UI changes through the inherited uiHandler. Typing a
 * keyword schedules a presenter search, tapping a row opens the contact profile, and the call icon
 * opens the dialer.
 */
package com.talnodex.treesift.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.treesift.presenter.DirectLeaderPresenter;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class DirectLeaderActivity extends UserTrackActivity implements TextWatcher, DirectLeaderPresenter.LeaderView
{
    @BindView(2131626165)
    RecyclerView rv_emplist;

    @BindView(2131625413)
    EditText et_keyword;

    @BindView(2131624122)
    TextView top_activity_name;

    @BindView(2131624247)
    TextView top_right_text;

    private LeaderAdapter adapter;

    private DirectLeaderPresenter presenter;

    private String empCode;

    public InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directleader);
        ButterKnife.bind(this);
        readIntentExtras();
        setupTitle();
        setupRecycler();
    }

    public static void start(Activity activity, String empCode)
    {
        Intent intent = new Intent(activity, DirectLeaderActivity.class);
        intent.putExtra(PARAM_EMPCODE, empCode);
        activity.startActivity(intent);
    }

    private static final String PARAM_EMPCODE = "PARAM_EMPCODE";

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        // A missing or empty code throws and stops creation, so callers must pass a code, as
        // start() does.
        empCode = intent.getStringExtra(PARAM_EMPCODE);
        if(TextUtils.isEmpty(empCode))
        {
            throw new RuntimeException(StringResources.getString(R.string.canshumCodebunengwei));
        }
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupRecycler()
    {
        // The adapter starts empty and is created before the presenter, so it is ready for the
        // first showLeaders callback.
        adapter = new LeaderAdapter(this, new ArrayList<DirectLeaderPresenter.LeaderView.LeaderItem>());
        rv_emplist.setHasFixedSize(true);
        rv_emplist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0,
                1, getResources().getColor(R.color.report_divider_line), false);
        rv_emplist.addItemDecoration(itemDecoration);
        rv_emplist.setAdapter(adapter);
        presenter = new DirectLeaderPresenter(this);
        presenter.loadLeaders(empCode);
    }

    private void setupTitle()
    {
        // Default title; showTitle later replaces it with the given title followed by the dl_text1
        // string.
        top_activity_name.setText(getResources().getString(R.string.dl_text));
        top_right_text.setVisibility(View.GONE);
    }

    @OnClick(2131624144)
    public void onLeftClick(View view)
    {
        this.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){}

    @Override
    public void afterTextChanged(final Editable s)
    {
        // The text is read now. Each edit posts its own search 100 ms later, and earlier posts are
        // not cancelled, so searches run in typing order.
        final String text = s.toString();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.search(text);
            }
        }, 100);
    }

    private void dialLeader(DirectLeaderPresenter.LeaderView.LeaderItem item)
    {
        // Only a non-empty, digits-only number is dialed; one containing "+", "-" or spaces does
        // nothing. ACTION_DIAL only fills in the dialer and places no call.
        if (!TextUtils.isEmpty(item.tel) && TextUtils.isDigitsOnly(item.tel))
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + item.tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DirectLeaderActivity.this.startActivity(intent);
        }
    }

    private void openLeaderProfile(DirectLeaderPresenter.LeaderView.LeaderItem item)
    {
        if(! TextUtils.isEmpty(item.uid))
        {
            Intent intent = new Intent(this, ContactInfoActivity.class);
            // The profile screen gets the leader's uid under "im_contact_id"; a leader with an
            // empty uid opens nothing.
            intent.putExtra("im_contact_id", item.uid);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The watcher is registered only while the screen is resumed and is removed in onPause. No
        // search is scheduled while paused, and resuming never adds a second copy.
        et_keyword.addTextChangedListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        et_keyword.removeTextChangedListener(this);
    }

    @Override
    public void showTitle(final String title)
    {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                top_activity_name.setText(title + DirectLeaderActivity.this.getResources().getString(R.string.dl_text1));
            }
        });
    }

    @Override
    public void showLeaders(final List<DirectLeaderPresenter.LeaderView.LeaderItem> leaders)
    {
        // Every update waits 33 ms and then refreshes the whole list; the adapter keeps the given
        // list itself, not a copy.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setLeaders(leaders);
                adapter.notifyDataSetChanged();
            }
        }, 33);
    }

    /**
     * Holds the leader list by reference. setLeaders does not notify, so callers must call
     * notifyDataSetChanged, as showLeaders does.
     */
    class LeaderAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private List<DirectLeaderPresenter.LeaderView.LeaderItem> leaders;

        public LeaderAdapter(Context context, List<DirectLeaderPresenter.LeaderView.LeaderItem> leaders)
        {
            this.context = context;
            this.leaders = leaders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.directleaders_item, null);
            LeaderViewHolder viewHolder = new LeaderViewHolder(inflate);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            final DirectLeaderPresenter.LeaderView.LeaderItem item = leaders.get(position);
            LeaderViewHolder viewHolder = (LeaderViewHolder) holder;

            EmployeeAvatarLoader.loadEmployeeAvatar(item.code, viewHolder.headImage);
            viewHolder.nameView.setText(item.name);
            viewHolder.departView.setText(item.deptName);
            // Listeners are set again on every bind, so a recycled holder always acts on the item
            // it now shows.
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialLeader(item);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLeaderProfile(item);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return leaders.size();
        }

        public void setLeaders(List<DirectLeaderPresenter.LeaderView.LeaderItem> leaders) {
            this.leaders = leaders;
        }
    }

    class LeaderViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView headImage;
        public TextView nameView;
        public TextView departView;
        public ImageView callButton;

        /**
         * View lookups happen once per holder, not on each bind.
         */
        public LeaderViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_item_headurl);
            nameView = (TextView) itemView.findViewById(R.id.iv_item_name);
            departView = (TextView) itemView.findViewById(R.id.iv_item_depart);
            callButton = (ImageView) itemView.findViewById(R.id.iv_item_darl);
        }
    }
}
