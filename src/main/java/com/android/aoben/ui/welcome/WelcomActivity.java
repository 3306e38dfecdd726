/*
 * Runs the startup splash screen, which checks for a newer build, locates the device and hands its
 * city and coordinates to the home page. On resume, if network and GPS are both on, initStartup
 * prepares the shared map manager and queues the SMS property fetch on showPdHander. A worker
 * thread then compares the server's version with the installed versionName. A newer version goes
 * through versonHandler to an update dialog and download. Otherwise, or after declining or a
 * failed download, location updates start, and each fix is reverse-geocoded. A returned address is
 * parsed into a city by dealWithmyLocation before AsycNextActivity opens the home page.
 */
package com.android.aoben.ui.welcome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.AoBenApplication;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.logic.checkcode.SmsPropLogic;
import com.android.aoben.logic.file.FileDonwloadLogic;
import com.android.aoben.model.DownloadItem;
import com.android.aoben.model.SmsModel;
import com.android.aoben.service.connection.NetOperator;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.MyConnectionUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

/**
 * welcome 第一行加载页面
 */
public class WelcomActivity extends BaseActivity {
    protected static final String TAG = "--WelcomActivity--";

    //定义地址解析类
    private MKSearch mSearch = null;
    /**
     * Degrees from the last fix; the _lbs companions hold the same value times 1e6, truncated to
     * int, as the map search expects (32.0603 becomes 32060300).
     */
    private double latitude;
    private int latitude_lbs;
    private double longitude;
    private int longitude_lbs;
    private String myLocation;
    private String packageName;
    private String nowVersion;
    private String newVersion;

    /**
     * Counts reverse-geocode callbacks that reported an error. After three errors it equals
     * locCount, and the next address callback of any kind exits the process.
     */
    int locCurrent = 0;//当前定位失败次数
    int locCount = 3;//最多允许的定位失败次数

    private AoBenApplication app;
    private BMapManager mapManager;
    private ProgressDialog pd;
    /**
     * Written by the version-check worker thread and read back on that same thread.
     */
    int isUpdate = 0;  // 1::更新    0::不更新
    private LinearLayout progressBarlayout;

    /**
     * These are message codes for showPdHander and (CREAT_DIALOG) versonHandler, kept distinct
     * from the other codes the handlers receive.
     */
    private static final int GETSMSPROP = 1000003;
    private static final int SHOWPDHANDWHAT = 1000002;
    protected static final int CREAT_DIALOG = 1000004;//update
    //对话框
    private AlertDialog ad4TipMsg;
    private AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录当前的活动
        FusionField.currentActivity = this;
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature must be requested before setContentView adds the content, so this line
        // cannot move below the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        //加载对话框
        progressBarlayout = (LinearLayout) findViewById(R.id.ProgressBarlayout);
    }


    /**
     * 检查是否有用升级的新版本
     *
     * @return
     */
    private int yesOrNoUpdataApk() {
        //当前系统名字
        packageName = this.getPackageName();
        //apk当前版本号
        nowVersion = getVerCode(WelcomActivity.this);
        //网上最新的版本号
        newVersion = goToCheckNewVersion();

        // packageName was set first because getVerCode looks up package info by that field. The
        // fetch above blocks on the network, which is why both callers run this method on a worker
        // thread.
        Log.i(TAG, "nowVersion:" + nowVersion + "---newVersion:" + newVersion);
        // Both strings are compared as decimal integers; nowVersion is the versionName. A null or
        // empty newVersion, which a failed fetch yields, means no update, and so does a version
        // that is not a plain integer (such as "1.2").
        if (newVersion != null && newVersion.matches("\\d+") && nowVersion.matches("\\d+") && Integer.parseInt(newVersion) > Integer.parseInt(nowVersion)) {
            if (Integer.parseInt(newVersion) > Integer.parseInt(nowVersion)) {
                // For example, a server value "12" against an installed "11" returns 1, which
                // makes the worker post CREAT_DIALOG.
                return 1;
            }
        }
        return 0;
    }

    /**
     * 检查更新
     *
     * @return 网上服务器上的最新版本号
     */
    private String goToCheckNewVersion() {
        Log.i(TAG, "goToCheckNewVersion");
        // Yields the response's lines joined with no separator, so "12" followed by a newline
        // becomes "12". Any failure yields the text read so far, usually empty, and never null.
        String newVerxion = getURLContent("http://203.0.113.10/update.txt");
        Log.i(TAG, "newVerxion:" + newVerxion);
        return newVerxion;
    }


    /***
     * 获取版本号
     *
     * @param context
     * @return
     */
    private String getVerCode(Context context) {
        int verCode = 0;
        String verName = null;
        try {
            // Only versionName is returned; versionCode is logged. If the package is not found,
            // both stay at their defaults and null is returned.
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "no");
        }
        Log.i(TAG, "verCode" + verCode + "===verName" + verName);
        return verName;
    }

    /**
     * 处理判断是否需要更新的消息
     *
     * @param nowVersion
     * @param newVersion
     */
    private void doNewVersionUpdate(String nowVersion, String newVersion) {
        //新增版本更新功能
        Dialog dialog = new AlertDialog.Builder(WelcomActivity.this).setTitle(AoBenUtil.getResouceStr(R.string.version_update_msg)).setMessage(AoBenUtil.getResouceStr(R.string.version_update)).setPositiveButton(AoBenUtil.getResouceStr(R.string.update_yes),

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // pd is created only here, and the download cases of versonHandler update
                        // or dismiss it, so they depend on the user having taken this path.
                        pd = new ProgressDialog(WelcomActivity.this);
                        pd.setTitle("正在下载");
                        pd.setMessage("请稍候...");
                        pd.setCancelable(false);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.show();

                        // Any previous archive is removed first, and the download is started only
                        // when the delete reports true.
                        boolean deleted = FileHelper.deleteFile("/sdcard/aoben/" + FusionField.UPDATE_FILE_NAME);
                        Log.i(TAG, "" + deleted);
                        if (deleted) {
                            // Progress, failure and success for this download come back as
                            // messages on versonHandler.
                            download(FusionField.UPDATE_FILE_NAME, ServerInfo.APKDOWNLOADURL, versonHandler, "/sdcard/aoben/", false, 1, null);
                        }
                    }
                }).setNegativeButton(AoBenUtil.getResouceStr(R.string.update_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Declining resumes the normal start: the progress layout shows again and location
                // updates begin, as in the no-update branch of the worker thread.
                dialog.dismiss();
                progressBarlayout.setVisibility(View.VISIBLE);

                mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
                mapManager.start();
            }
        }).create();// 创建
        // 显示对话框  

        dialog.show();
    }

    /**
     * 下载的安装包须与当前应用包名及签名一致
     */
    private boolean isSignedAsInstalled(PackageManager pm, PackageInfo archiveInfo) {
        // An archive is rejected when it carries no signatures or names a package other than this
        // app's.
        if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, so count and order
            // must both match the installed package.
            return current.signatures != null && Arrays.equals(current.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void download(String filename, String urlStr, Handler handler, String path, boolean isNeedBitMap, int where, SharedPreferences shareP) {
        // The filename argument is not used; the call always passes FusionField.UPDATE_FILE_NAME,
        // the name the install step later reads back.
        FileDonwloadLogic.getInstance().downloadUpdateFile(FusionField.UPDATE_FILE_NAME, urlStr, handler, path, where, isNeedBitMap, shareP);
    }

    private void initStartup() {
        //获取地图管理器
        app = (AoBenApplication) this.getApplication();
        // The map manager lives on the application object. It is created and initialised with the
        // app key only when absent, then stored back so later resumes reuse it.
        mapManager = app.mBMapMan;
        if (mapManager == null) {
            mapManager = new BMapManager(this.getApplication());
            app.mBMapMan = mapManager;
            mapManager.init(app.mStrKey, new AoBenApplication.MyGeneralListener());

        }
        //启动定位
        mapManager.start();
        //解析黄页信息
        showPdHander.sendEmptyMessage(SHOWPDHANDWHAT);
        showPdHander.sendEmptyMessage(GETSMSPROP);

        //设置设备信息
        AoBenUtil.getDeviceInfo(this);

        //创建目录
        File saveFileDir = new File("/sdcard/aoben/");
        // The update download and install step read and write this directory.
        if (!saveFileDir.exists()) {
            saveFileDir.mkdirs();
        }
    }

    private Handler versonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FusionCode.DOWN_PROCESSING:
                    //下载进度
                    DownloadItem item = (DownloadItem) msg.obj;
                    // The multiplication is done in long so large files do not overflow int; for
                    // example, 512000 of 2048000 bytes gives 25.
                    int percent = (int) (item.downLen * 100L / item.fileSize);
                    pd.setMessage("下载中 " + percent + "%");
                    break;

                case FusionCode.DOWN_FAIL:
                case FusionCode.NETWORK_ERROR:
                    // the download failed: its progress closes and the start goes on to locate, as
                    // when the update is declined
                    pd.dismiss();
                    WelcomActivity.this.showTipMsgDialog(WelcomActivity.this.getString(R.string.network_error));
                    progressBarlayout.setVisibility(View.VISIBLE);
                    mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
                    mapManager.start();
                    break;

                // Handled like a failed download, but with the timeout message.
                case FusionCode.NETWORK_TIMEOUT_ERROR:
                    pd.dismiss();
                    WelcomActivity.this.showTipMsgDialog(WelcomActivity.this.getString(R.string.network_timeout));
                    progressBarlayout.setVisibility(View.VISIBLE);
                    mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
                    mapManager.start();
                    break;

                case FusionCode.DOWN_SUCCESS:
                    //下载完成，安装新版本
                    pd.dismiss();//关闭dialog
                    PackageManager pm = FusionField.currentActivity.getPackageManager();
                    // GET_SIGNATURES is needed so isSignedAsInstalled has signatures to compare.
                    // The installer intent is started only when the archive parses and matches.
                    PackageInfo info = pm.getPackageArchiveInfo("/sdcard/aoben/" + FusionField.UPDATE_FILE_NAME, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

                    if (info != null && isSignedAsInstalled(pm, info)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file:///sdcard/aoben/" + FusionField.UPDATE_FILE_NAME), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                    break;

                // The worker thread sends this code so the update dialog is built on the main
                // thread.
                case WelcomActivity.CREAT_DIALOG:
                    progressBarlayout.setVisibility(View.GONE);
                    doNewVersionUpdate(nowVersion, newVersion);
                    break;
            }
        }
    };
    /**
     * 接收消息的handler
     */
    Handler showPdHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Network errors, timeouts and any code not listed close the layout and end the
            // process. Only the listed SMS property codes and the show request avoid that.
            switch (msg.what) {
                case FusionCode.NETWORK_ERROR:
                    closeDialog();
                    exitApp();
                    break;
                case FusionCode.NETWORK_TIMEOUT_ERROR:
                    closeDialog();
                    exitApp();
                    break;
                case SHOWPDHANDWHAT:
                    showDialog();
                    break;
                // A failed reply is consumed without action, which keeps it out of the exiting default.
                case FusionCode.GETSMSPRO_FAIL:
                    break;
                case GETSMSPROP:
                    // This handler is passed as the reply target, so the GETSMSPRO_* results come
                    // back to this same switch.
                    SmsPropLogic.getInstance().getSmsProp(showPdHander);//获取黄页
                    break;
                case FusionCode.GETSMSPRO_SUCCESS:
                    //黄页数据解析成功
                    FusionField.smsParam = (SmsModel) msg.obj;
                    break;
                default:
                    closeDialog();
                    exitApp();
                    break;
            }
        }
    };
    /**
     * 关闭提示信息对话框
     */
    private Handler handler4TipMsgToast = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 is sent by showTipMsgDialog with a 2000 ms delay, so each tip closes
                // about two seconds after it appears.
                case 1:
                    closeTipMsgDialog();
                    break;
                default:
                    break;

            }
        }
    };

    private void showTipMsgDialog(String msmStr) {
        // The dialog is built once and reused on later calls, so the builder made on later calls
        // goes unused.
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        if (ad4TipMsg == null) {
            ad4TipMsg = builder.create();
        }
        ad4TipMsg.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);


        View view = inflater.inflate(R.layout.my_tip_toast, null);
        TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
        msm.setText(msmStr);
        // The custom view is put on the window after show() so it replaces the dialog's own
        // layout. If the tip is already showing, the new text is not displayed and no close is
        // scheduled.
        if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
            ad4TipMsg.show();
            ad4TipMsg.getWindow().setContentView(view);
            handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void closeTipMsgDialog() {
        if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
            ad4TipMsg.dismiss();
        }
    }

    /**
     * 打开对话框
     */
    private void showDialog() {
        progressBarlayout.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭对话框
     */
    protected void closeDialog() {
        // Guarded because closeDialog is also reached from handler and listener callbacks.
        if (progressBarlayout != null) {
            progressBarlayout.setVisibility(View.GONE);
        }


    }

    /**
     * 初始化MKSearch, 注册事件监听
     */
    private void initMKSearch(AoBenApplication app) {
        Log.i(TAG, "----initMKSearch---");
        // Binds the search to app.mBMapMan, which initStartup set. Only the POI and address
        // callbacks below do any work.
        mSearch.init(app.mBMapMan, new MKSearchListener() {
            /**
             * 方位查询结果
             */
            public void onGetPoiResult(MKPoiResult res, int type, int error) {
                if (error != 0 || res == null) {
                    Toast.makeText(WelcomActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (res != null) {
                        if (res.getCurrentNumPois() > 0) {
                            //取第一个POI的坐标
                            GeoPoint ptGeo = res.getAllPoi().get(0).pt;
                            // The E6 integer coordinates are divided by 1e6 to print degrees.
                            String strInfo = String.format("纬度：%f 经度：%f\r\n", ptGeo.getLatitudeE6() / 1e6, ptGeo.getLongitudeE6() / 1e6);
                            strInfo += "\r\n附近有：";
                            for (int i = 0; i < res.getAllPoi().size(); i++) {
                                strInfo += res.getAllPoi().get(i).name + ";";
                            }
                            Toast.makeText(WelcomActivity.this, strInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res,int arg1) {

            }

            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
            }

            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
                Log.i(TAG, "----error---" + error);
                Log.i(TAG, "----res---" + res);

                // Once three errors have been counted, this callback ends the process before the
                // result is even looked at.
                if (locCurrent == locCount) {
                    closeDialog();
                    exitApp();

                } else {
                    // An error only increments the counter; a non-null result in the same callback
                    // is still processed below.
                    if (error != 0) {
                        locCurrent = locCurrent + 1;
                        Log.i(TAG, "locCurrent=" + locCurrent);
                        Toast.makeText(WelcomActivity.this, "获取位置信息失败,正在重新获取,请稍等", Toast.LENGTH_SHORT).show();
                    }
                    if (res != null) {
                        String strInfo = String.format("纬度：%f 经度：%f\r\n", res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);
                        Log.i(TAG, "strInfo=" + strInfo);
                        myLocation = res.strAddr;
                        Log.i(TAG, "myLocation=" + myLocation);

                        // dealWithmyLocation always returns a value ending in 市, so whenever res
                        // is non-null the layout closes and the home-page task starts.
                        String currentCity = dealWithmyLocation();
                        if (!(currentCity == null || ("").equals(currentCity))) {
                            closeDialog();
                            AsycNextActivity as = new AsycNextActivity();
                            as.execute();
                        }
                    }
                }
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

            }

        });
    }


    @Override
    protected void onPause() {
        Log.i(TAG, "---onPause--");
        // Updates stop only when network and GPS are still on, the same conditions under which
        // onResumeAction started them.
        if (mapManager != null && MyConnectionUtil.isConn(getApplicationContext()) && MyConnectionUtil.isGPSOpen(getApplicationContext())) {
            mapManager.getLocationManager().removeUpdates(mLocationListener);
            mapManager.stop();
        }
        super.onPause();
    }

    /**
     * 定位监听
     */
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                // For example, a latitude of 32.0603 gives 32060300, the E6 form GeoPoint takes.
                latitude_lbs = (int) (latitude * 1E6);
                longitude = location.getLongitude();
                longitude_lbs = (int) (longitude * 1E6);


                String strLog = String.format("您当前的位置:\r\n" +
                                "纬度:%f\r\n" +
                                "经度:%f",
                        latitude, longitude);
                Log.i(TAG, strLog);
                // Each fix creates and initialises a fresh MKSearch. The reverse-geocode result
                // arrives in onGetAddrResult.
                mSearch = new MKSearch();
                initMKSearch(app);
                //定位经度用来，反向地址解析
                mSearch.reverseGeocode(new GeoPoint(latitude_lbs, longitude_lbs));
            }
        }
    };

    /**
     * 跳转到首页
     */
    private class AsycNextActivity extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... arg0) {
            // Runs on the task's background thread, so NetOperator's blocking work stays off the
            // main thread.
            NetOperator netOp = new NetOperator();
            netOp.operator();
            Bundle bundle = new Bundle();
            // Despite the _lbs keys, the values are the plain degree doubles as strings, such as
            // "118.7969".
            bundle.putString("longitude_lbs", longitude + "");
            bundle.putString("latitude_lbs", latitude + "");

            // Longitude goes to Lbsx and latitude to Lbsy.
            FusionField.Lbsx = longitude + "";
            FusionField.Lbsy = latitude + "";

            jumpToPage(HomeBottomActivity.class, bundle, true);
            return null;
        }
    }

    @Override
    protected void onResume() {
        // The startup checks run before super.onResume, each time the screen resumes.
        onResumeAction();
        super.onResume();
    }

    private void onResumeAction() {
        Log.i(TAG, "---onResume--");
        // Both branches do the same work, so every resume with network and GPS on re-runs
        // initStartup and starts a new version-check thread. Otherwise the settings prompts are
        // shown instead.
        if (mapManager != null) {

            if (MyConnectionUtil.isConn(getApplicationContext())) {
                if (MyConnectionUtil.isGPSOpen(getApplicationContext())) {
                    // initStartup sets mapManager, which the worker thread below dereferences.
                    initStartup();
                    //判断是否更新升级操作
                    new Thread() {
                        @Override
                        public void run() {
                            isUpdate = yesOrNoUpdataApk();
                            Log.i(TAG, "update-------" + isUpdate);
                            if (isUpdate == 0) {
                                // The listener registered here produces fixes that lead to the
                                // reverse geocode and then the home page.
                                mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
                                mapManager.start();
                            } else {
                                versonHandler.sendEmptyMessage(CREAT_DIALOG);//发送是否需要更新软件
                            }
                        }
                    }.start();

                } else {
                    //GPS未打开，提示设置
                    MyConnectionUtil.setGPSMethod(this);
                }

            } else {
                //不允许使用wifi和GPRS的判断
                MyConnectionUtil.setNetworkMethod(this);
            }

        } else {
            // Reached on a first launch, before initStartup has given the activity a map manager.
            Log.i(TAG, "---mapManager is null--");
            if (MyConnectionUtil.isConn(getApplicationContext())) {
                if (MyConnectionUtil.isGPSOpen(getApplicationContext())) {
                    initStartup();
                    //判断是否更新升级操作
                    new Thread() {
                        @Override
                        public void run() {
                            isUpdate = yesOrNoUpdataApk();
                            Log.i(TAG, "update-------" + isUpdate);
                            if (isUpdate == 0) {
                                mapManager.getLocationManager().requestLocationUpdates(mLocationListener);
                                mapManager.start();
                            } else {
                                versonHandler.sendEmptyMessage(CREAT_DIALOG);//发送是否需要更新软件
                            }
                        }
                    }.start();

                } else {
                    //GPS未打开，提示设置
                    MyConnectionUtil.setGPSMethod(this);
                }

            } else {
                //不允许使用wifi和GPRS的判断
                MyConnectionUtil.setNetworkMethod(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down hides the layout, finishes the activity and sends kill -9 to this process.
        // The event is then still passed to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                //返回键
                case KeyEvent.KEYCODE_BACK:
                    closeDialog();
                    this.finish();
                    try {
                        Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //地址中城市之后的部分
    private String loc;

    public String dealWithmyLocation() {
        String tempCurrentCity;
        // Example: "江苏省南京市玄武区" has 市 at index 5, above 3, so the city is taken after 省 (index 2),
        // giving "南京", with "玄武区" as loc. With no 省, j is -1 and the city starts at index 0, as in
        // "乌鲁木齐市…".
        if (myLocation != null && myLocation.contains("市")) {
            int i = myLocation.indexOf("市");
            if (i != -1 && i > 3) {
                int j = myLocation.indexOf("省");
                tempCurrentCity = myLocation.substring(j + 1, i);
                loc = myLocation.substring(i + 1, myLocation.length());
            } else {
                // This branch is reached when 市 is at index 0 to 3; for example, "南京市鼓楼区" gives
                // "南京". An address without 市 takes the default city below.
                tempCurrentCity = myLocation.substring(0, i);
                loc = myLocation.substring(i + 1, myLocation.length());
            }
        } else {
            // A null address, or one without 市, falls back to a fixed default city and area.
            tempCurrentCity = "南京";
            loc = "南京南站";
        }
        // The city is stored with 市 appended in both static fields that other screens read.
        FusionField.city = tempCurrentCity + "市";
        Constant.CURRENTCITY = FusionField.city;
        Log.i(TAG, "当前城市定位:" + FusionField.city);
        return FusionField.city;
    }

    private void exitApp() {
        killProcess();
    }

    /**
     * 结束程序
     */
    public void killProcess() {
        this.finish();
        try {
            this.finish();
            // Sends kill -9 for this process's own pid, so it ends even if finish() has not
            // completed.
            Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网站内容
     *
     * @param urlStr
     * @return
     */
    public static String getURLContent(String urlStr) {
        URL url = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader in = null;
        try {
            // Lines are read as UTF-8 and appended without newlines. Every exception is swallowed,
            // and the reader is closed in finally whether or not reading succeeded.
            url = new URL(urlStr);
            in = new BufferedReader(new InputStreamReader(
                    url.openStream(), "UTF-8"));
            String tempLine = null;
            while ((tempLine = in.readLine()) != null) {
                sb.append(tempLine);
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        String result = sb.toString();
        Log.i(TAG, result);

        return result;
    }
}
