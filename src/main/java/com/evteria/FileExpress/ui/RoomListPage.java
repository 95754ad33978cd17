/*
 * Shows the Wi-Fi networks found by a scan, lets the user join one, and reports Wi-Fi and hotspot
 * changes while it runs. onInit builds the views and creates the WifiController, passing this page
 * as its listener. onCreate then initializes the controller and registers its receiver, and
 * onResume and onPause resume and pause it. The controller feeds updateAccessPoints, which
 * rebuilds accessPoints for display. A tap in onItemClick stores selectedAp and either connects or
 * asks for a password. onConnectionState reads the state callbacks and, once the chosen network
 * reports connected, closes the page through leaveRoom. selectedAp, accessPoints and adapter are
 * the state these paths share.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.control.wifi.AccessPointListener;
import com.evteria.FileExpress.control.wifi.AccessPointState;
import com.evteria.FileExpress.control.wifi.WifiController;
import com.evteria.FileExpress.control.wifi.WifiStateListener;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.TextViewTTF;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import plugin.hook.runtime.ActivityInjector;

import unnamed.AppLog;
import unnamed.AppUtil;
import unnamed.DialogUtils;
import unnamed.WifiListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

//wifi列表
public class RoomListPage extends ActBase implements AdapterView.OnItemClickListener,
        WifiStateListener, AccessPointListener, TransferListener {

    /**
     * Every use outside onItemClick checks for null first.
     */
    WifiListAdapter adapter;         //扫描列表的adapter
    /**
     * Holds only entries that had visible set when updateAccessPoints last ran, kept in comparator
     * order; the list object itself is created in onInit.
     */
    ArrayList accessPoints;          //包含的接入点
    /**
     * onConnectionState shows its hotspot dialogs only while this is non-null.
     */
    Context context;
    WifiController wifiController;
    PreferenceStore dataStore;
    /**
     * The network the user last tapped, or the one passed to showRetryPasswordDialog. While it is
     * null, the per-network branch of onConnectionState does nothing, and so does the CONNECTED
     * handling.
     */
    AccessPointState selectedAp = null;

    ListView wifiList;              //wifi列表
    private TextView statusText;    //状态文字
    private LinearLayout listLayout; //列表
    private LinearLayout emptyLayout;
    /**
     * Replaced with the EditText returned by each call to DialogUtils.showPasswordDialog.
     */
    EditText passwordInput;           //密码输入框
    private AlertDialog.Builder dialogBuilder;
    private TitleBar titleBar;        //标题

    private View.OnClickListener createClickListener = new PasswordDialogClickListener(this);

    DialogInterface.OnClickListener apPasswordListener =  new ApPasswordDialogListener(this);

    //密码输入后回调函数
    private DialogInterface.OnClickListener passwordClickListener = new PasswordConfirmListener(this);

    //消息处理
    private Handler handler = new RoomListHandler(this);

    /**
     * updateAccessPoints uses this to order the rebuilt list.
     */
    private Comparator comparator = new AccessPointComparator(this);

    /**
     * finish() does not end the activity at once, so Wi-Fi callbacks can still arrive; clearing
     * selectedAp makes the per-access-point branch of onConnectionState ignore them.
     */
    final void leaveRoom() {
        finish();
        selectedAp = null;
    }

    @Override
    public final void onConnectionState(int std, int detail) {
        AppLog.log(new StringBuilder().append("type=").append(std).append(" msgtype=").append(detail).toString());

        switch (std) {
            case 0: {
                switch (detail) {
                    // Codes 0, 2, 3 and 4 each map to a status string; any other code, 1 for
                    // example, leaves the text as it was.
                    case 0: {
                        statusText.setText(R.string.ft_txt_wifi_close);
                    }
                    break;
                    case 2: {
                        statusText.setText(R.string.ft_txt_wifi_open);
                    }
                    break;
                    case 3: {
                        statusText.setText(R.string.ft_txt_select_wifi);
                    }
                    break;
                    case 4:
                        statusText.setText(R.string.ft_txt_wifi_state_unknow);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 1: {
                // 3 means the hotspot started and 4 means it failed. Each shows a dialog only
                // while context is set, but the progress indicator is hidden in both cases either
                // way.
                if (detail == 3) {
                    String message = String.format(
                            getResources().getString(R.string.ft_enable_wifi_ap_success),
                            AppUtil.getHotspotName());
                    if (this.context != null) {
                        dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setOnCancelListener(new CancelListener(this));
                        dialogBuilder.setMessage(message);
                        dialogBuilder.setPositiveButton(R.string.ft_txt_confirm, new ConfirmListener(this)).show();
                    }
                    UiManager.getInstance().hideProgress();
                } else if (detail == 4) {
                    if (this.context != null) {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.ft_enable_wifi_ap_fail)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                    UiManager.getInstance().hideProgress();
                }
            }
            break;
            case 2: {
                // These intermediate stages need no action; the break leaves the switch and goes
                // straight to the adapter refresh.
                if ((detail == NetworkInfo.DetailedState.AUTHENTICATING.ordinal())
                        || (detail == NetworkInfo.DetailedState.OBTAINING_IPADDR.ordinal())) {
                    break;
                } else if (detail == NetworkInfo.DetailedState.CONNECTED.ordinal()) {
                    // A null SSID becomes "" so equalsIgnoreCase can be called, and then it
                    // matches no real name. For example, with "Room-A" selected, a connected
                    // "room-a" matches and leaveRoom runs, while "Other" clears selectedAp and the
                    // page stays open.
                    String ssid = ConnectionEngine.getInstance().getConnectedSsid();
                    if (ssid == null)
                        ssid = "";
                    if (selectedAp != null
                            && !ssid.equalsIgnoreCase(selectedAp.getSsid()))
                        selectedAp = null;
                    if (selectedAp != null)
                        leaveRoom();
                } else if ((detail == NetworkInfo.DetailedState.DISCONNECTED.ordinal())
                        || (detail == NetworkInfo.DetailedState.FAILED.ordinal())) {
                    // A dropped or failed connection asks UiManager to schedule an update.
                    UiManager.getInstance().scheduleUpdate();
                }
            }
            break;
            default: {
                // Codes 1 to 3 are copied into connectStatus, and 2 also leaves the page; any
                // other code leaves the status unchanged.
                if (selectedAp == null) {
                    break;
                }
                switch (detail) {
                    case 1: {
                        selectedAp.connectStatus = 1;
                    }
                    break;
                    case 2: {
                        selectedAp.connectStatus = 2;
                        leaveRoom();
                    }
                    break;
                    case 3: {
                        selectedAp.connectStatus = 3;
                    }
                    break;
                }
            }
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showRetryPasswordDialog(AccessPointState state) {
        AppLog.log("重试密码 " + state.toString());
        this.selectedAp = state;
        this.passwordInput = DialogUtils.showPasswordDialog(this, density,
                R.string.ft_join_trans_title, R.string.ft_join_trans_set_password_title,
                AppUtil.toDisplayName(this.selectedAp.getSsid()), passwordClickListener);
    }

    @Override
    public final void onTransferStatus(TStatusData data) {
    }

    @Override
    public final void updateAccessPoints(List states) {
        Iterator iterator = accessPoints.iterator();
        while (iterator.hasNext()) {
            AccessPointState state = (AccessPointState) iterator.next();
            state.detach(this);
        }

        if (adapter != null)
            adapter.notifyDataSetInvalidated();

        accessPoints.clear();
        Iterator iter = states.iterator();
        while (iter.hasNext()) {
            AccessPointState state = (AccessPointState) iter.next();
            if (state.visible) {
                accessPoints.add(state);
            }
        }
        Collections.sort(accessPoints, comparator);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onTransferListChanged(boolean changed) {
    }

    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone) {
        super.onInit(false, scrollGone);
        FlurryAgent.logEvent("Fast_start_xuanwifi");
        // Cleared again in onDestroy; the null check in onConnectionState relies on this pair.
        this.context = this;

        this.dataStore = PreferenceStore.getInstance(this);

        // 40 dp converted to pixels; at density 2.0 this gives 80 px.
        int titleHeight = (int) (40.0F * density);
        titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.ft_txt_wifi_list));
        titleBar.addButton(0, new int[]{
                0, -1}, R.drawable.selector_back_button,
                new BackButtonListener(this));
        titleBar.addButton(1, new int[]{
                1, -1}, R.drawable.selector_ft_create_wifi,
                new WifiApStartClickListener(this));

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
        titleContainer.addView(titleBar, titleParams);
        // Hidden while the layout is built and shown again near the end of this method.
        titleBar.getButton(1).setVisibility(View.GONE);

        emptyLayout = new LinearLayout(this);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setVisibility(View.VISIBLE);

        ImageView iconImage = new ImageView(this);
        iconImage.setBackgroundResource(R.drawable.ft_icon_nolink);
        LinearLayout.LayoutParams noLinkParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyLayout.addView(iconImage, noLinkParams);

        Button noLinkButton = new Button(this);
        noLinkButton.setTextColor(Color.WHITE);
        noLinkButton.setText(R.string.ft_txt_create_wifi);
        noLinkButton.setOnClickListener(createClickListener);
        noLinkButton.setBackgroundResource(R.drawable.selector_ft_btn_cre_wifi);
        LinearLayout.LayoutParams noLinkButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noLinkButtonParams.setMargins(0, (int) (45.0F * density), 0, 0);
        emptyLayout.addView(noLinkButton, noLinkButtonParams);

        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F);

        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setVisibility(View.GONE);

        LinearLayout titleTxtLayout = new LinearLayout(this);
        titleTxtLayout.setBackgroundResource(R.drawable.ft_click_top);
        titleTxtLayout.setGravity(Gravity.CENTER_VERTICAL);

        this.statusText = new TextViewTTF(this);
        this.statusText.setTextSize(16.0F);
        this.statusText.setTextColor(Color.GRAY);
        this.statusText.setText(R.string.ft_txt_select_wifi);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (4.0F * density);
        titleTxtLayout.addView(statusText, textParams);

        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (40.0F * density));
        listLayout.addView(titleTxtLayout, txtLayoutParams);

        ImageView dividerImage = new ImageView(this);
        dividerImage.setBackgroundResource(R.drawable.ft_h_line);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 2);
        listLayout.addView(dividerImage, dividerParams);

        this.wifiList = new ListView(this);
        this.wifiList.setCacheColorHint(Color.TRANSPARENT);
        this.wifiList.setFocusable(true);
        this.wifiList.setOnItemClickListener(this);
        this.wifiList.setBackgroundResource(R.drawable.ft_wifi_list_item_nor);
        this.wifiList.setDivider(getResources().getDrawable(R.drawable.ft_h_line));
        this.wifiList.setSelector(getResources().getDrawable(
                R.drawable.selector_wifi_list_item));
        LinearLayout.LayoutParams wifiListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F);
        listLayout.addView(wifiList, wifiListParams);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F);
        contentParams.setMargins((int) (8.0F * density), (int) (10.0F * density),
                (int) (8.0F * density), (int) (10.0F * density));
        contentLayout.addView(listLayout, contentParams);

        String firstUse = this.dataStore.get("tip_roomlist_page");
        // The full-screen tip shows when the key is missing or holds "true"; any other value, such
        // as "false", skips it. This file never writes the key.
        if((firstUse == null) || ("true".equals(firstUse))) {
            View focusView = new View(this);
            focusView.setBackgroundResource(R.drawable.ft_tip01);
            focusView.setOnClickListener(new TipClickListener(this, focusView));
            RelativeLayout.LayoutParams focusParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            rootLayout.addView(focusView, focusParams);
        }

        titleBar.getButton(1).setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // wifiController and accessPoints are created only here. The callbacks above and onCreate
        // dereference them, so onInit must run before any of them.
        wifiController = new WifiController(this, this);
        accessPoints = new ArrayList();
        // Sent only after wifiController and accessPoints exist, so whatever handles 4112 can use
        // both.
        handler.sendEmptyMessage(4112);
    }

    @Override
    public final void onError() {
        AppLog.log("出错");
    }

    @Override
    public final void onWifiScanning(boolean scanning) {
        if ((scanning) && (this.accessPoints.size() <= 0))
            this.statusText.setText(R.string.ft_txt_wifi_scaning);
        else
            this.statusText.setText(R.string.ft_txt_select_wifi);
    }

    @Override
    public final void refreshList() {
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAccessPointsChanged(boolean wifiEnabled) {
        AppLog.log("onAccessPointsStateChanged " + wifiEnabled);
        if (adapter != null)
            adapter.notifyDataSetInvalidated();

        accessPoints.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInjector.inject(this);
        // wifiController is created in onInit, so this depends on onInit having run
        // inside super.onCreate.
        wifiController.initialize();
        wifiController.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancels any connect still running, leaves UiManager's activity set and clears context,
        // so late hotspot callbacks show no dialog.
        super.onDestroy();
        ConnectionEngine.getInstance().cancelConnect();
        UiManager.getInstance().removeActivity(this);
        this.context = null;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        ConnectionEngine.getInstance().cancelConnect();
        selectedAp = ((AccessPointState) this.adapter.getItem(position));
        if ((AppUtil.getSavedPassword(selectedAp.getSsid()).length() > 0)
                && (!selectedAp.isSecured())) {
            UiManager.getInstance().setEnabled(true);
        } else
            UiManager.getInstance().setEnabled(false);
        // A network that is already connected needs no join, so the page closes at once.
        if (selectedAp.detailedState == NetworkInfo.DetailedState.CONNECTED) {
            leaveRoom();
        } else {
            this.adapter.notifyDataSetInvalidated();
            // A secured network with no stored configuration needs a password first; the connect
            // is left to passwordClickListener. Any other network is connected directly.
            if ((selectedAp.isSecured()) && (!selectedAp.isConfigured()))
                this.passwordInput = DialogUtils.showPasswordDialog(this, density,
                        R.string.ft_join_trans_title, R.string.ft_join_trans_set_password_title,
                        AppUtil.toDisplayName(selectedAp.getSsid()), this.passwordClickListener);
            else {
                wifiController.connect(this.selectedAp);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wifiController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().addActivity(this);
        if (!wifiController.isWifiEnabled())
            ConnectionEngine.getInstance().setWifiEnabled(true);
        wifiController.resume();
    }
}
