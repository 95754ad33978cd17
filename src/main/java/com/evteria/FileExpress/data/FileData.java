/*
 * One entry of an offer's file list: the file's name and its size.
 */
package com.evteria.FileExpress.data;

public class FileData {
	public String file_name;
	public long file_size;
}
