package com.evteria.FileExpress.data;

/**
 * A user of the network, as the users table and the engine's presence messages carry it. exit 0
 * means online.
 */
public class UserData {
	public long id;
	public String nickname;
	public String device;
	public String imei;
	public String mac;
	public String phone_number;
	public String email_address;
	public String head_icon;
	public long head_timestamp;
	public String ip_address;
	public int connect_count;
	public int exit;
}
