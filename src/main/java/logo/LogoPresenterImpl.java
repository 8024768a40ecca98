/*
 * Runs the launch screen: start either shows a logo at once (no network) or starts a startup
 * config request on a background executor and schedules a fallback logo display. The config
 * handler stores server settings in preferences and may download a cover image; the no-task reply,
 * the download callbacks, the request failure and the timeout all end in showLogo. showLogo is
 * guarded by logoShown so only the first of these callers takes effect; it picks the cached cover
 * or the default logo and starts the LogoCountDown that leads to the main screen. handleIntent
 * separately turns the launch intent into bookId, chapterId, pos, goWhere and customUri, which the
 * view reads through the getters and which finishWithResult packs into the activity result.
 */
package logo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import background.BackgroundExecutor;

import cn.wifitransfer.TransferHelper;

import com.dzbook.AppConst;
import com.dzbook.activity.BookDetailActivity;
import com.dzbook.bean.AwardAcountBeanInfo;
import com.dzbook.bean.GeXinResBeanInfo;
import com.dzbook.bean.LogoPictureBean;
import com.dzbook.bean.MakeUp230BeanInfo;
import com.dzbook.bean.PayDexBeanInfo;
import com.dzbook.bean.RegisterBean;
import com.dzbook.bean.UpdateAppBean;
import com.dzbook.database.bean.BookInfo;
import com.dzbook.database.bean.CatelogInfo;
import com.dzbook.database.bean.TaskInfo;
import com.dzbook.downloadManage.download.Task;
import com.dzbook.event.EventBus;
import com.dzbook.event.EventBusUtils;
import com.dzbook.event.EventMessage;
import com.dzbook.lib.utils.alog;
import com.dzbook.model.NetErrorHandler;
import com.dzbook.net.ApiClient;
import com.dzbook.net.HostUtil;
import com.dzbook.pay.mapping.UtilDzpay;
import com.dzbook.service.GetTuiIntentService;
import com.dzbook.service.ServiceUtil;
import com.dzbook.utils.AccountUtil;
import com.dzbook.utils.BookDbUtil;
import com.dzbook.utils.CacheUtil;
import com.dzbook.utils.DeviceUtil;
import com.dzbook.utils.FileUtil;
import com.dzbook.utils.NetUtil;
import com.dzbook.utils.PrefsUtil;
import com.dzbook.utils.StatUtil;
import com.dzbook.utils.StorageUtil;
import com.ishugui.R;
import com.iss.httpclient.core.HttpRequestException;

import ad.AdRouter;
import async.AsyncExecutor;
import download.DownloadManager;
import report.EventReporter;
import scheduler.ScheduledExecutor;
import ui.LogoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-launch state: the fields below are written by handleIntent, loadSource and showLogo
 * and read back through the getters and finishWithResult.
 */
public class LogoPresenterImpl implements LogoPresenter {

    private Activity activity;
    private LogoView logoView;

    /**
     * 其余数据
     */
    private String callFrom = null;
    private String bookId = null;
    private String chapterId = null;
    /**
     * Reading position in the chapter; -1 whenever no chapter id came with the intent or its "pos"
     * value is not a valid long.
     */
    private long pos = -1L;
    /**
     * Target code chosen in handleIntent: 1 from the reader hosts, a push default or an opened
     * file; 2 from the books scheme or other openbook hosts; 3 from action.bookdetail; 4 from the
     * custom app URI. -1 means no intent set it.
     */
    private int goWhere = -1;
    private String customUri = null;
    private boolean fromLstore = false;
    /**
     * Written both by loadSource (from AccountUtil) and by handleIntent (sourceRemote whenever the
     * intent carries a data URI), so whichever runs later wins.
     */
    private int source;
    /**
     * One-shot guard for showLogo; cleared by start and set by the first showLogo call.
     */
    private boolean logoShown = false;

    /**
     * Created at most once per presenter, because showLogo only builds it while it is null; a
     * second start reuses the old timer.
     */
    private LogoCountDown skipTimer;
    /**
     * Origin codes passed to showLogo and reported as "from": sourceNone skips the cached cover
     * entirely, while sourceLocal and sourceRemote both allow it.
     */
    private final int sourceNone = 0;
    private final int sourceLocal = 1;
    private final int sourceRemote = 2;

    public LogoPresenterImpl(Activity activity, LogoView logoView) {
        this.activity = activity;
        this.logoView = logoView;
    }

    @Override
    public void start() {
        // Cleared so that a new start can show the logo again.
        logoShown = false;
        //区分不同情况到操作里面
        if (NetUtil.isNetworkAvailable(activity)) {
            //有网
            checkGexinStatus(activity);
            // The config request is a blocking HTTP call, so it runs on the background executor
            // and never on the caller's thread.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadStartupConfig();
                }
            });

            // Fallback delay comes from the pay SDK config with a default of 2; for example a
            // configured 0 is raised to 1 below, so the timeout fires after 1 second.
            long delaySecond = UtilDzpay.getDefault().confGetLong(AppConst.appContext, "contants_value_ex", "delay_logo_second", 2);
            //至少1秒
            if (delaySecond < 1) {
                delaySecond = 1;
            }

            // Fallback with sourceLocal, so a cached cover inside its time window can still show. If
            // a config or download callback showed the logo first, the logoShown guard makes this a
            // no-op.
            ScheduledExecutor.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    showLogo(sourceLocal, "超时用缓存");
                }
            }, delaySecond, TimeUnit.SECONDS);
        } else {
            //无网
            if (!PrefsUtil.getInstance(AppConst.appContext).getBoolean("isAppInitialized")) {
                // On a first launch with no network, the built-in book JSON gets the same "-1"
                // marker loadStartupConfig writes when the server sent no built-in book data.
                PrefsUtil.getInstance(AppConst.appContext).setBuiltInBookJson("-1");
            }
            // Without network no config reply or download callback can arrive, so the logo is
            // posted at once with sourceLocal, letting a cached cover inside its window still
            // show.
            postLogoOnUiThread(sourceLocal, "无网");
        }
    }

    /**
     * Hands showLogo to ScheduledExecutor, the same executor that runs the start timeout, so every
     * showLogo call runs there rather than on the thread that reported the result.
     */
    private void postLogoOnUiThread(final int from, final String desc) {
        alog.e("setLogoOnUiThread from=" + from + " desc=" + desc);
        ScheduledExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                showLogo(from, desc);
            }
        });
    }

    private void showLogo(final int from, final String desc) {
        // Runs at most once per start. Later callers such as the timeout, a download finishing or
        // a config failure are ignored.
        if (logoShown) return;

        // Set before the first-install check, so a first launch also uses up the single display
        // and no later caller retries.
        logoShown = true;

        boolean showDefaultImage = true;

        final PrefsUtil prefsUtil = PrefsUtil.getInstance(AppConst.appContext);

        //第一次安装，显示引导页
        if (!prefsUtil.getBoolean("isAppInitialized")) {
            // Returns before the ad operation and before any countdown, so on a first install no
            // skipTimer exists and nothing moves to the main screen from here.
            alog.e("setLogo to guide");
            return;
        }

        // Clears the stored ad id before handleLastAction can set it again, so a previous launch's
        // ad id does not survive into this one.
        UtilDzpay.getDefault().setPrefString(AppConst.appContext, "last_id", "");
        //活动起始时间，终止时间
        long startTime, endTime;
        // Countdown length in seconds when no cover action supplies its own.
        int delaySecond = 3;

        startTime = prefsUtil.getLong("sp.logo.time.start", -1L);
        endTime = prefsUtil.getLong("sp.logo.time.end", -1L);
        // sourceNone comes from a config reply without a display task; in that case a cached cover
        // is ignored even if its window is still open.
        if (from != sourceNone) {
            long currentTime = System.currentTimeMillis();

            // Bounds are exclusive, and the stored defaults of -1 keep this false until a download
            // has succeeded: start -1 is below now, but now < -1 fails.
            if (startTime < currentTime && currentTime < endTime) {

                if (StorageUtil.isReadable()) {
                    // Same path that downloadLogoImage writes to: storage root, then
                    // "/.ishugui/cover/", then the device id plus ".cover".
                    String coverPath = getCoverDir() + getCoverFileName();
                    final File cover = new File(coverPath);
                    if (cover.exists()) {
                        final String imageUri = "file:///" + cover.getAbsolutePath();
                        alog.info("LogoActivity imageUri:" + imageUri);
                        logoView.setLogoFromUrl(imageUri);
                        showDefaultImage = false;
                        // The action string was saved by the download's onSuccess; its
                        // count_down_time sets the countdown, e.g. 5 gives 5 seconds, while a
                        // missing or 0 value falls back to 3 below.
                        delaySecond = handleLastAction(from, desc, prefsUtil.getString("actionString"));
                        alog.debug("turnTime:" + delaySecond);
                        if (delaySecond <= 0) {
                            delaySecond = 3;
                        }
                    }
                }

            }
        }

        //广告服务
        runAdOperation();
        alog.e("imgView_imgLogo setFile=" + !showDefaultImage);
        if (showDefaultImage) {
            // With the default image the action is empty, so this only reports a logoaction event
            // with empty ad id and type and sets no click listener.
            handleLastAction(from, desc, "");
            //设置默认logo布局图案
            logoView.setLogoFromLocal();
        }

        // Converts seconds to milliseconds, e.g. delay 3 becomes 3000 ms with 1000 ms ticks;
        // LogoCountDown then adds 100 ms.
        if (skipTimer == null) {
            skipTimer = new LogoCountDown(TimeUnit.SECONDS.toMillis(delaySecond), TimeUnit.SECONDS.toMillis(1));
            skipTimer.start();
        }
    }


    /**
     * 启动配置
     *
     * @description 启动的时候，都会去获取关于 启动页 的配置，返回数据后设置各个配置，处理逻辑
     */
    private void loadStartupConfig() {
        try {
            boolean shouldSync230Interface = false;
            boolean bookTag = false;
            PrefsUtil prefsUtil = PrefsUtil.getInstance(AppConst.appContext);
            // The combined request asks for built-in book sync only when the app has never been
            // initialized and either the built-in state is not "1" or is.book.init is false.
            if ((!TextUtils.equals(prefsUtil.getBuiltInBookState(), "1") || !prefsUtil.getBoolean("is.book.init"))
                    && !PrefsUtil.getInstance(AppConst.appContext).getBoolean("isAppInitialized")) {
                shouldSync230Interface = true;
            }

            // Second flag is true when no user id is stored yet.
            MakeUp230BeanInfo makeUp230BeanInfo = ApiClient.getInstance(AppConst.appContext).requestMakeUp230(shouldSync230Interface, TextUtils.isEmpty(prefsUtil.getUserId()));

            // Only a reply whose public status is "0" is applied; any other reply posts nothing,
            // so the start timeout shows the logo.
            if (makeUp230BeanInfo != null && makeUp230BeanInfo.publicBean != null) {
                if (!TextUtils.isEmpty(makeUp230BeanInfo.publicBean.getStatus()) && "0".equals(makeUp230BeanInfo.publicBean.getStatus())) {
                    try {
                        //成功状态，可以处理逻辑

                        //注册
                        if (makeUp230BeanInfo.registerBean != null) {
                            applyRegister(activity, makeUp230BeanInfo.registerBean);
                        }
                        // Built-in book JSON is stored only while the local state is "0" and the
                        // server's block has status 0; bookTag records this so the check after the
                        // try block does not overwrite it.
                        if ("0".equals(PrefsUtil.getInstance(AppConst.appContext).getBuiltInBookState()) && makeUp230BeanInfo.buildInfoBeanInfo != null && makeUp230BeanInfo.buildInfoBeanInfo.status == 0) {
                            alog.trace("loading页面设置内置书籍数据");
                            PrefsUtil.getInstance(AppConst.appContext).setBuiltInBookJson(makeUp230BeanInfo.buildInfoBeanInfo.buildJson);
                            bookTag = true;
                        }
                        //版本更新
                        if (makeUp230BeanInfo.updateAppBean != null) {
                            postUpdateEvent(makeUp230BeanInfo.updateAppBean);
                        }

                        //启动页面设置
                        if (makeUp230BeanInfo.logoPictureBean != null) {
                            // This step leads to the logo: it either starts a cover download or
                            // posts with sourceNone. Without a logoPictureBean nothing is posted
                            // here and the timeout shows the logo.
                            applyLogoPicture(activity, makeUp230BeanInfo.logoPictureBean);
                        }

                        //账户充值赠送
                        if (makeUp230BeanInfo.awardAcountBeanInfo != null) {
                            applyAwardAccount(activity, makeUp230BeanInfo.awardAcountBeanInfo);
                        }

                        //支付渠道下发
                        if (makeUp230BeanInfo.payDexBeanInfo != null) {
                            applyPayDex(activity, makeUp230BeanInfo.payDexBeanInfo);
                        }

                        // Main tab and read label JSON are stored only when non-empty, so an empty
                        // value keeps the previous one.
                        if (makeUp230BeanInfo.mainTabBeanInfo != null && !TextUtils.isEmpty(makeUp230BeanInfo.mainTabBeanInfo.tabJson)) {
                            PrefsUtil.getInstance(AppConst.appContext).putString("dz.key_main_tab_json", makeUp230BeanInfo.mainTabBeanInfo.tabJson);
                        }

                        if (makeUp230BeanInfo.readLabeBeanInfo != null && !TextUtils.isEmpty(makeUp230BeanInfo.readLabeBeanInfo.readLabeJson)) {
                            PrefsUtil.getInstance(AppConst.appContext).putString("dz.key.guide.read.labe", makeUp230BeanInfo.readLabeBeanInfo.readLabeJson);
                        }
                    } catch (Exception e) {
                        // An exception in any apply step skips the steps after it, but control
                        // still reaches the built-in book check below.
                        alog.printStackTrace(e);
                    }
                }
            }
            // Example: state "0", no built-in data applied, so bookTag is false and the state is
            // not "1", and the JSON is set to "-1"; a state of "1" is never touched.
            if (!bookTag && !TextUtils.equals(PrefsUtil.getInstance(AppConst.appContext).getBuiltInBookState(), "1")) {
                PrefsUtil.getInstance(AppConst.appContext).setBuiltInBookJson("-1");
            }
        } catch (HttpRequestException e) {
            // A failed request shows the logo at once instead of waiting for the timeout; JSON and
            // other failures are only logged and leave the logo to the timeout.
            NetErrorHandler.onRequestFailed(activity);
            alog.printStackTrace(e);
            postLogoOnUiThread(sourceLocal, "接口230失败");
        } catch (JSONException e) {
            alog.printStackTrace(e);
        } catch (Exception e) {
            alog.printStackTrace(e);
        }
    }

    /**
     * 处理action
     * 1、日志上报
     * 2、点击处理
     * 3、计时器
     */
    private int handleLastAction(int from, String desc, String data) {
        // Parses the saved action JSON, reports ad events for ad actions, wires the click listener
        // and returns count_down_time; with empty or invalid data it returns 0 and reports only
        // logoaction.
        alog.e("loadLastAction from=" + from + " desc=" + desc + " action=" + data);
        int countDownTime = 0;
        String adId = "", type = "", pType = "";
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
                type = jsonObject.optString("type");
                pType = jsonObject.optString("p_type");
                // Absent or non-numeric count_down_time yields 0, which showLogo turns into its
                // 3-second default.
                countDownTime = jsonObject.optInt("count_down_time", 0);
                adId = jsonObject.optString("id");
                alog.debug("count_down_time:" + countDownTime);
                if (!TextUtils.isEmpty(type)) {
                    // Only type "10" with p_type "11" counts as an ad here: the ad id is stored as
                    // last_id, the sub link is reported and an adinfo event with mode 1 and action
                    // 1 is sent.
                    if ("10".equals(type) && "11".equals(pType)) {
                        if (!TextUtils.isEmpty(adId)) {
                            // An empty ad id leaves last_id at the empty value showLogo set before
                            // calling this.
                            UtilDzpay.getDefault().setPrefString(AppConst.appContext, "last_id", adId);
                        }

                        //上报广告子链接
                        reportSubLog(jsonObject);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("adid", adId);
                        params.put("mode", "1");
                        params.put("action", "1");

                        EventReporter.getInstance().report("adinfo", params, null);

                        //set 广告
                        logoView.setAdInfo();
                    }
                    //设置点击操作
                    logoView.setLogoOnClickListener(data, jsonObject, type);
                }

            } catch (JSONException e1) {
                // Malformed JSON leaves type, p_type and the ad id empty, sets no click listener
                // and returns 0, but the logoaction event below is still sent.
                e1.printStackTrace();
            }
        }
        {
            //上报logo action
            Map<String, String> params = new HashMap<String, String>();
            // Sent for every call, whether or not data held an action, with "from" and "desc"
            // telling which caller showed the logo.
            params.put("adid", adId);
            params.put("type", type);
            params.put("p_type", pType);
            params.put("from", String.valueOf(from));
            params.put("desc", desc);

            EventReporter.getInstance().report("logoaction", params, null);
        }
        // Zero when data is empty, invalid or lacks count_down_time.
        return countDownTime;
    }

    /**
     * Runs pay SDK operation 2 on the background executor after every showLogo that passes the
     * first-install check; the log line shows the last_id set just before.
     */
    private void runAdOperation() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                alog.debug("---广告--:" + UtilDzpay.getDefault().getPrefString(AppConst.appContext, "last_id"));
                UtilDzpay.getDefault().operation(AppConst.appContext, 2, null, null);
            }
        });
    }

    /**
     * Reads sub_log_url off the calling thread and passes it to pay SDK operation 3 only when it
     * is non-empty.
     */
    private void reportSubLog(final JSONObject jsonObject) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String subLogUrl = jsonObject.optString("sub_log_url");
                if (!TextUtils.isEmpty(subLogUrl)) {
                    alog.debug("sub_log_url:" + subLogUrl);
                    Map<String, Object> params = new HashMap<>();
                    params.put("sub_log_url", subLogUrl);
                    UtilDzpay.getDefault().operation(AppConst.appContext, 3, params, null);
                }
            }
        });
    }


    /**
     * Logo跳转和点击操作
     * TYPE 值
     * 1 书籍
     * 10 内广告
     */
    @Override
    public void onAdClick(String actionJson, JSONObject jsonObject, String type) {
        // Both the parsed action and its type are required; a click without them does nothing and
        // the countdown keeps running.
        if (jsonObject == null || TextUtils.isEmpty(type)) {
            return;
        }

        StatUtil.onEvent(activity, "a002");
        //logo 页面跳转时，暂停计时器
        if (skipTimer != null) {
            // Cancelled before leaving, so onFinish cannot send the view to the main screen while
            // the target screen opens.
            skipTimer.cancel();
        }
        // Type "1" opens BookDetailActivity with the action's id and finishes this activity after
        // broadcasting message 30030.
        if ("1".equals(type)) {
            //书籍详情
            EventBusUtils.getInstance().sendMessage(30030, "LogoActivity", null);
            String bookid = jsonObject.optString("id");
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra("bookId", bookid);
            activity.startActivity(intent);
            activity.finish();
        }
        // Type "10" builds the target through AdRouter; when buildIntent returns null the activity
        // is not finished, though the countdown was already cancelled above.
        if ("10".equals(type)) {

            try {
                String adId;
                if (!TextUtils.isEmpty(actionJson)) {
                    JSONObject parsedAction = new JSONObject(actionJson);
                    String pType = parsedAction.optString("p_type");
                    adId = parsedAction.optString("id");
                    // The guang_gao stat is sent only for p_type "11" with a non-empty ad id; a
                    // parse failure here is printed and the routing below still runs.
                    if ("11".equals(pType)) {
                        if (!TextUtils.isEmpty(adId)) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("adid", adId);
                            StatUtil.onEventWithParams(activity, "guang_gao", params, 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //创建子activity
            EventBusUtils.getInstance().sendMessage(30030, "LogoActivity", null);
            Intent intent = AdRouter.getInstance().buildIntent(activity, 2, actionJson, jsonObject.optString("title"), "51");
            if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    // 初始化操作
    @Override
    public void initApp() {
        // "sys" keeps the default cache location; any other stored path is trimmed and applied on
        // a new thread, and a failure there is only printed.
        final String cachePath = PrefsUtil.getInstance(AppConst.appContext).getCachePath();
        if (!"sys".equals(cachePath)) {
            //根据sp中保存的路径值动态修改缓存路径
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        CacheUtil.setCachePath(AppConst.appContext, cachePath.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Runs right away on the calling thread, without waiting for the cache path thread started
        // above.
        CacheUtil.initCacheDir(AppConst.appContext);

        //清除默认的购买方式
        PrefsUtil.getInstance(AppConst.appContext).setDefaultBuyMode(false);

        //每次启动先清空数据
        AppConst.resetData();

        // Service setup and the reset of per-launch flags below run on every startup, before any
        // logo is shown.
        ServiceUtil.init(AppConst.appContext, null);

        //清楚书籍批量管理
        PrefsUtil.getInstance(AppConst.appContext).setClearBatchManage(true);


        //书城书架期待书是否展示标志
        PrefsUtil.getInstance(AppConst.appContext).setShowExpectBook(true);
        //发现 消息小圆点
        PrefsUtil.getInstance(AppConst.appContext).resetFlag("sp.main.recommend.dot.boolean");

        //是否上报开关统计
        if (PrefsUtil.getInstance(AppConst.appContext).isSwitchStatOpen()) {
            // The switch stat is sent only when the stored switch-stat flag is on.
            StatUtil.onEventWithParams(AppConst.appContext, "app_switch_dz_open", null, 1);
        }

        //初始化pay sdk
        UtilDzpay.getDefault().setRequestPubParams(AppConst.appContext, ApiClient.getInstance(AppConst.appContext).getPublicParams());

        alog.trace("Android Project BuildConfig.DEBUG = false");
        ServiceUtil.setMode(0);

        // Last step, so the view shows its tips after all local state is reset.
        logoView.showTips();

    }


    /**
     * 设置logo
     */
    private void applyLogoPicture(Activity mActivity, LogoPictureBean logoPictureBean) {
        // Stores the 103 reply's fields in preferences, starts the cover download or posts the
        // no-task logo, and sets the read count shown elsewhere.
        if (logoPictureBean == null) {
            return;
        }
        PrefsUtil sp = PrefsUtil.getInstance(mActivity);

        if (!TextUtils.isEmpty(logoPictureBean.loginWayListStr)) {
            sp.putString("sp.login.ways.json.array", logoPictureBean.loginWayListStr);
        }

        // Applied whenever the value is non-null, even if empty, unlike the fields around it that
        // require a non-empty string.
        String serverIps = logoPictureBean.severIp;
        if (serverIps != null) {
            sp.putString("available_ip_v1", serverIps);
            HostUtil.setServerIps(mActivity, serverIps);

        }
        alog.format("103接口返回内容,支付方式:appPayWay=%s", logoPictureBean.appPayWay);
        // Pay way is stored only when positive, so 0 or a negative value keeps the previous
        // setting.
        if (logoPictureBean.appPayWay > 0) {
            //支付方式
            sp.setPayWay(logoPictureBean.appPayWay);
        }

        if (!TextUtils.isEmpty(logoPictureBean.rechargetip)) {
            sp.putString("sp.dz.recharge.tip.info", logoPictureBean.rechargetip);
        }
        if (!TextUtils.isEmpty(logoPictureBean.levelNo)) {
            PrefsUtil.getInstance(mActivity).setLevelNo(logoPictureBean.levelNo);
        }
        if (!TextUtils.isEmpty(logoPictureBean.levelName)) {
            PrefsUtil.getInstance(mActivity).setLevelName(logoPictureBean.levelName);
        }
        if (!TextUtils.isEmpty(logoPictureBean.user_avater)) {
            PrefsUtil.getInstance(mActivity).setUserAvatar(logoPictureBean.user_avater);
        }
        String activityLastModify = logoPictureBean.activityLastModify;
        // The last-modify value is written only when it differs from the stored one.
        if (!TextUtils.isEmpty(activityLastModify) && !activityLastModify.equals(PrefsUtil.getInstance(AppConst.appContext).getActivityLastModify())) {
            PrefsUtil.getInstance(AppConst.appContext).setActivityLastModify(activityLastModify);
        }
        if (!TextUtils.isEmpty(logoPictureBean.awardStatus)) {
            PrefsUtil.getInstance(AppConst.appContext).putString("user.award.status", logoPictureBean.awardStatus);
        }

        long startTime = 0;
        long endTime = 0;

        // All three of begin time, end time and URL must be present; Long.parseLong throws on
        // non-numeric times, which skips the rest of this method through loadStartupConfig's inner
        // catch.
        if (!TextUtils.isEmpty(logoPictureBean.beginTime) && !TextUtils.isEmpty(logoPictureBean.endTime)
                && !TextUtils.isEmpty(logoPictureBean.url)) {
            startTime = Long.parseLong(logoPictureBean.beginTime);
            endTime = Long.parseLong(logoPictureBean.endTime);
            alog.trace("setLoadingPictureData 有展示任务，去下载icon");
            downloadLogoImage(mActivity, startTime, endTime, logoPictureBean.url, logoPictureBean.action);
        } else {
            alog.trace("setLoadingPictureData 没有展示任务，直接展示logo页面");
            // No display task: sourceNone makes showLogo use the default image even if a cover is
            // cached.
            postLogoOnUiThread(sourceNone, "任务空");
        }

        if (!TextUtils.isEmpty(logoPictureBean.isOpenSign)) {
            PrefsUtil.getInstance(mActivity).setOpenSign(logoPictureBean.isOpenSign);
        }

        // Today's sign flag is set only when the value is exactly "2".
        if (TextUtils.equals(logoPictureBean.isSignTody, "2")) {
            PrefsUtil.getInstance(mActivity).setTodayFlag("user.today.sign");
        }

        //存储分类等链接
        if (!TextUtils.isEmpty(logoPictureBean.classifyUrl)) {//分类url
            UtilDzpay.getDefault().setPrefString(mActivity,
                    "url_classifyurl", logoPictureBean.classifyUrl);
        }
        if (!TextUtils.isEmpty(logoPictureBean.featuredUrl)) {//精选。
            UtilDzpay.getDefault().setPrefString(mActivity,
                    "url_featuredurl", logoPictureBean.featuredUrl);
        }
        if (!TextUtils.isEmpty(logoPictureBean.urls)) {// 阅读偏好urls
            UtilDzpay.getDefault().setPrefString(mActivity,
                    "urls_readpref", logoPictureBean.urls);
        }
        if (!TextUtils.isEmpty(logoPictureBean.infoFlowUrl)) {// 信息流url
            UtilDzpay.getDefault().setPrefString(mActivity,
                    "url_info_flow_url", logoPictureBean.infoFlowUrl);
        }
        if (!TextUtils.isEmpty(logoPictureBean.freeUrl)) {// 限免书
            UtilDzpay.getDefault().setPrefString(mActivity,
                    "url_free_url", logoPictureBean.freeUrl);
        }

        alog.info("接口响应的分类Url：" + logoPictureBean.classifyUrl + "精选url：" + logoPictureBean.featuredUrl
                + " 阅读偏好urls：" + logoPictureBean.urls + " 信息流url：" + logoPictureBean.infoFlowUrl);

        if (!TextUtils.isEmpty(logoPictureBean.secretUrl)) {
            PrefsUtil.getInstance(mActivity).putString("dz.own.secret.url", logoPictureBean.secretUrl);
        }
        if (!TextUtils.isEmpty(logoPictureBean.agreementUrl)) {//用户协议Url
            PrefsUtil.getInstance(mActivity).putString("dz.own.agreement.url", logoPictureBean.agreementUrl);
        }
        if (!TextUtils.isEmpty(logoPictureBean.isRechargeSucLogin)) {//充值成功后弹出登录
            PrefsUtil.getInstance(mActivity).putString("dz.own.is.recharge.success.login", logoPictureBean.isRechargeSucLogin);
        }

        if (!TextUtils.isEmpty(logoPictureBean.isInitTinker)) {
            PrefsUtil.getInstance(mActivity).putString("dz.is.init.tinker", logoPictureBean.isInitTinker);
        }


        if (!TextUtils.isEmpty(logoPictureBean.comment_login)) {
            PrefsUtil.getInstance(mActivity).putString("dz.comment.need.login", logoPictureBean.comment_login);
        }


        //103接口
        int isVip = logoPictureBean.isVip;
        String commentSum;
        if (!TextUtils.isEmpty(logoPictureBean.commentSum)) {
            commentSum = logoPictureBean.commentSum;
        } else {
            commentSum = "0";
        }
        // VIP flag is stored on every call, and the comment sum falls back to "0" when empty.
        PrefsUtil.getInstance(mActivity).putInt("dz.sp.is.vip", isVip);
        PrefsUtil.getInstance(mActivity).putString("dz.sp.book.comment.sum", commentSum);

        if (!TextUtils.isEmpty(logoPictureBean.myVipUrl)) {
            PrefsUtil.getInstance(logoView.getContext()).putString("dz.sp.my.vip.url", logoPictureBean.myVipUrl);
        }


        if (!TextUtils.isEmpty(logoPictureBean.vipExpiredTime)) {
            PrefsUtil.getInstance(logoView.getContext()).putString("dz.sp.vip.expired.time", logoPictureBean.vipExpiredTime);
        }

        // Logged-in users with a server read count get that value; otherwise the shelf size is
        // used, e.g. 7 books gives "7", 120 gives "99+" and an empty or null shelf gives "0".
        if (PrefsUtil.getInstance(mActivity).isLoggedIn() && !TextUtils.isEmpty(logoPictureBean.readNum)) {
            PrefsUtil.getInstance(mActivity).putString("dz.sp.book.read.sum", logoPictureBean.readNum);
        } else {
            ArrayList shelfBookInfos = BookDbUtil.getShelfBooks(logoView.getContext());
            String sumBookMarks = "0";
            if (shelfBookInfos != null && shelfBookInfos.size() > 0) {
                sumBookMarks = shelfBookInfos.size() > 99 ? "99+" : "" + shelfBookInfos.size();
            }
            PrefsUtil.getInstance(mActivity).putString("dz.sp.book.read.sum", sumBookMarks);
        }
    }


    private void applyRegister(Activity mActivity, RegisterBean registerBean) {
        if (registerBean == null) {
            return;
        }

        // An empty basic URL is filled in on the bean itself from HostUtil.getBaseUrl.
        if (TextUtils.isEmpty(registerBean.basicUrl)) {
            registerBean.basicUrl = HostUtil.getBaseUrl();
        }

        PrefsUtil sp = PrefsUtil.getInstance(mActivity);
        if (!TextUtils.isEmpty(registerBean.userId)) {
            PrefsUtil.getInstance(mActivity).setUserId(registerBean.userId);
            // Right after a new user id is stored, the current pay way is written back and stats
            // are bound to the user.
            sp.setPayWay(sp.getPayWay());
            StatUtil.bindUser(mActivity);
        }
        if (!TextUtils.isEmpty(registerBean.user_avater)) {
            PrefsUtil.getInstance(mActivity).setUserAvatar(registerBean.user_avater);
        }
        if (!TextUtils.isEmpty(registerBean.channelFee)) {
            PrefsUtil.getInstance(mActivity).setChannelFee(registerBean.channelFee);
        }

        // Remaining sum is stored only when both the amount and its price unit are present.
        if (!TextUtils.isEmpty(registerBean.remainSum) && !TextUtils.isEmpty(registerBean.pirceUnit)) {
            PrefsUtil.getInstance(mActivity).setRemainSum(registerBean.remainSum, registerBean.pirceUnit);
        }
        if (!TextUtils.isEmpty(registerBean.phoneNum)) {
            PrefsUtil.getInstance(mActivity).putString("user.bind.phone.num", registerBean.phoneNum);
        }
    }


    /**
     * 设置账户充值赠送等数据
     */
    private void applyAwardAccount(Activity mActivity, AwardAcountBeanInfo awardAcountBeanInfo) {
        if (awardAcountBeanInfo == null) {
            return;
        }

        PrefsUtil sp = PrefsUtil.getInstance(mActivity);
        //充值数据
        sp.putString("dz.show.appraisal.amount", awardAcountBeanInfo.appraisalAmount);
        sp.putString("dz.show.mobile.base.dzticket.amount", awardAcountBeanInfo.dzTicketAmount);
        sp.putString("dz.show.own.amount", awardAcountBeanInfo.ownAmount);
        sp.putString("dz.do.task.share.amount", awardAcountBeanInfo.doTaskAmount);
        // Each login award is stored only when zero or more, so a negative value keeps the earlier
        // one.
        if (awardAcountBeanInfo.loginWxAward >= 0) {
            sp.putInt("dz.login.wx.award", awardAcountBeanInfo.loginWxAward);
        }
        if (awardAcountBeanInfo.loginQQAward >= 0) {
            sp.putInt("dz.login.qq.award", awardAcountBeanInfo.loginQQAward);
        }
        if (awardAcountBeanInfo.loginSinaAward >= 0) {
            sp.putInt("dz.login.sina.award", awardAcountBeanInfo.loginSinaAward);
        }
        if (awardAcountBeanInfo.loginPhoneAward >= 0) {
            sp.putInt("dz.login.phone.award", awardAcountBeanInfo.loginPhoneAward);
        }
        if (awardAcountBeanInfo.loginCmccAward >= 0) {
            sp.putInt("dz.login.cmcc.award", awardAcountBeanInfo.loginCmccAward);
        }

    }

    private void downloadLogoImage(final Activity mActivity, final long startTime, final long endTime, String url, final String action) {
        // Times of the cover already on disk; they are written only by onSuccess, so they always
        // describe the last cover fully downloaded.
        final long storedStartTime = PrefsUtil.getInstance(AppConst.appContext).getLong("sp.logo.time.start", -1L);
        final long storedEndTime = PrefsUtil.getInstance(AppConst.appContext).getLong("sp.logo.time.end", -1L);
        String coverPath = getCoverDir() + getCoverFileName();
        final File cover = new File(coverPath);
        // Same window and a cover file already present means no download: the cached cover is
        // posted with sourceLocal.
        if ((startTime == storedStartTime && endTime == storedEndTime) && cover.exists()) {
            //有对应的本地cover
            alog.trace("getLogoImage 有等时间缓存，跳过");
            postLogoOnUiThread(sourceLocal, "有等时间缓存");
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Bounds are exclusive. Outside the window, or without writable storage, nothing is posted
        // and the start timeout shows the logo.
        if (currentTime <= startTime || currentTime >= endTime || !StorageUtil.isWritable()) {
            return;
        }

        // The old cover is deleted before downloading, so a failed download leaves no file and
        // showLogo falls back to the default image.
        if (FileUtil.exists(coverPath)) {
            FileUtil.delete(coverPath);
        }

        DownloadManager.getInstance().download(activity, false, url, coverPath, new DownloadManager.DownloadListener() {
            @Override
            public void onStart(TaskInfo taskInfo) {

            }

            @Override
            public void onPause(TaskInfo taskInfo) {

            }

            @Override
            public void onWaiting(TaskInfo taskInfo) {

            }

            // The window and action are stored only after the file arrives, keeping them paired
            // with the cover; an empty action leaves the previous actionString in place.
            @Override
            public void onSuccess(String taskId, String url, Object result) {
                //更新保存的期限信息
                PrefsUtil sp = PrefsUtil.getInstance(mActivity);
                sp.putLong("sp.logo.time.start", startTime);
                sp.putLong("sp.logo.time.end", endTime);
                if (!TextUtils.isEmpty(action)) {
                    sp.putString("actionString", action);
                }
                // sourceRemote lets showLogo use the new file, provided no earlier caller has
                // already shown the logo.
                postLogoOnUiThread(sourceRemote, "新下载");
            }

            @Override
            public void onError(TaskInfo taskInfo, Task.DownloadError error) {
                // On failure the logo is posted with sourceLocal; the old cover was deleted, so
                // this normally ends with the default image.
                postLogoOnUiThread(sourceLocal, "下载icon失败");
            }
        });
    }


    /**
     * 给个推的服务端发送 客户端Id
     */
    public void checkGexinStatus(final Context context) {
        // Sends the stored push client id to the server on the background executor and only logs
        // the result; status stays "unKnown" if reading it from the reply throws.
        if (context == null) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context applicationContext = context.getApplicationContext();
                    PrefsUtil prefUtil = PrefsUtil.getInstance(applicationContext);
                    String gexinClientId = prefUtil.getString("gexin.client.id");

                    GeXinResBeanInfo geXinResBean = ApiClient.getInstance(applicationContext).requestGeXin(gexinClientId);

                    String status = "unKnown";
                    try {
                        status = geXinResBean.getPublicBean().getStatus();
                    } catch (Exception e) {
                        alog.printStackTrace(e);
                    }

                    alog.info("GexinSdkDemo: Got ClientID::" + gexinClientId + " status=" + status);
                } catch (Exception e) {
                    alog.printStackTrace(e);
                }
            }
        });
    }


    /**
     * 保存支付渠道下发的内容
     *
     * @param context        context
     * @param payDexBeanInfo 渠道信息
     */
    private void applyPayDex(final Activity context, final PayDexBeanInfo payDexBeanInfo) {
        if (payDexBeanInfo == null) {
            return;
        }
        UtilDzpay sdkUtil = UtilDzpay.getDefault();

        alog.info("PayDexBeanInfo info:" + payDexBeanInfo.toJSONString());
        // The pay channel info is handed to the pay SDK as JSON before the SDK's check-or-download
        // step with argument 10.
        sdkUtil.confMarkSetInfo(payDexBeanInfo.toJSONString());
        sdkUtil.confCheckElseDown(context, 10);
    }


    /**
     * 通知版本更新
     *
     * @param updateAppData 版本更新
     */
    private void postUpdateEvent(UpdateAppBean updateAppData) {
        // Wraps the update data in a Bundle and posts it through postSticky as event 50001
        // addressed to MainShelfFragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("updateData", updateAppData);
        EventBus.getDefault().postSticky(
                new EventMessage(50001, "MainShelfFragment", bundle));

    }

    @Override
    public void handleIntent(Intent intent) {
        // Order of precedence: a non-empty customAppUri extra, then openFrom equal to the app
        // scheme, then the push service, then the intent's data URI.
        if (intent != null) {
            String value = intent.getStringExtra("customAppUri");
            alog.debug("customAppUri:" + value);
            if (!TextUtils.isEmpty(value)) {
                Uri localUri = Uri.parse(value);
                if (localUri != null) {
                    String scheme = localUri.getScheme();
                    String host = localUri.getHost();
                    // Only the app scheme with host calander_web and a non-empty "u" query value
                    // sets goWhere 4 and customUri; other values change nothing.
                    if (activity.getResources().getString(R.string.single_scheme).equals(scheme)) {
                        if ("calander_web".equals(host)) {
                            String paraU = localUri.getQueryParameter("u");
                            if (!TextUtils.isEmpty(paraU)) {
                                goWhere = 4;
                                customUri = paraU;
                            }
                        }

                    }
                }
                // Returns whenever customAppUri is non-empty, even if it matched nothing, so the
                // data URI is then ignored.
                return;
            }

            Uri data = intent.getData();
            String openFrom = intent.getStringExtra("openFrom");
            try {


                if (activity.getResources().getString(R.string.single_scheme).equals(openFrom)) {
                    goWhere = 1;
                    bookId = intent.getStringExtra("goBookId");
                    this.chapterId = intent.getStringExtra("goChapterId");
                } else if (GetTuiIntentService.class.getName().equals(openFrom)) {//个推
                    // A push intent without a goWhere extra defaults to 1.
                    goWhere = intent.getIntExtra("goWhere", 1);
                    bookId = intent.getStringExtra("goBookId");
                    this.chapterId = intent.getStringExtra("goChapterId");
                } else if (data != null) {
                    // Any intent with a data URI marks the source as sourceRemote before its
                    // scheme is checked.
                    source = sourceRemote;
                    String scheme = data.getScheme();
                    String host = data.getHost();
                    String urlString = data.toString();
                    String filePath = data.getPath();

                    String encodePath = data.getEncodedPath();


                    fromLstore = false;
                    if ("books".equals(scheme) && !TextUtils.isEmpty(host)) {
                        bookId = host;
                        goWhere = 2;
                    } else if (activity.getResources().getString(R.string.single_scheme).equals(scheme)
                            && !TextUtils.isEmpty(host)
                            && DeviceUtil.getAppSchemes(activity).contains(activity.getResources().getString(R.string.single_scheme))) {

                        // This branch also requires the app's declared schemes to include the app
                        // scheme, a check isSingleSchemeIntent does not make.
                        alog.trace("cmt---ishugui");
                        TransferHelper.reset();
                        final String bookIdValue = data.getQueryParameter("bookId");
                        if (!TextUtils.isEmpty(bookIdValue)) {
                            // Marks this book id in preferences and, off the calling thread, sends
                            // the sb_01 stat labelled with the id plus the book name if the book
                            // is in the database.
                            PrefsUtil.getInstance(AppConst.appContext).putBoolean("from.h5uri.book.will.open" + bookIdValue, true);
                            AsyncExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String bookName = bookIdValue;
                                    BookInfo bookInfo = BookDbUtil.findBook(AppConst.appContext, bookIdValue);
                                    if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookname)) {
                                        bookName = bookName + bookInfo.bookname;
                                    }
                                    StatUtil.onEventWithLabel(AppConst.appContext, "sb_01", bookName, 1);//h5跳转
                                }
                            });
                        }
                        // getQueryParameter returns null when bookId is missing and "" when it is
                        // present but empty, so only a present-but-empty bookId with a passing
                        // account check skips setting the book below.
                        if (AccountUtil.getInstance().checkAccount(AppConst.appContext) && "".equals(bookIdValue)) {
                            alog.step("cmt--a-3");
                        } else {
                            alog.step("cmt--a-4");
                            bookId = data.getQueryParameter("bookId");
                            this.chapterId = data.getQueryParameter("chapterId");
                            // Only the goto.reader host sets goWhere 1; any other host leaves
                            // goWhere as it was.
                            if ("goto.reader".equalsIgnoreCase(host)) {
                                //表示直接进阅读器
                                goWhere = 1;
                            }
                        }

                    } else if ("openbook".equals(scheme) && !TextUtils.isEmpty(host)) {

                        //来自h5
                        EventBusUtils.getInstance().sendMessage(400003, "type_add_book_from_h5", null);
                        // Keeps the full URI in AppConst and the callFrom value, which
                        // finishWithResult returns.
                        AppConst.h5BookUri = data.toString();
                        callFrom = data.getQueryParameter("callFrom");

                        bookId = data.getQueryParameter("bookId");
                        this.chapterId = data.getQueryParameter("chapterId");
                        // pos is parsed only alongside a chapter id; a missing or non-numeric pos
                        // makes parseLong throw, which is caught and gives -1.
                        if (!TextUtils.isEmpty(this.chapterId)) {
                            String posStr = data.getQueryParameter("pos");
                            try {
                                pos = Long.parseLong(posStr);
                            } catch (Exception e) {
                                pos = -1;
                            }
                        } else {
                            pos = -1;
                        }

                        // Compared without case, so "LSTORE" also sets fromLstore.
                        if ("lstore".equalsIgnoreCase(callFrom)) {
                            fromLstore = true;
                        }
                        // Host mapping: action.reader and action.goto.reader give 1,
                        // action.bookdetail gives 3, any other host gives 2.
                        if ("action.reader".equalsIgnoreCase(host)) {
                            //表示直接进阅读器
                            goWhere = 1;
                        } else if ("action.bookdetail".equalsIgnoreCase(host)) {
                            //表示进详情
                            goWhere = 3;
                        } else if ("action.goto.reader".equalsIgnoreCase(host)) {
                            goWhere = 1;
                        } else {
                            goWhere = 2;
                        }

                        if (!TextUtils.isEmpty(bookId)) {
                            try {
                                ClipboardManager cmb = (ClipboardManager) logoView.getContext().getApplicationContext()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // When a book id came in, a clipboard text starting with "dzClip="
                                // is cleared; any failure, such as an empty clip, is swallowed.
                                String str = String.valueOf(cmb.getPrimaryClip().getItemAt(0).getText());
                                if (str.startsWith("dzClip=")) {
                                    cmb.setText("");
                                }
                            } catch (Throwable th) {

                            }
                        }

                    } else {
                        File cachedFile = new File(urlString);
                        File filepath = new File(filePath);
                        if (cachedFile.exists()) {

                        } else if (filepath.exists()) {
                            cachedFile = filepath;
                        } else {
                            cachedFile = new File(encodePath);
                        }
                        if (cachedFile != null && cachedFile.exists()) {
                            // The file path itself serves as the book id and, below, as the
                            // catalog id and path.
                            String bookid = cachedFile.getPath();
                            BookInfo book = BookDbUtil.findBook(AppConst.appContext, bookid);
                            // An unknown file is inserted as a new book with one catalog entry and
                            // a name taken from stripExtension; a known book is reused unchanged.
                            if (book == null) {
                                book = new BookInfo();
                                book.bookid = bookid;
                                book.time = "" + System.currentTimeMillis();
                                book.bookfrom = 2;
                                book.bookname = stripExtension(cachedFile.getName());
                                book.coverurl = "drawable://2130837509";
                                book.format = 2;
                                book.isdefautbook = 1;
                                book.isAddBook = 2;
                                book.currentCatelogId = bookid;
                                BookDbUtil.insertBook(AppConst.appContext, book);
                                CatelogInfo catelog = new CatelogInfo(bookid,
                                        bookid);
                                catelog.path = bookid;
                                catelog.catelogname = "";
                                catelog.isdownload = "0";
                                BookDbUtil.insertCatelog(AppConst.appContext, catelog);
                            }
                            bookId = bookid;
                            goWhere = 1;
                        }
                    }



                }
            } catch (Exception e) {
                // Fields set before an exception keep their values; the rest keep their defaults.
                alog.printStackTrace(e);
            }
        }
    }


    @Override
    public boolean isSingleSchemeIntent(Intent intent) {
        // Mirrors the app-scheme check in handleIntent: true for the app scheme with a host unless
        // the account check passes and bookId is present but empty.
        if (intent == null) {
            return false;
        }
        boolean singleScheme = false;
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();
            if (activity.getResources().getString(R.string.single_scheme).equals(scheme) && !TextUtils.isEmpty(host)) {
                String bookIdValue = data.getQueryParameter("bookId");
                if (!AccountUtil.getInstance().checkAccount(AppConst.appContext) || !"".equals(bookIdValue)) {
                    singleScheme = true;
                }
            }
        }
        return singleScheme;
    }

    @Override
    public void finishWithResult() {
        Intent retIntent = new Intent();
        if (!TextUtils.isEmpty(callFrom)) {
            retIntent.putExtra("callFrom", callFrom);
        }
        // ChapterId and pos are added only when the book's current catalog entry exists and is
        // available; bookId only when the book is in the database.
        if (!TextUtils.isEmpty(bookId)) {
            BookInfo bookInfo = BookDbUtil
                    .findBook(AppConst.appContext, bookId);
            if (bookInfo != null) {
                CatelogInfo catelogInfo = BookDbUtil.findCatelog(AppConst.appContext, bookInfo.bookid,
                        bookInfo.currentCatelogId);
                if (catelogInfo != null && catelogInfo.isAvailable()) {
                    retIntent.putExtra("ChapterId", bookInfo.currentCatelogId);
                    retIntent.putExtra("pos", catelogInfo.currentPos);
                }
                retIntent.putExtra("bookId", bookId);
            }
        }
        // The result is always RESULT_OK, even when no extras were added.
        activity.setResult(Activity.RESULT_OK, retIntent);
        activity.finish();
    }

    @Override
    public void loadSource() {
        // Overwrites any source handleIntent set, so calling order decides the final value.
        source = AccountUtil.getInstance().getSource(AppConst.appContext);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public long getPos() {
        return pos;
    }

    @Override
    public int getGoWhere() {
        return goWhere;
    }

    @Override
    public String getCustomUri() {
        return customUri;
    }

    @Override
    public boolean isFromLstore() {
        return fromLstore;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public void skipToMain() {
        // Cancelling first keeps onFinish from calling toMain a second time.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        logoView.toMain();
    }

    /**
     * Cuts at the last dot: "novel.txt" gives "novel", "a.b.txt" gives "a.b", ".hidden" gives ""
     * and a name without a dot is returned unchanged.
     */
    public static String stripExtension(String filename) {
        if (filename == null || filename.length() <= 0) {
            return filename;
        }
        int dot = filename.lastIndexOf('.');
        if ((dot > -1) && (dot < filename.length())) {
            return filename.substring(0, dot);
        }
        return filename;
    }

    /**
     * Directory shared by showLogo and downloadLogoImage, so both see the same cover file.
     */
    private String getCoverDir() {
        return StorageUtil.getRootPath() + "/.ishugui/cover/";
    }

    /**
     * File name depends on the device id, so each device id gets its own cover file.
     */
    private String getCoverFileName() {
        return DeviceUtil.getDeviceId(AppConst.appContext) + ".cover";
    }

    /**
     * Counts down the logo time, updating the skip label each tick and moving to the main screen
     * when it ends unless cancelled by onAdClick or skipToMain.
     */
    public class LogoCountDown extends CountDownTimer {

        public boolean skippable = true;

        public LogoCountDown(long millisInFuture, long countDownInterval) {
            // The extra 100 ms makes the first tick show the full seconds, e.g. 3100 ms left gives
            // "3s" where 2999 ms would give "2s".
            super(millisInFuture + 100, countDownInterval);
            // Totals below 4000 ms, i.e. a delay of 3 seconds or less, are passed to the view as
            // not skippable.
            if ((millisInFuture + 100) < 4000L) {
                skippable = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            alog.debug("onTick:" + millisUntilFinished);
            // Whole seconds left come from integer division, e.g. 2450 ms shows "2s".
            logoView.setCountTime(millisUntilFinished / 1000 + "s | 跳过", skippable);
        }

        @Override
        public void onFinish() {
            alog.debug("onFinish");
            // Reached only when the countdown was not cancelled.
            logoView.toMain();
        }
    }
}
