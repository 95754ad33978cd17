package com.evteria.FileExpress.data;

/**
 * An engine message: its id, the peer's address and a free text or message id in additional.
 */
public class MsgData {
	public String id;
	public String ip_address;
	public String additional;
}
