/*
 * Builds the large floating connection panel for a gamepad. It is a 360 x 150 dp rounded box with
 * a top row of four tappable tiles split by thin dividers: a BLE tile labelled GCM, HID, SPP and
 * hide. Below the tiles sit a status line and a small button that opens the system Bluetooth
 * settings. The constructor loads tile icons from assets and marks at most one tile as
 * recommended, based on BLE support, MyWindowManager.isHIDSupport and
 * FloatWindowConfig.getRecommendHID(). It also wires clicks that call BluetoothInstance to connect
 * or disconnect, or that swap this panel for the small window. Connection state lives in static
 * flags on MyWindowManager, which updateConnInfo reads to relabel tiles and status, called only
 * from the HID-list callback started in the constructor.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A vertical LinearLayout whose whole child tree is created in code in the constructor; nothing is
 * inflated from XML, and the text views that change later are not stored in fields but captured by
 * the HID-list listener and passed to updateConnInfo.
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * Set once in the constructor and used there to open the icon PNGs from the app's assets
     * folder.
     */
    private AssetManager assetManager;

    /**
     * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before the
     * int cast, which rounds positive values to nearest: 360 dp at density 2.0 gives 720.5 and
     * then 720, and 1 dp at density 0.75 gives 1.25 and then 1 rather than 0. For negatives the
     * cast truncates toward zero, so -5 dp at density 2.0 gives -9.5 and then -9, not -10.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public FloatWindowBigView(final Context context) {
        super(context);
        // Colour shared by all four divider views; it is parsed again for each one.
        String splitColor = "#38D9DED9";
        this.assetManager = context.getAssets();
        this.setOrientation(LinearLayout.VERTICAL);
        // Declared outside the try because it is used both for this view's own layout params and,
        // after the try block, for viewWidth and viewHeight.
        LinearLayout.LayoutParams wraParams = new LinearLayout.LayoutParams(dip2px(context, 360), dip2px(context, 150));
        // The streams are declared before the try so the close blocks after it can reach them; any
        // that stay null because an earlier open threw are absorbed by those blocks.
        InputStream inputStreamhid = null;
        InputStream inputStreamspp = null;
        InputStream inputStreamhelp = null;
        InputStream inputStreamhide = null;
        InputStream inputStreamopenblue = null;
        try {
            // If any asset is missing, open throws and control jumps to the catch, so no layout
            // params, background, children or listeners get set and the panel stays an empty view.
            inputStreamhid = assetManager.open("gamesir_conn_hid.png");
            inputStreamspp = assetManager.open("gamesir_conn_spp.png");
            inputStreamhelp = assetManager.open("gamesir_conn_help.png");
            inputStreamhide = assetManager.open("gamesir_conn_hide.png");
            inputStreamopenblue = assetManager.open("gamesir_bluetoothsetting.png");
            setLayoutParams(wraParams);
            GradientDrawable wrapDrawable = new GradientDrawable();
            wrapDrawable.setShape(GradientDrawable.RECTANGLE);
            wrapDrawable.setColor(Color.parseColor("#C0211b1a"));
            // This radius and the tile radii below are raw pixels, not dp; the end tiles use the
            // same 20 px on their outer top corners.
            wrapDrawable.setCornerRadius(20);
            wrapDrawable.setStroke(dip2px(context, 1), Color.parseColor("#FFEBEBEB"));
            FloatWindowBigView.this.setBackground(wrapDrawable);
            LinearLayout topLayout = new LinearLayout(context);
            LinearLayout.LayoutParams topLayoutParams = new
                    LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 100));
            topLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLayout.setGravity(Gravity.CENTER);

            GradientDrawable leftDrawable = new GradientDrawable();
            leftDrawable.setShape(GradientDrawable.RECTANGLE);
            // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so this rounds only the top-left corner and rightDrawable rounds only
            // the top-right, where the first and last tiles meet the panel's outer corners.
            leftDrawable.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0});
            leftDrawable.setColor(Color.parseColor("#FFFD8900"));
            GradientDrawable centerDrawable = new GradientDrawable();
            centerDrawable.setShape(GradientDrawable.RECTANGLE);
            centerDrawable.setColor(Color.parseColor("#FFFD8900"));
            GradientDrawable rightDrawable = new GradientDrawable();
            rightDrawable.setShape(GradientDrawable.RECTANGLE);
            rightDrawable.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
            rightDrawable.setColor(Color.parseColor("#FFFD8900"));

            // Each selector lists only the pressed, focused and selected states and has no default
            // entry, so a tile draws no background while idle and shows the orange fill only while
            // one of those states holds.
            StateListDrawable layout_selector1 = new StateListDrawable();
            layout_selector1.addState(new int[]{android.R.attr.state_pressed},
                    leftDrawable);
            layout_selector1.addState(new int[]{android.R.attr.state_focused},
                    leftDrawable);
            layout_selector1.addState(new int[]{android.R.attr.state_selected},
                    leftDrawable);
            StateListDrawable layout_selector2 = new StateListDrawable();
            layout_selector2.addState(new int[]{android.R.attr.state_pressed},
                    centerDrawable);
            layout_selector2.addState(new int[]{android.R.attr.state_focused},
                    centerDrawable);
            layout_selector2.addState(new int[]{android.R.attr.state_selected},
                    centerDrawable);
            // The HID and SPP tiles both use the square-cornered centre drawable, each through its
            // own selector object, so each view keeps its own drawable state.
            StateListDrawable layout_selector3 = new StateListDrawable();
            layout_selector3.addState(new int[]{android.R.attr.state_pressed},
                    centerDrawable);
            layout_selector3.addState(new int[]{android.R.attr.state_focused},
                    centerDrawable);
            layout_selector3.addState(new int[]{android.R.attr.state_selected},
                    centerDrawable);
            StateListDrawable layout_selector4 = new StateListDrawable();
            layout_selector4.addState(new int[]{android.R.attr.state_pressed},
                    rightDrawable);
            layout_selector4.addState(new int[]{android.R.attr.state_focused},
                    rightDrawable);
            layout_selector4.addState(new int[]{android.R.attr.state_selected},
                    rightDrawable);


            // First tile: the BLE connection, labelled GCM in its texts, at the left edge of the
            // top row.
            LinearLayout connhelpLayout = new LinearLayout(context);
            LinearLayout.LayoutParams connhelpLayoutParams = new
                    LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width 0 with weight 1 on all four tiles splits the row's width left over after the
            // three 1 dp dividers equally between them.
            connhelpLayoutParams.weight = 1;
            connhelpLayout.setGravity(Gravity.CENTER);
            connhelpLayout.setClickable(true);
            connhelpLayout.setOrientation(LinearLayout.VERTICAL);

            connhelpLayout.setBackground(layout_selector1);
            TextView connhelp_text = new TextView(context);
            LinearLayout.LayoutParams connhelp_textParams = new
                    LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            connhelp_text.setTextColor(Color.WHITE);
            // The ids 10004, 10001, 10002 and 10003 go to the BLE, HID and SPP labels and the
            // status line; nothing in this class looks views up by id.
            connhelp_text.setId(10004);
            connhelp_text.setText("连接");
            connhelp_text.setGravity(Gravity.CENTER);
            ImageView connhelp_img = new ImageView(context);
            LinearLayout.LayoutParams connhelp_imgParams = new
                    LinearLayout.LayoutParams
                    (dip2px(context, 60), dip2px(context, 40));
            connhelp_img.setBackground(inputStream2Drawable(inputStreamhelp));
            // Without BLE hardware the tile is disabled, so its click listener below does not
            // fire, and its label says GCM is unsupported. With BLE it gets the red recommendation
            // badge and switches to CENTER_HORIZONTAL, so badge, icon and label stack from the top
            // rather than being centred as a group.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                //不支持蓝牙ble功能
                connhelpLayout.setEnabled(false);
                connhelpLayout.setGravity(Gravity.CENTER);
                connhelp_text.setText("不支持GCM");
            } else {
                GradientDrawable recommendDrawable = new GradientDrawable();
                recommendDrawable.setShape(GradientDrawable.RECTANGLE);
                recommendDrawable.setColor(Color.parseColor("#C0FF0000"));
                recommendDrawable.setCornerRadius(20);
                TextView connhelp_recommend_text = new TextView(context);
                LinearLayout.LayoutParams connhelp_recommend_textParams = new
                        LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                connhelp_recommend_textParams.gravity = 53;
                connhelp_recommend_textParams.rightMargin = dip2px(context, 8);
                connhelp_recommend_textParams.topMargin = dip2px(context, 8);
                // The negative bottom margin pulls the icon below up into the badge's space;
                // through dip2px, -5 dp is -9 px at density 2.0.
                connhelp_recommend_textParams.bottomMargin = dip2px(context, -5);
                connhelp_recommend_text.setTextColor(Color.WHITE);
                connhelp_recommend_text.setText("推荐");
                connhelp_recommend_text.setTextSize(10);
                // Padding and corner radius here are raw pixels while the margins go through
                // dip2px, and setTextSize(10) is in sp, so the badge's padding does not scale with
                // density.
                connhelp_recommend_text.setPadding(15, 3, 15, 3);
                connhelp_recommend_text.setBackground(recommendDrawable);
                connhelpLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                connhelpLayout.addView(connhelp_recommend_text, connhelp_recommend_textParams);
            }
            connhelpLayout.addView(connhelp_img, connhelp_imgParams);
            connhelpLayout.addView(connhelp_text, connhelp_textParams);

            LinearLayout connhidLayout = new LinearLayout(context);
            LinearLayout.LayoutParams connhidLayoutParams = new
                    LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT);
            connhidLayoutParams.weight = 1;
            // The gravity mirrors the badge condition further down: CENTER_HORIZONTAL only when
            // this tile gets the badge (no BLE, HID recommended by config and supported), CENTER
            // otherwise; the first and last branches give the same result.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                //支持蓝牙ble功能
                connhidLayout.setGravity(Gravity.CENTER);
            } else if (FloatWindowConfig.getRecommendHID() && MyWindowManager.isHIDSupport) {
                connhidLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                connhidLayout.setGravity(Gravity.CENTER);
            }
            connhidLayout.setClickable(true);
            connhidLayout.setOrientation(LinearLayout.VERTICAL);
            connhidLayout.setBackground(layout_selector2);
            TextView connhid_text = new TextView(context);
            LinearLayout.LayoutParams connhid_textParams = new
                    LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            connhid_text.setTextColor(Color.WHITE);
            connhid_text.setId(10001);
            connhid_text.setText("连接");
            connhid_text.setGravity(Gravity.CENTER);
            ImageView connhid_img = new ImageView(context);
            LinearLayout.LayoutParams connhid_imgParams = new
                    LinearLayout.LayoutParams
                    (dip2px(context, 60), dip2px(context, 40));
            connhid_img.setBackground(inputStream2Drawable(inputStreamhid));
            // The badge goes on the HID tile only when BLE is absent and HID is both recommended
            // and supported. When there is no BLE and HID is supported but not recommended, no
            // tile gets a badge.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && FloatWindowConfig.getRecommendHID() && MyWindowManager.isHIDSupport) {
                GradientDrawable recommendDrawable = new GradientDrawable();
                recommendDrawable.setShape(GradientDrawable.RECTANGLE);
                recommendDrawable.setColor(Color.parseColor("#C0FF0000"));
                recommendDrawable.setCornerRadius(20);
                TextView connhid_recommend_text = new TextView(context);
                LinearLayout.LayoutParams connhid_recommend_textParams = new
                        LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                connhid_recommend_textParams.gravity = 53;
                connhid_recommend_textParams.rightMargin = dip2px(context, 8);
                connhid_recommend_textParams.topMargin = dip2px(context, 8);
                connhid_recommend_textParams.bottomMargin = dip2px(context, -5);
                connhid_recommend_text.setTextColor(Color.WHITE);
                connhid_recommend_text.setText("推荐");
                connhid_recommend_text.setTextSize(10);
                connhid_recommend_text.setPadding(15, 3, 15, 3);
                connhid_recommend_text.setBackground(recommendDrawable);
                connhidLayout.addView(connhid_recommend_text, connhid_recommend_textParams);
            }
            connhidLayout.addView(connhid_img, connhid_imgParams);
            connhidLayout.addView(connhid_text, connhid_textParams);

            LinearLayout connsppLayout = new LinearLayout(context);
            LinearLayout.LayoutParams connsppLayoutParams = new
                    LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT);
            connsppLayoutParams.weight = 1;

            // Same pattern as the HID tile: CENTER_HORIZONTAL only in the case that adds the SPP
            // badge below, that is, with neither BLE nor HID support.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                //支持蓝牙ble功能
                connsppLayout.setGravity(Gravity.CENTER);
            } else if (!MyWindowManager.isHIDSupport) {
                //设备不支持HID连接
                connsppLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                connsppLayout.setGravity(Gravity.CENTER);
            }
            connsppLayout.setClickable(true);
            connsppLayout.setOrientation(LinearLayout.VERTICAL);

            connsppLayout.setBackground(layout_selector3);
            TextView connspp_text = new TextView(context);
            LinearLayout.LayoutParams connspp_textParams = new
                    LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            connspp_text.setTextColor(Color.WHITE);
            connspp_text.setId(10002);
            connspp_text.setText("连接");
            connspp_text.setGravity(Gravity.CENTER);
            ImageView connspp_img = new ImageView(context);
            LinearLayout.LayoutParams connspp_imgParams = new
                    LinearLayout.LayoutParams
                    (dip2px(context, 60), dip2px(context, 40));
            connspp_img.setBackground(inputStream2Drawable(inputStreamspp));
            // SPP is recommended only as the fallback when the device has neither BLE nor HID
            // support; together with the two earlier checks, this puts the badge on at most one
            // tile.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !MyWindowManager.isHIDSupport) {
                //不支持蓝牙ble功能
                GradientDrawable recommendDrawable = new GradientDrawable();
                recommendDrawable.setShape(GradientDrawable.RECTANGLE);
                recommendDrawable.setColor(Color.parseColor("#C0FF0000"));
                recommendDrawable.setCornerRadius(20);
                TextView connspp_recommend_text = new TextView(context);
                LinearLayout.LayoutParams connspp_recommend_textParams = new
                        LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                connspp_recommend_textParams.gravity = 53;
                connspp_recommend_textParams.rightMargin = dip2px(context, 8);
                connspp_recommend_textParams.topMargin = dip2px(context, 8);
                connspp_recommend_textParams.bottomMargin = dip2px(context, -5);
                connspp_recommend_text.setTextColor(Color.WHITE);
                connspp_recommend_text.setText("推荐");
                connspp_recommend_text.setTextSize(10);
                connspp_recommend_text.setPadding(15, 3, 15, 3);
                connspp_recommend_text.setBackground(recommendDrawable);
                connsppLayout.addView(connspp_recommend_text, connspp_recommend_textParams);
            }
            connsppLayout.addView(connspp_img, connspp_imgParams);
            connsppLayout.addView(connspp_text, connspp_textParams);

            // Last tile: it has no badge and no id, and its click closes this panel.
            LinearLayout connhideLayout = new LinearLayout(context);
            LinearLayout.LayoutParams connhideLayoutParams = new
                    LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT);
            connhideLayoutParams.weight = 1;
            connhideLayout.setGravity(Gravity.CENTER);
            connhideLayout.setClickable(true);
            connhideLayout.setOrientation(LinearLayout.VERTICAL);

            connhideLayout.setBackground(layout_selector4);
            TextView connhide_text = new TextView(context);
            LinearLayout.LayoutParams connhide_textParams = new
                    LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            connhide_text.setTextColor(Color.WHITE);
            connhide_text.setText("隐藏");
            connhide_text.setGravity(Gravity.CENTER);
            ImageView connhide_img = new ImageView(context);
            LinearLayout.LayoutParams connhide_imgParams = new
                    LinearLayout.LayoutParams
                    (dip2px(context, 60), dip2px(context, 40));
            connhide_img.setBackground(inputStream2Drawable(inputStreamhide));

            connhideLayout.addView(connhide_img, connhide_imgParams);
            connhideLayout.addView(connhide_text, connhide_textParams);

            // Bottom 50 dp strip: a RelativeLayout, so the settings button can sit at the right
            // edge, vertically centred, while the status text fills the whole strip and centres
            // its own text.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams relativeLayoutParams = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 50));
            ImageButton open_sys_bluetooth = new ImageButton(context);
            RelativeLayout.LayoutParams btnLayoutParams = new
                    RelativeLayout.LayoutParams(dip2px(context, 16), dip2px(context, 16));
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            btnLayoutParams.rightMargin = dip2px(context, 10);
            open_sys_bluetooth.setBackground(inputStream2Drawable(inputStreamopenblue));
            // Removes this panel before launching the system Bluetooth settings screen.
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // starting an activity from a non-Activity context without it throws.
            open_sys_bluetooth.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWindowManager.removeBigWindow(context);
                    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            relativeLayout.addView(open_sys_bluetooth, btnLayoutParams);
            TextView conn_log = new TextView(context);
            conn_log.setId(10003);
            // Initial prompt; updateConnInfo overwrites it only when some connection flag is true,
            // so with nothing connected it stays.
            conn_log.setText("请在上方选择手柄连接模式");
            conn_log.setTextColor(Color.WHITE);
            conn_log.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams conn_logLayoutParams = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            conn_logLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


            relativeLayout.addView(conn_log, conn_logLayoutParams);

            View spitView1 = new View(context);
            LinearLayout.LayoutParams spitViewParams = new
                    LinearLayout.LayoutParams
                    (dip2px(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
            spitView1.setBackgroundColor(Color.parseColor(splitColor));
            // The three vertical dividers share one params object; the fourth, horizontal one gets
            // its own full-width, 1 dp high params.
            spitView1.setLayoutParams(spitViewParams);
            View spitView2 = new View(context);
            spitView2.setBackgroundColor(Color.parseColor(splitColor));
            spitView2.setLayoutParams(spitViewParams);
            View spitView3 = new View(context);
            spitView3.setBackgroundColor(Color.parseColor(splitColor));
            spitView3.setLayoutParams(spitViewParams);
            View spitView4 = new View(context);
            LinearLayout.LayoutParams spitViewParams2 = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 1));
            spitView4.setBackgroundColor(Color.parseColor(splitColor));

            spitView4.setLayoutParams(spitViewParams2);
            // Tiles go in left to right as BLE, divider, HID, divider, SPP, divider, hide; the
            // panel then stacks the top row, the horizontal divider and the bottom strip.
            topLayout.addView(connhelpLayout, connhelpLayoutParams);
            topLayout.addView(spitView1);
            topLayout.addView(connhidLayout, connhidLayoutParams);
            topLayout.addView(spitView2);
            topLayout.addView(connsppLayout, connsppLayoutParams);
            topLayout.addView(spitView3);
            topLayout.addView(connhideLayout, connhideLayoutParams);
            addView(topLayout, topLayoutParams);
            addView(spitView4);
            addView(relativeLayout, relativeLayoutParams);
            // HID toggle: with Bluetooth on, it disconnects or connects depending on
            // MyWindowManager.isHIDConnnected; with it off, only initBluetooth runs. No label
            // changes happen here, only in updateConnInfo.
            connhidLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BluetoothInstance.getInstance().isOn()) {//蓝牙设备已开启
                        if (MyWindowManager.isHIDConnnected) {
                            BluetoothInstance.getInstance().disConnectHID(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToHID(context);
                        }
                    } else {//蓝牙设备为打开，初始化蓝牙功能，并自动打开蓝牙设备
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });
            // SPP toggle, shaped like the HID one but keyed on isSPPConnnected and calling the SPP
            // methods.
            connsppLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BluetoothInstance.getInstance().isOn()) {//蓝牙设备已开启
                        if (MyWindowManager.isSPPConnnected) {
                            BluetoothInstance.getInstance().disConnectSPP(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToSPP(context);
                        }
                    } else {//蓝牙设备为打开，初始化蓝牙功能，并自动打开蓝牙设备
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });
            // BLE toggle keyed on isBLEConnnected; unlike the HID and SPP handlers, it does not
            // first check whether Bluetooth is on.
            connhelpLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyWindowManager.isBLEConnnected) {
                        BluetoothInstance.getInstance().disConnectBLE(context);
                    } else {
                        BluetoothInstance.getInstance().autoConnectToBLE(context);
                    }
                }
            });
            // Hide: removes this panel and creates the small window only when
            // FloatWindowConfig.displayConnectIcon is set; otherwise no small window is created
            // here.
            connhideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWindowManager.removeBigWindow(context);
                    if (FloatWindowConfig.displayConnectIcon) {
                        MyWindowManager.createSmallWindow(context);
                    }
                }
            });
            // Asks for the currently connected HID devices through the application context. The
            // result arrives through the listener, which captures the four text views so it can
            // relabel them when it runs.
            HidConncetUtil hidConncetUtil = new HidConncetUtil(context.getApplicationContext());
            hidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
                @Override
                public void getSuccess(ArrayList<BluetoothDevice> hidConnectList) {
                    // Each device whose name passes checkHidDeviceName sets the HID flag and
                    // overwrites conn_dev_name, so with two matching devices the status line ends
                    // up naming the last one; an empty list leaves the flags unchanged.
                    for (BluetoothDevice bluetoothDevice : hidConnectList) {
                        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
                            MyWindowManager.isHIDConnnected = true;
                            MyWindowManager.conn_dev_name = bluetoothDevice.getName();
                            updateConnInfo(conn_log, connhid_text, connspp_text, connhelp_text);
                        }
                    }
                    // After the input device list is refreshed, the labels are refreshed once
                    // more, so they reflect the flags even when no HID device matched, for example
                    // an SPP or USB flag set elsewhere.
                    InputDeviceUtil.updateInputDeviceList(context);
                    updateConnInfo(conn_log, connhid_text, connspp_text, connhelp_text);
                }
            });
        } catch (Exception e) {
            // A failure while building is only logged; the constructor still sets the size fields,
            // closes the streams and initialises Bluetooth.
            e.printStackTrace();
            Log.e("error", e.toString());
        }
        // These are pixel sizes from the 360 x 150 dp params made above, read from them even when
        // the try failed before setting them. At density 2.0 they are 720 x 300. Every new
        // instance overwrites these static fields.
        viewWidth = wraParams.width;
        viewHeight = wraParams.height;
        // Each close sits in its own try, so a null stream left by an open that never ran, or a
        // failing close, does not stop the remaining streams from closing.
        try {
            inputStreamhid.close();
        } catch (Exception e) {

        }
        try {
            inputStreamspp.close();
        } catch (Exception e) {

        }
        try {
            inputStreamhelp.close();
        } catch (Exception e) {

        }
        try {
            inputStreamhide.close();
        } catch (Exception e) {

        }
        try {
            inputStreamopenblue.close();
        } catch (Exception e) {

        }
        // Runs on every construction, after the view tree and listeners are in place, whether or
        // not building succeeded.
        BluetoothInstance.getInstance().initBluetooth();
    }

    /**
     * 将本地图片文件转换成可调式的drawable,将assets文件中的图片加载到View中
     */
    public Drawable inputStream2Drawable(InputStream is) {
        // Decodes the whole asset stream into a bitmap and wraps it in a drawable; the caller
        // still owns the stream and closes it.
        Bitmap bitmap = InputStream2Bitmap(is);
        return bitmap2Drawable(bitmap);
    }

    /**
     * Uses the BitmapDrawable constructor without Resources, so the drawable is not given the
     * screen density; the callers set it as a background, which is stretched to the fixed dp-sized
     * view.
     */
    public Drawable bitmap2Drawable(Bitmap bitmap) {
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }

    /**
     * BitmapFactory.decodeStream returns null when the data cannot be decoded, and that null is
     * passed straight on to bitmap2Drawable.
     */
    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }


    /**
     * Relabels the HID, SPP and BLE tiles from MyWindowManager's static flags and rewrites the
     * status line; each tile shows disconnect when its flag is set and connect otherwise.
     */
    private void updateConnInfo(TextView connlog, TextView hidConnText, TextView sppConnText, TextView bleConnText) {
        if (MyWindowManager.isHIDConnnected) {
            hidConnText.setText("断开");
        } else {
            hidConnText.setText("连接");
        }
        if (MyWindowManager.isSPPConnnected) {
            sppConnText.setText("断开");
        } else {
            sppConnText.setText("连接");
        }
        if (MyWindowManager.isBLEConnnected) {
            bleConnText.setText("断开");
        } else {
            // With no BLE hardware the BLE tile falls back to the unsupported label, matching the
            // text the constructor set.
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                bleConnText.setText("不支持GCM");
            } else {
                bleConnText.setText("连接");
            }
        }
        // The status checks run in order and each match overwrites the text, so USB wins over BLE,
        // BLE over SPP and SPP over HID, all naming the same conn_dev_name. If no flag is set, the
        // status text is left as it was.
        if (MyWindowManager.isHIDConnnected) {
            connlog.setText(MyWindowManager.conn_dev_name + " HID模式已连接");
        }
        if (MyWindowManager.isSPPConnnected) {
            connlog.setText(MyWindowManager.conn_dev_name + " SPP模式已连接");
        }
        if (MyWindowManager.isBLEConnnected) {
            connlog.setText(MyWindowManager.conn_dev_name + " GCM模式已连接");
        }
        if (MyWindowManager.isUSBConnnected) {
            connlog.setText(MyWindowManager.conn_dev_name + " 已连接");
        }
    }
}
