/*
 * Lists and searches other users so they can be followed. Opening the screen loads a default user
 * list for the stored VIP id. The search button sends the entered text to FindFans, or reloads the
 * default list when the text is empty. The adapter receives this handler, and replies for row
 * actions carry the row position in arg1, which is used to update that item. Each reply is routed
 * by msg.what, the view id used as the request tag.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.adapter.Setting_FindAdapter;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.FindFriendsResult;
import com.daldalia.utils.SPM;

public class Setting_FindActivity extends BaseActivity implements View.OnClickListener {
    private Button btnFans_find;
    private EditText txtFans_find;
    private Setting_FindAdapter findFriendsadapter;
    private ListView lvFans_find;
    private Activity self = this;
    private boolean dofind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_find);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        btnFans_find = (Button) findViewById(R.id.btnFans_find);
        btnFans_find.setOnClickListener(this);

        txtFans_find = (EditText) findViewById(R.id.txtFans_find);

        lvFans_find = (ListView) findViewById(R.id.lvFans_find);
        findFriendsadapter = new Setting_FindAdapter(self, handler, imgLoader);
        lvFans_find.setAdapter(findFriendsadapter);
        getFans_findBefore();
    }

    public void getFans_findBefore() {
        showDialog();
        // Tagged with txtFans_find, so its reply fills the list without the search's empty-result
        // toast. The loading dialog is hidden when any reply arrives.
        UserBLL.getInstance().getUserList(self, handler, R.id.txtFans_find, 0,
                Integer.valueOf(SPM.getUser(self, "spm_user").getVipId()), 1, 20);
    }

    public void getFans_find() {
        dofind = true;
        // Empty search text falls back to the default list instead of sending an empty query.
        if (!"".equals(txtFans_find.getText().toString())) {
            SettingBll.getInstance().FindFans(self, handler, R.id.btnFans_find, txtFans_find.getText().toString());
            showDialog();
        } else {
            getFans_findBefore();
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The loading dialog is dismissed for every reply before it is routed.
            hideDialog();
            switch (msg.what) {
                case R.id.btnFans_find: {
                    // 搜索好友
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        FindFriendsResult model = JsonParser.getInstance().getfriends(msg.obj.toString());
                        if (model != null) {
                            // Code 0 means no match, so the list is cleared and a toast shown.
                            // Code 1 adds the found users; other codes are only logged.
                            if (model.getResultcode() == 0) {
                                findFriendsadapter.clearList();
                                Toast.makeText(self, R.string.setting_fans_error_null, Toast.LENGTH_SHORT).show();
                            } else if (model.getResultcode() == 1) {
                                findFriendsadapter.addList(model);
                            } else {
                                syso("查找好友失败返回码----=" + model.getResultcode());
                            }
                        }
                    }
                    break;
                }
                case R.id.txtFans_find: {
                    if (msg.obj != null) {
                        FindFriendsResult model = JsonParser.getInstance().getfriends(msg.obj.toString());
                        // The default list is filled only on code 1; any other result leaves the
                        // list unchanged without a message.
                        if (model != null && model.getResultcode() == 1) {
                            findFriendsadapter.addList(model);
                        }
                    }
                    break;
                }
                case R.id.tvListFind_email: {
                    // 取消关注
                    if (msg.obj != null) {
                        Log.i(tag, msg.obj.toString());
                        BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
                        // arg1 is the row position. On code 1 that row is marked not followed
                        // ("0") and redrawn; code 0 is ignored and other codes are logged.
                        int position = msg.arg1;
                        if (model != null) {
                            if (model.getResultcode() != 0) {
                                if (model.getResultcode() == 1) {
                                    findFriendsadapter.getItem(position).setIsMyAttention("0");
                                    findFriendsadapter.notifyDataSetChanged();
                                    Toast.makeText(self, R.string.setting_fans_error_delok, Toast.LENGTH_SHORT).show();
                                } else {
                                    syso("取消关注失败返回码----=" + model.getResultcode());
                                }
                            }
                        }
                    }
                    break;
                }
                case R.id.btnFind_doFriend: {
                    if (msg.obj != null) {
                        BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
                        int position = msg.arg1;
                        if (model != null) {
                            // Codes 0 and 4 are ignored. Code 1 marks the row at arg1 as followed
                            // ("1"); other codes are logged.
                            if (model.getResultcode() != 0 && model.getResultcode() != 4) {
                                if (model.getResultcode() == 1) {
                                    findFriendsadapter.getItem(position).setIsMyAttention("1");
                                    findFriendsadapter.notifyDataSetChanged();
                                    Toast.makeText(self, R.string.setting_fans_error_addok, Toast.LENGTH_SHORT).show();
                                } else {
                                    syso("没有设置隐私 加关注 失败返回码----=" + model.getResultcode());
                                }
                            }
                        }
                    }
                    break;
                }
                case R.id.tvListFindAss_nickname: {
                    hideDialog();
                    if (msg.obj != null) {
                        BaseResult Bmodel = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
                        if (Bmodel != null) {
                            // Code 0 and codes 4 to 8 each show their own message; codes 2 and 3
                            // show nothing.
                            if (Bmodel.getResultcode() == 0) {
                                Toast.makeText(self, R.string.setting_fans_error_null, Toast.LENGTH_SHORT).show();
                            } else if (Bmodel.getResultcode() == 1) {
                                Toast.makeText(self, R.string.setting_fans_add_msg, Toast.LENGTH_SHORT).show();
                                // Reruns the search with the current box text, or reloads the
                                // default list if the box is empty, so the list reflects the new
                                // state.
                                getFans_find();
                            } else if (Bmodel.getResultcode() == 2 || Bmodel.getResultcode() == 3) {
                                // codes 2 and 3 are not reported
                            } else if (Bmodel.getResultcode() == 4) {
                                Toast.makeText(self, R.string.setting_associated_error_4, Toast.LENGTH_SHORT).show();
                            } else if (Bmodel.getResultcode() == 5) {
                                Toast.makeText(self, R.string.setting_associated_error_5, Toast.LENGTH_SHORT).show();
                            } else if (Bmodel.getResultcode() == 6) {
                                Toast.makeText(self, R.string.setting_associated_error_6, Toast.LENGTH_SHORT).show();
                            } else if (Bmodel.getResultcode() == 7) {
                                Toast.makeText(self, R.string.setting_associated_error_7, Toast.LENGTH_SHORT).show();
                            } else if (Bmodel.getResultcode() == 8) {
                                Toast.makeText(self, R.string.setting_associated_error_8, Toast.LENGTH_SHORT).show();
                            } else {
                                syso("有隐私 加关注 失败返回码----=" + Bmodel.getResultcode());
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the search button is handled here.
        switch (v.getId()) {
            case R.id.btnFans_find:
                getFans_find();
                break;

            default:
                break;
        }
    }
}
