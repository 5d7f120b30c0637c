package fentalio;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.daldalia.baby.R;
import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.utils.SPM;

/**
 * 腾讯微博OAuth认证登陆
 */
public class QQLogin extends Activity {
    static final String TAG = "QQ";
    private WebView oauthWebView;
    private OAuth oauth;
    private OAuthClient oauthClient;
    /**
     * Same object as QQLogin.this, used by the inner threads to reach the activity.
     */
    private QQLogin self = this;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauthwebview);
        
        initViews();
        
    }
    
    private void initViews() {
        
    	oauthWebView = (WebView) findViewById(R.id.oauth_webview);
        WebSettings webSeting = oauthWebView.getSettings();
        webSeting.setJavaScriptEnabled(true);
        
        //设置WebView属性
        oauthWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	// Cancelling stops the WebView from loading any page whose certificate check
            	// fails.
            	handler.cancel(); 
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle the URL itself.
                if (url == null)
					return false;
                if (url.startsWith("qq://weibo")) {
                    Uri uri = Uri.parse(url);
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    oauth.setOauth_verifier(verifier);
                    // The exchange is a network call, which the main thread does not allow.
                    new Thread() {
                        public void run() {
                            try {
                                // 所有参数设置完毕，接收token
                                oauth = oauthClient.accessToken(oauth);
                                String AccessToken_key = oauth.getOauth_token();
                                String AccessToken_secret = oauth.getOauth_token_secret();
                                System.out.println("腾讯微博登陆--");
                        
                                //保存QQ的Key和Secrect
                                QQUserModel thdUser = new QQUserModel();
                                // The id, nickname and image are fixed values; FentaLio reads only
                                // the key and secret.
                                thdUser.setAccessToken_id("1");
                                thdUser.setAccessToken_nickname("");
                                thdUser.setAccessToken_img("");
                                thdUser.setAccessToken_key(AccessToken_key);
                                thdUser.setAccessToken_secret(AccessToken_secret);
                    			//保存到本地
                     		    SPM.setQQUser(QQLogin.this, "spm_qq"+SPM.getUser(self, "spm_user").getVipId(), thdUser);
                        
                              //把微博内容推送给好友
                        		Thread thread = new Thread() {
                        			@Override
                        			public void run() {
                        				FentaLio qq = new FentaLio(QQLogin.this);
                        				qq.upText(getString(R.string.setting_share_weibo) + SPM.getUser(self, "spm_user").getEmail()+getString(R.string.setting_share_sms_text2));
                        			}
                        		};
                        		// NORM_PRIORITY - 1 is 4, one step below the default.
                        		thread.setPriority(Thread.NORM_PRIORITY - 1);//设置次优先级线程
                        		thread.start();
                		
                                // setResult and finish must run on the UI thread; the share thread
                                // keeps running after the activity finishes.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
             			
                            } catch (Exception e) {
                                // If the exchange fails, only the trace is printed, so the
                                // activity stays open and no result is set.
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // Every other URL loads in this same WebView; returning true marks it as
                    // handled.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        
        // The callback prefix set here is the one shouldOverrideUrlLoading matches.
        oauth = new OAuth("qq://weibo");
        oauthClient = new OAuthClient();
        // The request token is a network call, which the main thread does not allow; the page
        // loads back on the main thread.
        new Thread() {
            public void run() {
                try {
                	//先进行获取请求TOKEN 然后加载页面
                    oauth = oauthClient.requestToken(oauth);
                    // status为1说明获取请求TOKEN失败
                    if (oauth.getStatus() != 1) {
                        // 连接URL跳转至授权页面
                        String oauth_token = oauth.getOauth_token();
                        // The request token goes into the authorize page's query string; the
                        // redirect to the callback is what the WebViewClient above waits for.
                        final String authorizeURL = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;
                        Log.d(TAG, "AndroidExample url = " + authorizeURL);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                oauthWebView.loadUrl(authorizeURL);
                            }
                        });
                    } else {
                        // On failure no page is loaded, so the WebView stays empty.
                        System.out.println("Get Request Token failed!");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    	
    }
    
}
