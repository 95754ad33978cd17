/*
 * Renders access points from the ArrayList passed in. The list is held by reference, so getCount
 * and each bind reflect its current contents. getView builds a row only when convertView is null
 * and keeps its views in a WifiItemHolder tag. On every bind it then picks the signal icon, sets
 * the name, queries the user provider by normalized MAC for a connect count and sets a status line
 * from connectStatus. The context must be an Activity, because the constructor casts it.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.control.wifi.AccessPointState;
import com.evteria.FileExpress.provider.UserUri;
import com.evteria.FileExpress.ui.DrawableManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists AccessPointState entries as code-built rows. Each row shows the name, a signal icon chosen
 * by level and security, a status line and a connect count read from UserUri.
 */
public final class WifiListAdapter extends BaseAdapter {
	private float scale;
	private String[] projection;
	private WeakReference activityRef;
	private ArrayList accessPoints;
	private ContentResolver resolver;
	private DrawableManager drawableManager;
	private WifiManager wifiManager;

	public WifiListAdapter(Context context, float scale, ArrayList wifiList) {
		// Column order matters: getView reads connect_count as index 3.
		this.projection = (new String[] { "_id", "name", "photo",
				"connect_count" });
		// Cast to Activity here, so a non-Activity context throws ClassCastException.
		this.activityRef = new WeakReference((Activity) context);
		this.scale = scale;
		this.resolver = ((Activity) activityRef.get()).getContentResolver();
		this.drawableManager = DrawableManager.getInstance();
		this.accessPoints = wifiList;
		this.wifiManager = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE));
	}

	public final int getCount() {
		return this.accessPoints.size();
	}

	public final Object getItem(int position) {
		return this.accessPoints.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Views are built only for a new row. A recycled convertView keeps its holder, and only
		// the bind steps after this block run.
		if (convertView == null) {
			Context context = (Context) this.activityRef.get();
			WifiItemHolder itemHolder = new WifiItemHolder(this);
			RelativeLayout rowLayout = new RelativeLayout(context);
			RelativeLayout subLayout;
			RelativeLayout.LayoutParams subLayoutParams;
			RelativeLayout.LayoutParams imageLayoutParams;
			LinearLayout textLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			TextView connectInfoView;
			RelativeLayout.LayoutParams connectInfoViewParams;
			ImageView wifiIconView = new ImageView(context);
			TextView nameView;
			LinearLayout.LayoutParams textParams;
			

			rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			subLayout = new RelativeLayout(context);
			subLayout.setId(1);
			subLayout.setBackgroundDrawable(DrawableManager.getInstance().getDrawable(context.getApplicationContext(), R.drawable.room_photo_frame));
			subLayoutParams = new RelativeLayout.LayoutParams((int) (47.0F * this.scale), (int) (47.0F * this.scale));
			subLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			subLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			subLayoutParams.setMargins((int) (6.0F * this.scale), (int) (6.0F * this.scale), (int) (3.0F * this.scale), (int) (6.0F * this.scale));
			wifiIconView.setBackgroundResource(R.drawable.ic_launcher);
			imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			

			// The id 2 is the anchor that places connectInfoView to the right of this column
			// through addRule(RelativeLayout.RIGHT_OF, 2).
			textLayout.setId(2);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
			textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textLayoutParams.leftMargin = (int) (10.0F * this.scale);
			rowLayout.addView(textLayout, textLayoutParams);

			nameView = DialogUtils.createLabel(context);
			nameView.setTextSize(18.0F);
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 2-pixel bottom gap is raw pixels, unlike the 8 scaled units above.
			textParams.bottomMargin = 2;
			textParams.topMargin = (int) (8.0F * this.scale);
			textLayout.addView(nameView, textParams);
			itemHolder.nameView = nameView;
			
			TextView statusView;
			statusView = DialogUtils.createLabel(context);
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.bottomMargin = (int) (8.0F * this.scale);
			textLayout.addView(statusView, textParams);
			// Gray is only the starting color; each bind sets the color again for the current
			// state.
			statusView.setTextColor(Color.GRAY);
			itemHolder.statusView = statusView;
			
			
			connectInfoView = DialogUtils.createLabel(context);
			// The connect text is still set on every bind but stays hidden.
			connectInfoView.setVisibility(View.GONE);
			connectInfoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			connectInfoViewParams.leftMargin = (int) (3.0F * this.scale);
			connectInfoViewParams.rightMargin = (int) (6.0F * this.scale);
			connectInfoViewParams.addRule(RelativeLayout.RIGHT_OF, 2);
			rowLayout.addView(connectInfoView, connectInfoViewParams);
			itemHolder.connectInfoView = connectInfoView;
			
			wifiIconView = new ImageView(context);
			wifiIconView.setBackgroundResource(R.drawable.ic_launcher);
			imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Signal icon on the row's right edge, inset by 20 scaled units.
			imageLayoutParams.rightMargin = (int) (20.0F * this.scale);
			rowLayout.addView(wifiIconView, imageLayoutParams);

			itemHolder.iconView = wifiIconView;
			
			
			rowLayout.setTag(itemHolder);
			convertView = rowLayout;
		}

		WifiItemHolder itemHolder = (WifiItemHolder) convertView.getTag();
		AccessPointState hostAccessPoint = (AccessPointState) this.accessPoints.get(position);
		Context context = (Context) this.activityRef.get();

		// The lookup key and the displayed name both come from the SSID string through AppUtil, so
		// the provider row is matched on the normalized form.
		String mac = AppUtil.normalizeMac(hostAccessPoint.getSsid());
		String ssid = AppUtil.toDisplayName(hostAccessPoint.getSsid());
		boolean open = !hostAccessPoint.isSecured();

		// With 4 levels, calculateSignalLevel maps the RSSI to a level from 0 to 3, and the icon
		// number is that level plus one. For example, level 2 gives the third icon of the secured
		// set, or the third of the public set for an open point.
		int signalLevel = WifiManager.calculateSignalLevel(hostAccessPoint.signal,
				4);
		int resId = -1;
		switch (signalLevel) {
		case 1:
			resId = open ? R.drawable.ft_public_wifi_2 : R.drawable.ft_safe_wifi_2;
			break;
		case 2:
			resId = open ? R.drawable.ft_public_wifi_3 : R.drawable.ft_safe_wifi_3;
			break;
		case 3:
			resId = open ? R.drawable.ft_public_wifi_4 : R.drawable.ft_safe_wifi_4;
			break;
		case 4:
			resId = open ? R.drawable.ft_public_wifi_5 : R.drawable.ft_safe_wifi_5;
			break;
		case 0:
			resId = open ? R.drawable.ft_public_wifi_1 : R.drawable.ft_safe_wifi_1;
			break;
		}

		itemHolder.iconView.setBackgroundDrawable(this.drawableManager.getDrawable(
				context.getApplicationContext(), resId));
		itemHolder.nameView.setText(ssid);
		// Bold is set on the paint on every bind, so recycled rows stay bold.
		itemHolder.nameView.getPaint().setFakeBoldText(true);
		// One provider query per bind, filtered by MAC; only the first matching row's
		// connect_count is used.
		Cursor cursor = this.resolver.query(UserUri.CONTENT_URI,
				this.projection, "mac=?", new String[] { String.valueOf(mac) }, null);
		// moveToNext on a fresh cursor moves to its first row; false means no user row matched the
		// MAC.
		if (cursor != null && cursor.moveToNext()) {
			itemHolder.connectInfoView.setText(context.getResources()
					.getString(R.string.ft_room_connect_info, new Object[] { Integer.valueOf(cursor.getInt(3)) }));
		} else {
			itemHolder.connectInfoView.setText(R.string.ft_room_never_connect);
		}

		// Status 0 shows the access point's own summary, gray when no detailed state is known;
		// values 1 to 3 show a fixed request-status string.
		if (hostAccessPoint.connectStatus == 0) {
			if(hostAccessPoint.detailedState == null) {
				itemHolder.statusView.setTextColor(Color.GRAY);
			} else {
				itemHolder.statusView.setTextColor(-5177600);
			}
			itemHolder.statusView.setText(hostAccessPoint.getSummary());
		}else{
			// Any nonzero connectStatus other than 1 to 3 leaves the status text empty.
			String status = "";
			 
			switch(hostAccessPoint.connectStatus){
				case 1:
					status = ((Activity)activityRef.get()).getApplicationContext().getString(R.string.ft_connect_status_waiting_confirm);
					break;
				case 2:
					status = ((Activity)activityRef.get()).getApplicationContext().getString(R.string.ft_connect_status_accept);
					break;
				case 3:
					status = ((Activity)activityRef.get()).getApplicationContext().getString(R.string.ft_connect_status_refuse);
					break;
			}
			itemHolder.statusView.setText(status);
			itemHolder.statusView.setTextColor(-5177600);
		}
			// The cursor is closed only after its value has been read, on every path that received
			// one.
			if(cursor != null)
				cursor.close();
			return convertView;
		}
	
}
