/*
 * Shows the splash screen, starts ReadMessageService, and then either updates the app or signs the
 * user in. A version-check request replies on updateHandler. If the server has a newer version,
 * the download starts at once when isinstall is "1"; otherwise MyDialog asks the user first. Every
 * other branch calls login(). login() replays the saved email or third-party credentials, and
 * handler sends the user to TabHome or the login screen. The download runs on a worker thread that
 * shares fileSize, downLoadFileSize and filename with handler1, and drives it through sendMsg
 * codes 0 to 3 to update progress, install the package or report missing space.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.baby.bll.BabyBLL;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.CheckUpdateModel;
import com.daldalia.baby.common.model.GetLoginResult;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.service.ReadMessageService;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.FileUtils;
import com.daldalia.utils.SPM;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 欢迎画面*
 */
public class User_LogoActivity extends BaseActivity {
    private ImageView imgLogo;

    public Activity self = this;
    /**
     * Root of external storage with a trailing slash; downLoadFile writes the package here and
     * update() reads SDPATH + filename back, so both must use the same value.
     */
    private String SDPATH = Environment.getExternalStorageDirectory() + "/";

    /**
     * Only logs connection changes; onCreate starts ReadMessageService with startService.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("ReadMessageService服务连接成功！");
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("ReadMessageService服务断开连接！");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_logo);
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(self, "start");
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgLogo.setImageResource(R.drawable.user_update_ing);

        Intent intentService = new Intent();
        intentService.setClass(self, ReadMessageService.class);
        // The service is started before any branching, so it runs whichever screen follows.
        startService(intentService);
        // 首次安装时提示仅支持中文
        String isInstallation = SPM.getString(self, "File_IsInstallation", "Key_IsInstallation");
        syso("isInstallation---" + isInstallation);
        // The flag is empty only until the first launch stores "yes", so the language toast
        // appears once for as long as that preference survives.
        if (isInstallation == null || isInstallation.equals("")) {// 没安装过
            SPM.saveString(self, "File_IsInstallation", "Key_IsInstallation", "yes");
            Toast.makeText(self, "米宝应用仅支持中文。\nThe application only supports Chinese.", Toast.LENGTH_LONG).show();
        }
        checkUpdate();
    }

    private void checkUpdate() {
        pBar = new ProgressDialog(this);
        // The reply arrives later on updateHandler, which then chooses between updating and
        // login().
        BabyBLL.getInstance().GetCheckUpdate(self, updateHandler, 1);
    }

    // 软件版本比较
    public boolean compareVer(String version, String version1) {
        syso(version + "." + version1);
        boolean flog = false;
        String[] item = version.split("\\.");
        String[] item1 = version1.split("\\.");
        syso(item.length + ";;;;" + item1.length);
        // Returns true only when version1 (the server's) is greater at the first differing
        // dot-separated part, with missing parts counted as 0: "1.2" against "1.10" gives true
        // because 2 < 10, while "1.2" against "1.2.0" gives false; every part must parse as an
        // integer.
        for (int i = 0; i < Math.max(item.length, item1.length); i++) {
            int vId = i < item.length ? Integer.parseInt(item[i].trim()) : 0;
            int vId1 = i < item1.length ? Integer.parseInt(item1[i].trim()) : 0;
            if (vId1 != vId) {
                flog = vId1 > vId;
                break;
            }
        }
        syso("网络版本号=" + version1 + ";本地版本号=" + version);
        return flog;
    }

    public Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only resultcode 1 with a server version newer than the installed versionName leads
            // to an update; a missing reply, unparsed model, other result code, missing package
            // info or equal/older version all go to login().
            if (msg.obj != null) {
                CheckUpdateModel model = JsonParser.getInstance().GetCheckUpdate(msg.obj.toString());
                if (model != null) {
                    if (model.getResultcode() == 1) {
                        try {
                            PackageInfo pi = self.getPackageManager().getPackageInfo(self.getPackageName(), 0);
                            if (pi != null) {
                                boolean isUpload = compareVer(pi.versionName, model.getNewversion());
                                if (isUpload) {
                                    // Kept in fields because updata() reads downloadaddr later,
                                    // possibly only after the dialog's button is pressed.
                                    isinstall = model.getIsinstall();
                                    downloadaddr = model.getDownloadaddr();
                                    // "1" starts the download without asking; any other value
                                    // shows the release description and lets the user choose.
                                    if (isinstall.equals("1")) {
                                        updata();
                                    } else {
                                        dialog = new MyDialog(self, model.getDescription());
                                        dialog.show();
                                    }
                                } else {
                                    login();
                                }
                            } else {
                                login();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            login();
                        }
                    } else {
                        login();
                    }
                } else {
                    login();
                }
            } else {
                login();
            }
        }
    };

    // 根据是否创建密码，自动登陆
    public void login() {
        UserModel mUserModel = SPM.getUser(self, "spm_user");
        String email = mUserModel.getEmail();
        String pwd = mUserModel.getPassword();
        // 判断是否有创建密码
        if (email.equals("") || pwd.equals("")) {
            startActivity(new Intent(this, User_InputInfoActivity.class));
            finish();
        } else {
            // 自动登陆
            switch (mUserModel.getIsThdLogin()) {
                case 0: // 邮箱注册登陆
                    imgLogo.setImageResource(R.drawable.user_login_ing);
                    UserBLL.getInstance().Login(self, handler, R.id.btnLogin, email, pwd);
                    break;
                case 1: // 第三方登陆
                    imgLogo.setImageResource(R.drawable.user_login_ing);
                    UserBLL.getInstance().ThdLogin(self, handler, R.id.btnLogin,
                            mUserModel.getThdType() + "",
                            mUserModel.getNickName(), pwd);
                    break;
            }
        }
    }

    // 登陆返回handler
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any failure (no reply, unparsed reply, resultcode other than 1) opens
                // User_LoginActivity; in every case the splash finishes after starting the next
                // screen.
                case R.id.btnLogin:
                    if (msg.obj != null) {
                        GetLoginResult model = JsonParser.getInstance().GetLogin(msg.obj.toString());
                        if (model != null) {
                            if (model.getResultcode() == 1) {
                                // 保存vipId
                                String temp = BabyApp.appStatus.getCookie();
                                // The vip id is the cookie text after its first '=', e.g. a cookie
                                // ending in "=42" gives 42; the cookie must be set and hold a
                                // whole number there, or parsing throws.
                                int vipId = Integer.valueOf(temp.substring(temp.indexOf("=") + 1, temp.length()));
                                // Login result fields are copied into preferences so later screens
                                // can read them without another request.
                                SPM.setUser_vipId(self, vipId);
                                SPM.setUser_babycode(self, model.getDefaultBabyCode());
                                SPM.setUser_IsPrivate(self, model.getIsPrivate());
                                SPM.setUser_BgImgUrl(self, model.getBgimgurl());
                                SPM.setUser_MsgNum(self, model.getMsgNum());
                                SPM.setUser_Pic(self, model.getVippic());
                                SPM.setUser_IsFirstLogin(self, model.getIsfirstlogin());
                                SPM.setUser_Gradepic(self, model.getGradepic());
                                SPM.setUser_City(self, model.getCity());
                                SPM.setUser_HasBaby(self, model.getHasBaby());
                                BabyApp.appStatus.setWeibo(new Weibo(self));
                                startActivity(new Intent(User_LogoActivity.this, TabHome.class));
                            } else {
                                startActivity(new Intent(self, User_LoginActivity.class));
                            }
                        } else {
                            startActivity(new Intent(self, User_LoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(self, User_LoginActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };

    public ProgressDialog pBar;
    /**
     * Written by the download thread and read by handler1 on the main thread to draw progress.
     */
    public int downLoadFileSize;
    public int fileSize;
    /**
     * filename is set by downLoadFile and used by update() to locate the saved package.
     */
    public String fileEx, fileNa, filename;
    private String isinstall;
    private String downloadaddr;
    private MyDialog dialog;

    /**
     * Update prompt showing the release notes; it cannot be cancelled, so the user must pick
     * either updata() or login().
     */
    private final class MyDialog extends Dialog {
        public String title;
        private TextView tvTitle;

        private MyDialog(Context context, String title) {
            super(context);
            this.title = title;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setContentView(R.layout.user_logo_update);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText("版本更新说明：\n" + title);
            setCancelable(false);
            ((Button) findViewById(R.id.btnUpDate_yes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is the outer field, which holds this same instance because
                    // updateHandler assigns it before calling show().
                    dialog.dismiss();
                    updata();
                }
            });
            ((Button) findViewById(R.id.btnUpDate_no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    login();
                }
            });
        }
    }

    /**
     * Shows a spinner and downloads on a new thread to keep network I/O off the main thread; any
     * IOException, including an unknown size, falls back to login().
     */
    public void updata() {
        pBar = new ProgressDialog(self);
        pBar.setTitle(self.getResources().getString(R.string.download_title));
        pBar.setMessage(self.getResources().getString(R.string.download_waiting));
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pBar.show();
        new Thread() {
            public void run() {
                try {
                    downLoadFile(downloadaddr, SDPATH);
                } catch (IOException e) {
                    // 网络链接错误
                    e.printStackTrace();
                    // The catch runs on the worker thread, so dialog and navigation work is posted
                    // to handler1, which belongs to the main thread.
                    handler1.post(new Runnable() {
                        public void run() {
                            pBar.dismiss();
                            login();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 此函数通过传递url和路径来下载文件到指定路径之下
     *
     * @throws IOException
     */
    public void downLoadFile(String url, String path) throws IOException {
        // The saved file takes the URL text after its last '/', e.g. "a/b/baby.apk" gives
        // "baby.apk".
        filename = url.substring(url.lastIndexOf("/") + 1);
        syso("filename=" + filename);
        URL myURL = new URL(url);
        syso("url=" + url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        try {
            fileSize = conn.getContentLength();
            // getContentLength returns -1 when the size is unknown; a size of zero or less is
            // rejected because the progress percentage divides by fileSize and the space check
            // needs it.
            if (fileSize <= 0) {
                throw new IOException(self.getResources().getString(R.string.download_misssize));
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            // Missing external storage sends code 3, the same code as too little space, so the
            // user sees the low-space alert.
            if (!FileUtils.externalCardAvailable()) {
                sendMsg(3);
            } else {
                // 下载文件大小不得大于sd卡可用空间
                if (FileUtils.getAvailableStore(SDPATH) > fileSize) {
                    // Free space must be strictly greater than the file size to start writing.
                    FileOutputStream fos = new FileOutputStream(path + filename);
                    try {
                        byte[] buf = new byte[1024];
                        int numread;
                        downLoadFileSize = 0;
                        // Code 0 sets the progress maximum first; then each read of up to 1024
                        // bytes sends a code 1 message, so handler1 gets one update per chunk.
                        sendMsg(0);
                        while ((numread = is.read(buf)) != -1) {
                            fos.write(buf, 0, numread);
                            downLoadFileSize += numread;
                            sendMsg(1);// 更新进度条
                        }
                    } finally {
                        fos.close();
                    }
                    // Code 2 is sent only after fos is closed, so the installer receives a
                    // complete file.
                    sendMsg(2);// 下载完毕
                } else {
                    sendMsg(3);
                }
            }
        } finally {
            // The input stream is closed on every path, including the thrown size check; close
            // errors are logged, not rethrown.
            try {
                is.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }
        }
    }

    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg)
        {
            if (!Thread.currentThread().isInterrupted()) {
                // 文件总大小(M)，保留两位小数
                double totalSize = (int) (fileSize / 1024.0 / 1024.0 * 100.0) / 100.0;

                switch (msg.what) {
                    case 0:// Handler进行初始化
                        // Case 0 has no break on purpose and falls into case 1, so the first
                        // progress text appears at once.
                        pBar.setMax(fileSize);
                        pBar.setMessage(self.getResources().getString(R.string.download_thesize)
                                + totalSize + "M");
                        // 继续更新进度条
                    case 1:// 更新进度条
                        pBar.setProgress(downLoadFileSize);
                        // Integer percent: 1,750,000 of 3,500,000 bytes gives 50.
                        int x = downLoadFileSize * 100 / fileSize;
                        pBar.setMessage(self.getResources().getString(R.string.download_maxsize)
                                + totalSize + "M,"
                                + self.getResources().getString(R.string.download_nowsize) + x + "%");
                        break;
                    case 2:
                        pBar.dismiss();// 结束掉进度条对话框
                        Toast.makeText(self, self.getResources().getString(R.string.download_over), Toast.LENGTH_LONG).show();
                        // update() posts the install intent, then finish() removes the splash from
                        // the back stack.
                        update();
                        finish();
                        break;
                    case 3:
                        pBar.dismiss();
                        // Once the alert is acknowledged, the user goes to the manual login screen
                        // instead of auto-login.
                        DialogUtil.alert(self, self.getResources().getString(R.string.download_lackspace), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                startActivity(new Intent(self, User_LoginActivity.class));
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void sendMsg(int flag) {
        // Called from the download thread; handler1 handles these messages on the main thread in
        // the order sent.
        Message msg = new Message();
        msg.what = flag;
        handler1.sendMessage(msg);
    }

    private void update() {
        handler1.post(new Runnable() {
            public void run() {
                pBar.cancel();
                // ACTION_VIEW with the package-archive MIME type hands the downloaded file to the
                // system installer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(SDPATH + filename)), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) exits the whole app; repeats and other
        // keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BabyApp.application.exitApp();
            return true;
        }
        return false;
    }
}
