package com.evteria.FileExpress.data;

/**
 * Progress of one transfer (id is its message id): the file being moved and the running totals.
 * status takes the codes 1 to 10 of TransFileListQueryHandler.
 */
public class TStatusData {
	public String id;
	public String cur_file = "";
	public long cur_file_total_size;
	public long cur_file_transfer_size;
	public long total_size;
	public long transfer_size;
	public int status;
}
