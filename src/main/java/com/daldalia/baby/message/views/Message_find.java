/*
 * Lists pending received messages, loaded through SettingBll.GetMFindMessage with
 * R.id.lvFindMessage as the request code. The handler builds a MyFindMessageAdapter from each list
 * reply and passes it the same handler. The handler also takes replies tagged btnFindMessage_ok
 * and btnFindMessage_no, parses them as ConfirmMessage, and for codes 1, 5 and 6 asks for the list
 * again so it refreshes. Code 0 on any reply closes the screen.
 */
package com.daldalia.baby.message.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.message.adapter.MyFindMessageAdapter;
import com.daldalia.baby.message.model.MyFindMessageResult;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.ConfirmMessage;
import com.daldalia.utils.ImageLoader;

public class Message_find extends BaseActivity implements View.OnClickListener {
    private Activity self = this;
    /**
     * A separate loader for this screen, handed to each adapter the handler builds.
     */
    private ImageLoader imageLoader = new ImageLoader();
    private ListView listView;
    private MyFindMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_find);
        super.onCreate(savedInstanceState);
        // The request is sent before initViews, and the ListView is only looked up when the reply
        // arrives in the handler.
        SettingBll.getInstance().GetMFindMessage(self, handler, R.id.lvFindMessage);
        initViews();
    }

    private void initViews() {

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the progress layout, including the one with what 0.
            layoutProgress.setVisibility(View.GONE);
            switch (msg.what) {
                // A message with what 0 shows the dialog, and only the btnFindMessage_ok branch
                // hides it.
                case 0:
                    showDialog();
                    break;
                case R.id.lvFindMessage:
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        MyFindMessageResult model = JsonParser.getInstance().GetMFindMessage(
                                msg.obj.toString());
                        // Code 0 closes the screen. Code 1 builds a new adapter for each reply,
                        // replacing the old one. Any other code is logged and also closes the
                        // screen.
                        if (model.getResultcode() == 0) {
                            finish();
                        } else if (model.getResultcode() == 1) {
                            // Looked up again on each list reply, because no view is bound in
                            // initViews.
                            listView = (ListView) findViewById(R.id.lvFindMessage);
                            adapter = new MyFindMessageAdapter(self, handler, imageLoader,
                                    model.getList());
                            listView.setAdapter(adapter);
                        } else {
                            syso("获得我接受的未处理消息失败返回码----=" + model.getResultcode());
                            finish();
                        }
                    }
                    break;
                case R.id.btnFindMessage_ok:
                    hideDialog();
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        ConfirmMessage model = JsonParser.getInstance().getConfirmMessage(
                                msg.obj.toString());
                        if (model.getResultcode() == 0) {
                            finish();
                        } else if (model.getResultcode() == 1) {
                            // A non-empty babycode from the confirm reply is stored on the
                            // application object before the list is reloaded; an empty one keeps
                            // the stored code.
                            if (!model.getBabycode().equals("")) {
                                BabyApp.application.setBabyCode(model.getBabycode());
                            }
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
                        } else if (model.getResultcode() == 5) {
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
                        } else if (model.getResultcode() == 6) {
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
                        }
                    }
                    break;
                // Unlike the confirm branch, this one does not call hideDialog.
                case R.id.btnFindMessage_no:
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        ConfirmMessage model = JsonParser.getInstance().getConfirmMessage(
                                msg.obj.toString());
                        if (model.getResultcode() == 0) {
                            finish();
                        } else if (model.getResultcode() == 1) {
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
                        } else if (model.getResultcode() == 5) {
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
                        } else if (model.getResultcode() == 6) {
                            SettingBll.getInstance().GetMFindMessage(self, handler,
                                    R.id.lvFindMessage);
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
    }
}
