package com.evteria.FileExpress.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A file offer received from a peer: its message id, the sender's address and the offered files.
 */
public class TransferData {
	public String id;
	public String ip_address;
	public List<FileData> file_list = new ArrayList<FileData>();
}
