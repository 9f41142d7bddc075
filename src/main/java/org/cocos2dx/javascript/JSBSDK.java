/*
 * Connects a Cocos2d-x JavaScript game to two Android SDKs: a game SDK (UCGameSdk) for login,
 * payment and exit, and an ad SDK (NGAdSdk) for rewarded videos. All fields are static, so the
 * singleton from Instance() and the static methods called from JS share one current activity. init
 * or setCurrentActivity sets that activity, and most SDK calls read it. Startup is gated on a
 * privacy flag kept in SharedPreferences: setPrivacyAgreed(true) saves the flag and starts both
 * SDKs through the activity's jsbsdk field. SDK results come back through the event receiver or
 * the ad listeners, which move to the GL thread and run JavaScript callbacks through the bridge.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.LocationProvider;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGCustomController;
import cn.uc.gamesdk.UCGameSdk;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JSBSDK {
    private static String TAG = "JSBSDK-CocosCallAndroid";
    /**
     * volatile is needed for the double-checked locking in Instance(), so other threads never see
     * a half-built object.
     */
    private static volatile JSBSDK _instance=null;
    /**
     * Holds the most recent ad from either the cached or the loaded callback; showRewardAd reads
     * it, so it must be set before that call.
     */
    private static NGRewardVideoAd rewardVideoAd = null;
    /**
     * Static, so the static JS entry points and the singleton see the same activity.
     */
    private static AppActivity currentActivity;

    private static final String PREF_NAME = "privacy_settings";
    private static final String PRIVACY_AGREED_KEY = "privacy_agreed";

    // 静态变量跟踪初始化状态
    private static boolean isInitialized = false;
    private static boolean adSDKInitFailed = false;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads from each creating an instance.
     */
    public static JSBSDK Instance(){
        if (_instance == null){
            synchronized (JSBSDK.class){
                if (_instance == null){
                    _instance= new JSBSDK();
                }
            }
        }
        return _instance;
    }

    /**
     * The activity is stored before the privacy check so later SDK calls have it. When consent
     * was saved on an earlier launch, both SDKs start here; otherwise they start from
     * setPrivacyAgreed(true).
     */
    public void init(AppActivity context){
        currentActivity = context;
        //初始化SDK
        if(isPrivacyAgreed()) {
            initAllSDK();
            initAfterAgreePrivacy();
        }


    }

    /**
     * Starts the game SDK first and the ad SDK second; both read currentActivity, so it must
     * already be set.
     */
    public  void initAllSDK(){
        initNineGameSDK();
        initNGADSDK();
    }
    public  void initNGADSDK(){
        //创建配置对象
        NGAdConfig ngAdConfig = new NGAdConfig.Builder()
                .setAppId("YOUR_NG_APP_ID") // 必填，AppId
                .setAppName("方块萌萌消") // 必填，应用名称
                .setCustomController(getNGCustomController()) // 选填，自定义数据
                .setSupportMultiProcess(true)   // 选填，远程渲染进程开关
                .build();

        //初始化SDK
        NGAdSdk.init(currentActivity, ngAdConfig, new NGAdSdk.Callback() {
            @Override
            public void success() {
                Log.d(TAG, "NGAdSdk init 初始化成功");
                // start is called only after init succeeds. Failures in either step are only
                // logged, so JS gets no signal when ad setup fails.
                NGAdSdk.start(new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.d(TAG, "NGAdSdk start 成功");
                    }
                    @Override
                    public void fail(int code, final String msg) {
                        Log.d(TAG, "NGAdSdk start 失败");
                    }
                });
            }
            @Override
            public void fail(int code, final String msg) {
                Log.d(TAG, "NGAdSdk init 初始化失败："+code);
            }
        });
    }
    /**
     * The receiver is registered before initSdk so that the init-result events and later login and
     * pay events reach its handlers.
     */
    public void initNineGameSDK(){
        // 注册SDK事件监听器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        ParamInfo aggreInfo = new ParamInfo();
        aggreInfo.setGameId(3127728);
        aggreInfo.setOrientation(UCOrientation.PORTRAIT); //横竖屏控制

        //sdk初始化参数
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", aggreInfo);
        sdkParams.put("game_had_request_permission", true);
        try {
            // Only AliLackActivityException is caught, and it is only printed; any other exception
            // thrown by initSdk passes to the caller.
            UCGameSdk.defaultSdk().initSdk(currentActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

    }
    /**
     * On success the SDK's exit flow ends in the receiver's onExit, which calls exitApp. If exit
     * throws, the app is closed directly through the same exitApp path.
     */
    public  void exitGame(){

        try {
            UCGameSdk.defaultSdk().exit(currentActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }

    }

    private void exitApp() {
        // 先调用finish()方法结束MainActivity
        currentActivity.finish();

        // 然后创建一个新的Intent来启动桌面
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The home intent is started before the process is killed, so the launcher comes to the
        // front instead of a blank screen.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentActivity.startActivity(home);

        // 终止整个应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Returns a controller that turns down every device identifier and permission the ad SDK asks
     * about. It gives empty strings or null where the SDK asks for values, and it limits
     * personalised ads.
     */
    private static NGCustomController getNGCustomController() {
        return new NGCustomController() {
            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public LocationProvider getLocation() {
                return null;
            }

            @Override
            public String getDevImei() {
                return "";
            }

            @Override
            public String getAndroidId() {
                return "";
            }

            @Override
            public String getMacAddress() {
                return "";
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                //不允许使用录音权限
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                //不允许使用ACCESS_WIFI_STATE 权限
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                //不允许使用WRITE_EXTERNAL_STORAGE 权限
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                //不允许使用AndroidId
                return false;
            }

            @Override
            public boolean isProgrammaticRecommend() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                //不允许使用READ_PHONE_STATE 权限
                return false;
            }

            @Override
            public boolean isCanUseOaid() {
                //不允许使用OAID
                return false;
            }

            @Override
            public String getDevOaid() {
                return "";
            }

            @Override
            public boolean isCanUseLocation() {
                //不允许使用位置信息
                return false;
            }

            @Override
            public List<String> getCustomAppList() {
                return null;
            }

            @Override
            public boolean isLimitPersonalAds() {
                //限制个性化广告
                return true;
            }

            @Override
            public List<String> getCustomDevImeis() {
                return null;
            }
        };
    }

    /**
     * Each call builds a new placement and starts a fresh load. A successful load is shown at
     * once. A load error sends a toast to JS and does not retry.
     */
    public static void loadRewardAd(String codeId){

        //载体配置
        final AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(codeId) //广告位id
                .setOrientation(1) //横竖屏方向控制
                .build();

        //获取广告管理器创建广告加载器
        NGAdSdk.getAdManager().createAdNative(currentActivity).loadRewardVideoAd(adPlacement, new NGAdBase.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG,"reward load fail: errCode: " + code + ", errMsg: " + message);
                // 广告加载失败回调给js层
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String sdkStr = "window.XiaomiAPI.showToast(' 广告加载失败，请稍后再试~');";
                        Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                    }
                });

            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd ngRewardVideoAd) {
                Log.i(TAG,"reward cached success 2");
                // A cached callback only stores the ad; showing starts from onRewardVideoAdLoad.
                rewardVideoAd = ngRewardVideoAd;
            }

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd ngRewardVideoAd) {
                Log.i(TAG,"reward load success");
                rewardVideoAd = ngRewardVideoAd;
                // Shows right after loading, so a JS call to loadRewardAd both loads and plays the
                // video.
                showRewardAd();
            }
        });
    }

    /**
     * The video plays only when the mediation manager exists and reports ready; otherwise nothing
     * is shown. The interaction listener is then attached to the stored ad. Only onRewardArrived
     * reports back to JS; the other callbacks do nothing.
     */
    private static void showRewardAd() {

        //显示激励视频，先判断mediationManager非空且广告已准备好
        if (rewardVideoAd.getMediationManager()!= null && rewardVideoAd.getMediationManager().isReady()) {
            rewardVideoAd.showRewardVideoAd(currentActivity);
        }

        //设置激励视频交互监听
        rewardVideoAd.setRewardAdInteractionListener(new NGRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                //广告展示
            }

            @Override
            public void onAdClose() {
                //广告关闭
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成
            }

            @Override
            public void onRewardArrived(boolean rewardValid, int rewardType, Bundle extraInfo) {
                //激励发放
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String sdkStr = "window.AdManager.onAdRewardSuccess();";
                        Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                    }
                });

            }

            @Override
            public void onSkippedVideo() {
                //视频中跳过
            }

            @Override
            public void onVideoError() {
                //视频播放错误
            }

            @Override
            public void onAdVideoBarClick() {
                //广告被点击
            }
        });
    }
    public static void logOut() {
        Log.e(TAG,"logOut");
    }
    public static void loginOut() {
    }
    /**
     * The login result arrives later as receiver events, as success with a session id or as
     * failure. Logging in before the SDK has initialized answers failure at once.
     */
    public static void login() {
        try {
            UCGameSdk.defaultSdk().login(currentActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.JiuyouApi.loginFail(' 登录失败');");
                }
            });
        }
    }
    private SDKEventReceiver receiver = new SDKEventReceiver() {


        /**
         * 退出成功回调
         */
        @Subscribe(event = 15)
        private void onExit(String data) {
            Log.d(TAG, "ON_EXIT_SUCC");
            exitApp();
        }

        /**
         * 退出界面取消回调
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {

            // The posted runnable is empty, so cancelling the exit dialog changes nothing in the
            // game.
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        /**
         * SDK通过此事件将登录成功的必要信息传递给客户端
         *
         * @param sid 用户登录成功的session
         */
        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {

            // An empty or null session id ends here without calling JS, so the game is never told
            // about that login.
            if (TextUtils.isEmpty(sid)) {

                return;
            }

            // 转义后再拼入JS字符串
            final String safeSid = sid.replace("\\", "\\\\").replace("'", "\\'");
            // The backslashes are escaped first so that the backslashes added for quotes are not
            // doubled. For example, ab\c'd becomes ab\\c\'d, which keeps the single-quoted JS
            // literal intact.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("v", "[Android] postMessageToJs: sid received");
                    String sdkStr = "window.JiuyouApi.loginSuccess('"+safeSid+"');";
                    Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                }
            });
        }

        /**
         * 登录失败回调
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String sdkStr = "window.JiuyouApi.loginFail(' 登录失败');";
                    Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                }
            });
        }

        /**
         * SDK初始化结果回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.v(TAG, "SDK Init Success");
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.v(TAG, "SDK Init Fail：" + data);
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }

        /**
         * 用户如果选择切换账号，SDK会触发此事件，游戏重新登录
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String data) {
            // logoutGameRole is empty, so switching accounts only shows the SDK login again; the
            // new session arrives through onLoginSucc.
            logoutGameRole();
            login();
        }

        @Subscribe(event = 7)
        private void onPaySucc(final Bundle bundle) {
            // JS is told about the purchase before the bundle is used. The purchase message is
            // fixed and carries no order data.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String sdkStr = "window.JiuyouApi.paySuccess('购买成功');";
                    Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                }
            });
            // The result "00" is written into the bundle, and the bundle is then only logged.
            bundle.putString("result", "00");
            Log.d(TAG, "pay succ" + bundle);

        }

        @Subscribe(event = 8)
        private void onPayFail(String data) {//pay failed
            Log.v(TAG, "Pay Fail: " + data);
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String sdkStr = "window.JiuyouApi.payFail('购买失败');";
                    Cocos2dxJavascriptJavaBridge.evalString(sdkStr);
                }
            });
        }
    };
    private void logoutGameRole() {
    }

    public void setCurrentActivity(AppActivity activity) {
        // Replaces the shared activity used by every later SDK call and by the receiver's
        // handlers.
        currentActivity = activity;
        adSDKInitFailed = true;

    }

     /**
      * orderId is sent as both attach_info and cp_order_id, and the amount is passed through as
      * the same string. Exceptions are only logged, so JS hears about the outcome only through the
      * receiver's pay events.
      */
     public static void pay(String orderId, String orderAmount, String productName, String notifyUrl) {
        SDKParams sdkParams = new SDKParams();

        // 应用名称
        sdkParams.put("app_name", "方块萌萌消");
        // 商品名称
        sdkParams.put("product_name", productName);
        // 交易金额
        sdkParams.put("order_amount", orderAmount);
        // 支付回调地址
        sdkParams.put("notify_url", notifyUrl);
        // 自定义信息
        sdkParams.put("attach_info", orderId);
        // 商户订单号
        sdkParams.put("cp_order_id", orderId);
        try {
            UCGameSdk.defaultSdk().pay(currentActivity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"charge failed"+" - Exception: "+e.toString()+"\n");
        }

    }

    /**
     * Only marks the flag; setPrivacyAgreed uses the flag so this step runs once.
     */
    private void initAfterAgreePrivacy() {


        // 其他初始化操作
        isInitialized = true;
    }
    /**
     * 检查用户是否已同意隐私政策
     * @return 如果用户已同意隐私政策则返回true，否则返回false
     */
    public static boolean isPrivacyAgreed() {
        // Returns false when the key was never written or when reading fails, so SDK startup stays
        // blocked until agreement is saved.
        try {
            Context context = Cocos2dxActivity.getContext();
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            boolean agreed = prefs.getBoolean(PRIVACY_AGREED_KEY, false);
            Log.e(TAG, "Privacy agreement status: " + agreed);
            return agreed;
        } catch (Exception e) {
            Log.e(TAG, "Error checking privacy agreement status: " + e.getMessage());
            return false; // 默认为false，确保未知情况下不会放行
        }
    }

    /**
     * 设置用户是否已同意隐私政策
     * @param agreed 用户是否同意
     */
    public static void setPrivacyAgreed(boolean agreed) {
        Log.e(TAG, "Privacy agreement set to: " + agreed);
        try {
            Log.e(TAG, "Privacy agreement set to: " + agreed);
            Context context = Cocos2dxActivity.getContext();
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PRIVACY_AGREED_KEY, agreed);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so an isPrivacyAgreed call right after this already sees the new value.
            editor.apply();
            // 如果用户同意了隐私政策，立即初始化SDK
            if (agreed) {
                // Runs on every call with true, even if the SDKs were started before. It needs a
                // non-null currentActivity with a jsbsdk field. If it throws, the catch below
                // skips the isInitialized step.
                currentActivity.jsbsdk.initAllSDK();
            }

            if (agreed && !isInitialized) {
                Log.e(TAG, "Privacy agreed, auto-initializing SDK");
                // Uses _instance directly, so Instance() must have been called earlier. Otherwise
                // the resulting exception is caught and logged.
                _instance.initAfterAgreePrivacy();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting privacy agreement status: " + e.getMessage());
        }
    }
    /**
     * Opens the system app-details screen for this package so the user can change permissions.
     * Failures are logged and never reported to JS.
     */
    public static void openSystemPrivacySetting() {
        Log.e(TAG, "openSystemPrivacySetting");
        try {
            // 获取应用上下文
            Context context = Cocos2dxActivity.getContext();
            
            // 创建Intent
            Intent intent = new Intent();
            
            // 设置Action
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            
            // 设置Data
            Uri uri = Uri.fromParts("package", 
                    context.getPackageName(), 
                    null);
            intent.setData(uri);
            
            // 添加Flags
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK lets startActivity run from a context that may not be an activity.
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            
            // 启动Activity
            context.startActivity(intent);
            Log.e(TAG, "Successfully opened permission settings");
        } catch (Exception e) {
            // 打印异常信息到Logcat
            Log.e(TAG, "Failed to open permission settings: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
