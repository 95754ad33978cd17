/*
 * Shows whether the device is joined to a Wi-Fi network, running its own hotspot, or neither, and
 * offers the next step for each case. refreshState reads the connected SSID and hotspot SSID from
 * ConnectionEngine and shows either linkedLayout or noLinkLayout. It runs on every resume and on
 * selected connection callbacks. All buttons share this page as their click listener and are told
 * apart by the view id set in createButton. onClick uses those ids to open RoomListPage, start or
 * stop the hotspot, or move on to FileTransferActivity.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.TextViewTTF;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import java.util.HashMap;

import unnamed.AppUtil;
import unnamed.ConfirmDialog;
import unnamed.DialogUtils;

/**
 * 选择/创建wifi页面
 */

public class SelectOrCreateWifiPage extends ActBase implements View.OnClickListener,
        TransferListener {

    /**
     * linkedLayout and noLinkLayout start hidden after onInit. From the first refreshState on,
     * exactly one of them is visible.
     */
    private LinearLayout linkedLayout;
    private LinearLayout noLinkLayout;
    private TitleBar titleBar;
    private TextView statusText;
    private TextView ssidText;
    private Button selectOtherButton;
    private Button closeButton;
    /**
     * Holds the first-use flag that onInit reads and onKeyDown writes.
     */
    PreferenceStore dataStore;
    //输入密码
    EditText passwordInput;

    /**
     * Passed to the create-hotspot password dialog in onClick.
     */
    private DialogInterface.OnClickListener dialogClickListener = new WifiApDialogListener(this);
    //消息处理
    Handler handler = new StateHandler(this);

    /**
     * id becomes the view id that onClick switches on: 0 and 4 open the list, 1 creates a
     * hotspot, 3 starts transfer, 5 closes the hotspot. textRes is a string resource id.
     */
    private Button createButton(int id, int backgroundRes, int textRes) {
        Button button = new Button(this);
        button.setId(id);
        button.setTextColor(Color.WHITE);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        button.setBackgroundResource(backgroundRes);
        return button;
    }

    //刷新状态
    private void refreshState() {
        String ssid = ConnectionEngine.getInstance().getConnectedSsid();
        String apName = ConnectionEngine.getInstance().getApSsid();
        if ((ssid != null) && (ssid.length() > 0)) {
            noLinkLayout.setVisibility(View.GONE);
            linkedLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.ft_text_lint_wifi));
            ssidText.setText(getString(R.string.ft_text_wifi_name, new Object[]{AppUtil.toDisplayName(ssid)}));
            selectOtherButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else if ((apName != null) && (apName.length() > 0)) { //创建热点结束
            noLinkLayout.setVisibility(View.GONE);
            linkedLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.ft_text_lint_wifiap));
            ssidText.setText(getString(R.string.ft_text_wifi_name, new Object[]{AppUtil.toDisplayName(apName)}));
            selectOtherButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            HashMap params = new HashMap();
            params.put("Fast_start_bluid", "1");
            FlurryAgent.logEvent("Fast_start_bluid", params);
        } else {
            // In this branch statusText and ssidText keep whatever they held before.
            noLinkLayout.setVisibility(View.VISIBLE);
            linkedLayout.setVisibility(View.GONE);
            HashMap params = new HashMap();
            params.put("Fast_start_bluid", "-1");
            FlurryAgent.logEvent("Fast_start_bluid", params);
        }
    }

    @Override
    public final void onConnectionState(int std, int detail) {
        switch (std) {
            case 0: {
                switch (detail) {
                    case 1:
                        refreshState();
                        return;
                    case 3:
                        refreshState();
                        return;
                    default:
                        return;
                }
            }
            case 1: {
                switch (detail) {
                    case 1: {
                        refreshState();
                    }
                    break;
                    case 3: {
                        refreshState();
                    }
                    break;
                }
            }
            break;
            case 2:
                break;
            default:
                return;
        }
        // 改变状态
        if (detail != NetworkInfo.DetailedState.AUTHENTICATING.ordinal()
                && detail != NetworkInfo.DetailedState.OBTAINING_IPADDR.ordinal()
                && (detail == NetworkInfo.DetailedState.CONNECTED.ordinal()
                || detail == NetworkInfo.DetailedState.DISCONNECTED.ordinal()
                || detail == NetworkInfo.DetailedState.FAILED.ordinal())) {
            refreshState();
        }
    }

    @Override
    public final void onTransferStatus(TStatusData data) {
    }

    @Override
    public final void onTransferListChanged(boolean changed) {
    }

    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone) {
        super.onInit(false, scrollGone);
        this.dataStore = PreferenceStore.getInstance(this);
        // At density 1.5 this gives 60 px.
        int titleHeight = (int) (40.0F * density);  //标题高度
        this.titleBar = new TitleBar(this);
        this.titleBar.setTitle(getString(R.string.ft_page_title_selnet));
        this.titleBar.addButton(0, new int[]{0, -1}, R.drawable.selector_back_button,
                new WifiBackClickListener(this));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                titleHeight);
        this.titleContainer.addView(this.titleBar, titleParams);

        //连接状态显示布局
        this.linkedLayout = new LinearLayout(this);
        this.linkedLayout.setVisibility(View.GONE);
        this.linkedLayout.setOrientation(LinearLayout.VERTICAL);
        this.linkedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams linkedLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        this.contentLayout.addView(this.linkedLayout, linkedLayoutParams);

        //成功状态栏
        LinearLayout okStatusLayout = new LinearLayout(this);
        okStatusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams okStatusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okStatusParams.topMargin = (int) (30.0F * density);
        this.linkedLayout.addView(okStatusLayout, okStatusParams);
        //状态图标
        ImageView okImage = new ImageView(this);
        okImage.setBackgroundResource(R.drawable.ft_icon_select_ok);
        LinearLayout.LayoutParams okImgParams = new LinearLayout.LayoutParams(
                (int) (41.0F * density), (int) (35.0F * density));
        okImgParams.gravity = Gravity.CENTER_VERTICAL;
        okStatusLayout.addView(okImage, okImgParams);

        LinearLayout okTxtLayout = new LinearLayout(this);
        okTxtLayout.setOrientation(LinearLayout.VERTICAL);
        this.statusText = new TextViewTTF(this);
        this.statusText.setTextColor(-5177600);
        this.statusText.setTextSize(20.0F);
        this.statusText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okTxtLayout.addView(this.statusText, statusTextParams);

        this.ssidText = new TextViewTTF(this);
        this.ssidText.setTextColor(Color.WHITE);
        this.ssidText.setTextSize(14.0F);
        this.ssidText.setSingleLine(true);
        this.ssidText.setEllipsize(TextUtils.TruncateAt.END);
        this.ssidText.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed at 200 dp on one line, so a long network name is cut with an ellipsis instead of
        // widening the layout.
        LinearLayout.LayoutParams ssidTextParams = new LinearLayout.LayoutParams(
                (int) (200.0F * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        okTxtLayout.addView(this.ssidText, ssidTextParams);

        LinearLayout.LayoutParams okTxtLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okTxtLayoutParams.leftMargin = (int) (8.0F * density);
        okStatusLayout.addView(okTxtLayout, okTxtLayoutParams);

        TextView toTransText = new TextViewTTF(this);
        toTransText.setTextColor(Color.WHITE);
        toTransText.setTextSize(18.0F);
        toTransText.setGravity(Gravity.LEFT);
        toTransText.setText(R.string.ft_Text_youcan);
        LinearLayout.LayoutParams toTransTextParams = new LinearLayout.LayoutParams(
                (int) (204.0F * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        toTransTextParams.topMargin = (int) (43.0F * density);
        this.linkedLayout.addView(toTransText, toTransTextParams);

        //开始传输
        Button toTransButton = createButton(3,
                R.drawable.selector_ft_btn_cre_wifi, R.string.ft_text_start_trans);
        LinearLayout.LayoutParams transButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        transButtonParams.setMargins(0, (int) (8.0F * density), 0, 0);
        this.linkedLayout.addView(toTransButton, transButtonParams);

        //选择其它wifi
        this.selectOtherButton = createButton(4,
                R.drawable.selector_ft_login_inbox,
                R.string.ft_text_seletc_other_wifi);
        LinearLayout.LayoutParams selectOtherButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        selectOtherButtonParams.setMargins(0, (int) (15.0F * density), 0, 0);
        this.linkedLayout.addView(this.selectOtherButton, selectOtherButtonParams);

        //关闭热点
        this.closeButton = createButton(5,
                R.drawable.selector_ft_login_inbox,
                R.string.ft_text_close_wifi);
        // Starts hidden; refreshState shows it only in the hotspot branch.
        this.closeButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.setMargins(0, (int) (15.0F * density), 0, 0);
        this.linkedLayout.addView(this.closeButton, closeButtonParams);

        //非联网布局
        LinearLayout.LayoutParams noLinkLayoutParams;
        this.noLinkLayout = new LinearLayout(this);
        this.noLinkLayout.setVisibility(View.GONE);
        this.noLinkLayout.setOrientation(LinearLayout.VERTICAL);
        this.noLinkLayout.setGravity(Gravity.CENTER);
        //非联网标识icon
        ImageView noLinkImage = new ImageView(this);
        noLinkImage.setBackgroundResource(R.drawable.ft_icon_nolink);
        LinearLayout.LayoutParams noLinkImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.noLinkLayout.addView(noLinkImage, noLinkImageParams);

        //创建热点
        Button noLinkButton = createButton(1,
                R.drawable.selector_ft_btn_cre_wifi,
                R.string.ft_btn_create_wifi);

        noLinkLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noLinkLayoutParams.setMargins(0, (int) (45.0F * density), 0, 0);
        this.noLinkLayout.addView(noLinkButton, noLinkLayoutParams);
        //选择WiFi
        Button selectAnotherButton = createButton(0,
                R.drawable.selector_ft_login_inbox,
                R.string.ft_page_title_selectwifi);

        noLinkLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noLinkLayoutParams.setMargins(0, (int) (20.0F * density), 0, 0);
        this.noLinkLayout.addView(selectAnotherButton, noLinkLayoutParams);
        // Zero height with weight 1 makes the layout fill the content area.
        noLinkLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F);
        this.contentLayout.addView(this.noLinkLayout, noLinkLayoutParams);
        String firstUse = this.dataStore
                .get("first_imcom_selectorcreatwifi_page");
        // Shows when the key is missing or holds "true". Pressing back in onKeyDown stores
        // "false", which suppresses the dialog on later visits.
        if ((firstUse == null) || ("true".equals(firstUse))) {
            String msg = getString(R.string.ft_txt_tip01);
            String title = getString(R.string.ft_page_title_selnet);
            String positive = getString(R.string.ft_txt_confirm);
            new ConfirmDialog(this, title, msg, null, positive, null, new FirstUseDialogListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Ids 0 and 4 do the same thing, opening the network list. An id with no case does
        // nothing.
        switch (view.getId()) {
            case 0: //选择网络
                startActivity(new Intent(this, RoomListPage.class));
                break;
            case 4: //选择网络
                startActivity(new Intent(this, RoomListPage.class));
                break;
            case 5: //关闭热点
                // A negative result from disabling the hotspot counts as failure: an alert is
                // shown and the method returns without a progress indicator. Otherwise a progress
                // indicator is shown.
                if (ConnectionEngine.getInstance().setWifiApEnabled(false, null) < 0) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.ft_disable_wifi_ap_fail)
                            .setPositiveButton(R.string.ft_txt_confirm, null).show();
                    return;
                } else {
                    UiManager.getInstance().showProgress(R.string.ft_wifi_ap_status_disabling);
                }
                break;
            case 1: {        //创建wifi热点
                // A null default hotspot name is replaced with the unknown-name string, so the
                // dialog always has a name to show.
                String name = ConnectionEngine.getInstance().getDefaultApName();
                if (name == null)
                    name = getString(R.string.ft_text_unknow_);
                passwordInput = DialogUtils.showPasswordDialog(this, density,
                        R.string.ft_build_trans_title, R.string.ft_build_trans_set_password_title,
                        AppUtil.toDisplayName(name), dialogClickListener);
                FlurryAgent.logEvent("Fast_start_bluid");
            }
            break;
            case 3: //进入传输页面
            {
                // A scan is scheduled before FileTransferActivity opens with extra fromWifi set to
                // 1.
                UiManager.getInstance().scheduleScan();
                Intent intent = new Intent(this, FileTransferActivity.class);
                intent.putExtra("fromWifi", 1);
                startActivity(intent);
                FlurryAgent.logEvent("Fast_start_xwj");
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dataStore.put("first_imcom_selectorcreatwifi_page", "false");
            this.dataStore.commit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().addActivity(this);
        refreshState();
    }
}
