/*
 * Shows two message lists on one screen, one filled from the GetMMessage reply and one from the
 * GetOMessage reply, each requested through SettingBll with a view id as the request code. Replies
 * come back to the handler with that id in msg.what; the handler parses them with JsonParser and
 * pushes non-empty lists into MyAdapter or OtherAdapter. The loding counter and DohideDialog keep
 * the loading dialog up until both replies are in. onClick switches between the two layouts, opens
 * Message_find or settings, and starts a new pair of requests on refresh.
 */
package com.daldalia.baby.message.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.message.adapter.MyAdapter;
import com.daldalia.baby.message.adapter.OtherAdapter;
import com.daldalia.baby.message.model.MyMessageModel;
import com.daldalia.baby.message.model.MyMessageResult;
import com.daldalia.baby.message.model.OtherMessageModel;
import com.daldalia.baby.message.model.OtherMessageResult;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.views.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseMenuActivity implements View.OnClickListener {
    private Activity self = this;
    private LinearLayout layoutSelf, layoutOther;
    private Button btnSetting, btnFresh, btnOther, btnSelf;
    private TextView tvTitleLayout, tvFindMessage;
    private ListView lvMyMessage, lvOtherMessage;
    private String findMessage;
    /**
     * Starts empty and is given to mAdapter in initViews; the handler later replaces this
     * reference with the parsed list and passes it on through setList.
     */
    private List<MyMessageModel> mList = new ArrayList<MyMessageModel>();
    private List<OtherMessageModel> oList = new ArrayList<OtherMessageModel>();
    private MyMessageResult Mmodel;
    private OtherMessageResult Omodel;
    private MyAdapter mAdapter;
    private OtherAdapter oAdapter;
    /**
     * Counts replies received since the last pair of requests; DohideDialog resets it to 0 once it
     * reaches 2.
     */
    private int loding = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message);
        // Layout is set before super.onCreate, and initViews must come after both because it looks
        // up views from this layout.
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
        tvTitleLayout.setVisibility(View.VISIBLE);
        tvTitleLayout.setBackgroundResource(R.drawable.trans);
        tvTitleLayout.setText("消息");
        tvFindMessage = (TextView) findViewById(R.id.tvFindMessage);
        tvFindMessage.setOnClickListener(this);
        btnSelf = (Button) findViewById(R.id.btnSelf);
        btnSelf.setOnClickListener(this);
        // The button of the tab being shown is kept disabled, the same rule onClick applies, so
        // the self tab starts as the selected one.
        btnSelf.setEnabled(false);
        btnOther = (Button) findViewById(R.id.btnOther);
        btnOther.setOnClickListener(this);
        btnSetting = (Button) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(this);
        btnFresh = (Button) findViewById(R.id.btnFresh);
        btnFresh.setVisibility(View.VISIBLE);
        btnFresh.setOnClickListener(this);
        layoutSelf = (LinearLayout) findViewById(R.id.layoutSelf);
        layoutOther = (LinearLayout) findViewById(R.id.layoutOther);
        lvMyMessage = (ListView) findViewById(R.id.lvSelf);
        // imgLoader is not declared here and comes from the base menu activity; both adapters
        // share it.
        mAdapter = new MyAdapter(self, imgLoader, mList);
        lvMyMessage.setAdapter(mAdapter);
        lvOtherMessage = (ListView) findViewById(R.id.lvOther);
        oAdapter = new OtherAdapter(self, imgLoader, oList);
        lvOtherMessage.setAdapter(oAdapter);
        // The first load runs as soon as the views are wired, so the lists fill without pressing
        // refresh.
        update();
    }

    /*
     * 点击刷新
     */
    private void update() {
        // Both lists are requested; DohideDialog hides the dialog after the two replies. The
        // refresh button stays hidden until the handler gets a response.
        SettingBll.getInstance().GetMMessage(self, handler, R.id.btnSelf);
        SettingBll.getInstance().GetOMessage(self, handler, R.id.btnOther);
        btnFresh.setVisibility(View.GONE);
        showDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        oAdapter.clearList();
        mAdapter.clearList();
        super.onDestroy();
    }

    /**
     * Called once per reply. Example: the first reply raises loding to 1 and the dialog stays; the
     * second raises it to 2, hides the dialog and resets the count.
     */
    public void DohideDialog() {
        if (loding == 2) {
            hideDialog();
            loding = 0;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for each reply, so the refresh button comes back and the progress layout hides
            // after the first reply, even while the other request is still pending.
            btnFresh.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
            switch (msg.what) {
                case R.id.btnOther:// 我关注的
                    // The count goes up before the null and parse checks, so an empty or
                    // unparsable reply still counts toward closing the dialog.
                    loding++;
                    DohideDialog();
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        Omodel = JsonParser.getInstance().GetOMessage(msg.obj.toString());
                        if (Omodel != null) {
                            // Code 0 shows an empty-list toast, code 1 loads the list, and any
                            // other code is only logged.
                            if (Omodel.getResultcode() == 0) {
                                Toast.makeText(self, R.string.message_onull, Toast.LENGTH_LONG)
                                        .show();
                            } else if (Omodel.getResultcode() == 1) {
                                // An empty or null list leaves the adapter's earlier contents in
                                // place instead of clearing them.
                                if (Omodel.getOMList() != null && Omodel.getOMList().size() > 0) {
                                    oList = Omodel.getOMList();
                                    oAdapter.setList(oList);
                                }
                            } else {
                                syso("获得我关注的失败返回码----=" + Omodel.getResultcode());
                            }
                        }
                    }
                    break;
                case R.id.btnSelf:// 我的消息
                    loding++;
                    DohideDialog();
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        Mmodel = JsonParser.getInstance().GetMMessage(msg.obj.toString());
                        if (Mmodel != null) {
                            // The pending prompt is hidden on every parsed reply and shown again
                            // only for code 1 with messagenum above 0; for 3 the text is
                            // message_find_txt, then "3", then message_find_txt2.
                            tvFindMessage.setVisibility(View.GONE);
                            if (Mmodel.getResultcode() == 0) {
                                Toast.makeText(self, R.string.message_mynull, Toast.LENGTH_LONG)
                                        .show();
                            } else if (Mmodel.getResultcode() == 1) {
                                if (Mmodel.getMessagenum() > 0) {
                                    tvFindMessage.setText(getString(R.string.message_find_txt)
                                            + Mmodel.getMessagenum()
                                            + getString(R.string.message_find_txt2));
                                    tvFindMessage.setVisibility(View.VISIBLE);
                                }
                                if (Mmodel.getMMList() != null && Mmodel.getMMList().size() > 0) {
                                    mList = Mmodel.getMMList();
                                    mAdapter.setList(mList);
                                }
                            } else if (Mmodel.getResultcode() != 500) {
                                syso("获得自己的消息失败返回码----=" + Mmodel.getResultcode());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFindMessage:// 点击跳转到未处理消息页面
                // The prompt is hidden before opening Message_find and only comes back when a
                // later refresh reports pending messages again.
                tvFindMessage.setVisibility(View.GONE);
                Intent it = new Intent();
                it.putExtra("FindMessage", findMessage);
                it.setClass(self, Message_find.class);
                startActivity(it);
                break;
            case R.id.btnOther:// 关注
                // Switching tabs swaps the button backgrounds, shows one layout and disables the
                // pressed button so it cannot fire again until the other tab is chosen.
                btnOther.setBackgroundResource(R.drawable.message_other_sl);
                btnSelf.setBackgroundResource(R.drawable.message_my_no);
                layoutSelf.setVisibility(View.GONE);
                layoutOther.setVisibility(View.VISIBLE);
                btnOther.setEnabled(false);
                btnSelf.setEnabled(true);
                break;
            case R.id.btnSelf:// 我的
                btnSelf.setBackgroundResource(R.drawable.message_my_sl);
                btnOther.setBackgroundResource(R.drawable.message_other_no);
                btnSelf.setEnabled(false);
                btnOther.setEnabled(true);
                layoutSelf.setVisibility(View.VISIBLE);
                layoutOther.setVisibility(View.GONE);
                break;
            case R.id.btnFresh:// 刷新
                update();
                break;
            case R.id.btnSetting:// 设置
                startActivity(new Intent(self, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
