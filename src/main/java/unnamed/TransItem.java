package unnamed;

/**
 * One transfer of the transfer list, read from the records. type 0 is a receive and 1 a send;
 * status takes the codes 1 to 10.
 */
public class TransItem {
	public String id;
	public String imei;
	public int type;
	public int status;
	public long transferSize;
	public long totalSize;
	public String nickname;
	public long headTimestamp;
	public String curFile;
	public long time;
	public String fileNames = "";
	public int highlight;
	public int pastDue;
	public String filePath;
}
