package com.evteria.FileExpress.control;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.evteria.FileExpress.data.FileData;
import com.evteria.FileExpress.data.MsgData;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.TransferData;
import com.evteria.FileExpress.data.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppLog;

/**
 * The transfer engine. Presence and control travel as JSON datagrams over UDP, file data over TCP,
 * both on one port, each datagram a JSON object whose "t" is hello, bye, offer, got (offer
 * arrived), cancel (by the sender), refuse (by the receiver), kick, head (asks for the head image)
 * or apk (asks for the app). Users announce themselves every 5 s (a peer not heard for 20 s is
 * gone) and answer announcements, so both sides learn each other. A receiver fetches an offer's
 * files from the sender's TCP port: the sender writes per file its size and chunks (a negative
 * chunk ends a cancelled transfer); the receiver writes 'C' to cancel and 'K' when all arrived.
 * <p>
 * Settings, read from PreferenceStore (or the map a second engine is built with): "engine_port"
 * (default 2425), "engine_bind" (own address, default all), "engine_broadcast" (where
 * announcements go; default the Wi-Fi subnet's broadcast address, none without Wi-Fi),
 * "engine_timeout" (ms an offer may go unanswered, default 60000); identity: "imei", "name"
 * (falls back to "device"), "device", "mac", "phone", "email", "photo" and "photo_time".
 */
public final class IpMsgEngine {

	private static final int CHUNK = 65536;
	private static final String[] IDENTITY = { "imei", "name", "device", "mac", "phone", "email", "photo_time" };
	private static IpMsgEngine handle;

	private final Map<String, String> settings;
	private Context context;
	private PreferenceStore store;
	private EngineCallback callback;
	private volatile DatagramSocket udp;
	private ServerSocket tcp;
	private String bound;
	private int port;
	private volatile boolean closed;
	private Thread timer;
	private final Map<String, UserData> peers = new HashMap<String, UserData>();
	private final Map<String, Long> seen = new HashMap<String, Long>();
	private final List<Task> queue = new ArrayList<Task>();
	private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private final List<TransferData> recvlist = new CopyOnWriteArrayList<TransferData>();

	/** One offer, sent (paths) or received (data). */
	private static final class Task {
		String id = UUID.randomUUID().toString();
		String ip;
		boolean send;
		boolean head;
		String[] paths;
		String offer;
		long offered;
		long since;
		long lastPost;
		int port;
		TransferData data;
		volatile boolean cancelled;
	}

	/**
	 * An engine whose settings and identity come from the given map instead of PreferenceStore
	 * (another user on this machine); null reads PreferenceStore.
	 */
	public IpMsgEngine(Map<String, String> settings) {
		this.settings = settings;
	}

	public static void LoadLibrary() {
		if (handle == null)
			handle = new IpMsgEngine(null);
	}

	public static IpMsgEngine GetHandle() {
		LoadLibrary();
		return handle;
	}

	public void SetContext(Context context) {
		this.context = context;
		store = PreferenceStore.getInstance(context);
	}

	public void setInterface(EngineCallback callback) {
		this.callback = callback;
	}

	private String get(String key) {
		if (settings != null)
			return settings.get(key);
		return store == null ? null : store.get(key);
	}

	private static long number(String value, long fallback) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Reads the settings again, (re)opens the sockets when the address changed and announces this
	 * user; the identity is read anew for every announcement. Users heard before are forgotten, so
	 * each is reported online again (the records mark them offline at start and on a new network).
	 */
	public synchronized void GetUserInfo() {
		closed = false;
		synchronized (peers) {
			peers.clear();
		}
		port = (int) number(get("engine_port"), 2425);
		String bind = get("engine_bind");
		if (!(bind + ":" + port).equals(bound)) {
			closeSockets();
			try {
				InetAddress address = bind == null ? null : InetAddress.getByName(bind);
				final DatagramSocket u = udp = new DatagramSocket(new InetSocketAddress(address, port));
				u.setBroadcast(true);
				final ServerSocket s = tcp = new ServerSocket(port, 50, address);
				bound = bind + ":" + port;
				daemon(new Runnable() {
					public void run() {
						receive(u);
					}
				});
				daemon(new Runnable() {
					public void run() {
						while (!s.isClosed())
							try {
								final Socket c = s.accept();
								daemon(new Runnable() {
									public void run() {
										serve(c);
									}
								});
							} catch (IOException e) {
								AppLog.log("engine accept: " + e);
							}
					}
				});
			} catch (IOException e) {
				AppLog.log("engine bind: " + e);
				closeSockets();
			}
		}
		if (timer == null || !timer.isAlive())
			timer = daemon(new Runnable() {
				public void run() {
					for (int tick = 0; !closed; tick++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						tick(tick);
					}
				}
			});
		announce();
	}

	/** Tells the known users this one leaves and closes the sockets. */
	public synchronized void close() {
		String bye = hello("bye", 0);
		synchronized (peers) {
			for (UserData u : peers.values())
				send(u.ip_address, bye);
		}
		closed = true;
		closeSockets();
	}

	private void closeSockets() {
		if (udp != null)
			udp.close();
		try {
			if (tcp != null)
				tcp.close();
		} catch (IOException e) {
		}
		udp = null;
		tcp = null;
		bound = null;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "IpMsgEngine");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void post(int what, Object obj) {
		if (callback != null)
			callback.postMessage(what, obj);
	}

	private static MsgData msg(String id, String ip, String additional) {
		MsgData m = new MsgData();
		m.id = id;
		m.ip_address = ip;
		m.additional = additional;
		return m;
	}

	private static JSONObject object(Object... pairs) {
		JSONObject m = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2)
				m.putOpt((String) pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
		}
		return m;
	}

	private static String json(Object... pairs) {
		return object(pairs).toString();
	}

	private String hello(String type, int reply) {
		Object[] pairs = new Object[4 + 2 * IDENTITY.length];
		pairs[0] = "t";
		pairs[1] = type;
		pairs[2] = "r";
		pairs[3] = reply;
		for (int i = 0; i < IDENTITY.length; i++) {
			pairs[4 + 2 * i] = IDENTITY[i];
			pairs[5 + 2 * i] = get(IDENTITY[i]);
		}
		return json(pairs);
	}

	private int send(String ip, String text) {
		return ip == null ? -1 : send(new InetSocketAddress(ip, port), text);
	}

	private int send(SocketAddress to, String text) {
		DatagramSocket u = udp;
		try {
			byte[] b = text.getBytes("UTF-8");
			u.send(new DatagramPacket(b, b.length, to));
			return 0;
		} catch (Exception e) {
			AppLog.log("engine send: " + e);
			return -1;
		}
	}

	private void announce() {
		String to = get("engine_broadcast");
		if (to == null && context != null) {
			DhcpInfo d = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
			if (d != null && d.ipAddress != 0) {
				int mask = d.netmask == 0 ? 0xffffff : d.netmask;
				int b = d.ipAddress & mask | ~mask;
				to = (b & 255) + "." + (b >> 8 & 255) + "." + (b >> 16 & 255) + "." + (b >>> 24);
			}
		}
		if (to != null)
			send(to, hello("hello", 1));
	}

	/** Resends unanswered offers, times them out, and every 5 s announces and drops silent users. */
	private void tick(int tick) {
		long now = System.currentTimeMillis();
		for (Task t : tasks.values())
			if (t.offered > 0) {
				if (now - t.since > number(get("engine_timeout"), 60000)) {
					t.offered = 0;
					t.cancelled = true;
					post(32768, msg(t.id, t.ip, null));
				} else
					send(t.ip, t.offer);
			}
		if (tick % 5 != 4)
			return;
		announce();
		synchronized (peers) {
			for (Iterator<UserData> i = peers.values().iterator(); i.hasNext();) {
				UserData u = i.next();
				if (now - seen.get(u.imei) > 20000) {
					i.remove();
					u.exit = 1;
					post(4097, u);
				}
			}
		}
	}

	private void receive(DatagramSocket u) {
		byte[] buf = new byte[65536];
		while (!u.isClosed())
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				u.receive(p);
				onPacket(new JSONObject(new String(p.getData(), 0, p.getLength(), "UTF-8")), p.getAddress().getHostAddress(), p.getSocketAddress());
			} catch (Exception e) {
				if (!u.isClosed())
					AppLog.log("engine receive: " + e);
			}
	}

	private void onPacket(JSONObject m, String ip, SocketAddress from) throws JSONException {
		String type = m.optString("t");
		String id = m.optString("id", null);
		Task task = id == null ? null : tasks.get(id);
		if ("hello".equals(type) || "bye".equals(type)) {
			UserData u = new UserData();
			u.imei = m.optString("imei", null);
			u.device = m.optString("device", null);
			String name = m.optString("name", "").trim();
			u.nickname = name.length() > 0 ? name : u.device;
			u.mac = m.optString("mac", null);
			u.phone_number = m.optString("phone", null);
			u.email_address = m.optString("email", null);
			u.head_timestamp = m.optLong("photo_time");
			u.ip_address = ip;
			u.exit = "bye".equals(type) ? 1 : 0;
			if (String.valueOf(u.imei).equals(String.valueOf(get("imei"))))
				return;
			if (m.optInt("r") == 1 && u.exit == 0)
				send(from, hello("hello", 0));
			onUser(u, from);
		} else if ("offer".equals(type)) {
			send(from, json("t", "got", "id", id));
			if (task != null)
				return;
			task = new Task();
			task.id = id;
			task.ip = ip;
			task.head = m.optInt("k") == 1;
			task.port = m.optInt("p");
			task.data = new TransferData();
			task.data.id = id;
			task.data.ip_address = ip;
			JSONArray files = m.getJSONArray("f");
			for (int i = 0; i < files.length(); i++) {
				FileData f = new FileData();
				f.file_name = new File(files.getJSONObject(i).getString("n")).getName();
				f.file_size = files.getJSONObject(i).getLong("s");
				task.data.file_list.add(f);
			}
			tasks.put(id, task);
			recvlist.add(task.data);
			post(task.head ? 8198 : 8194, msg(id, ip, null));
		} else if ("got".equals(type) && task != null)
			task.offered = 0;
		else if (("cancel".equals(type) || "refuse".equals(type)) && task != null) {
			task.cancelled = true;
			task.offered = 0;
			post("cancel".equals(type) ? 8449 : 8450, msg(id, ip, id));
		} else if ("kick".equals(type))
			post(8192, null);
		else if ("head".equals(type)) {
			String photo = get("photo");
			if (photo != null && new File(photo).isFile())
				offer(task(ip, new String[] { photo }, true));
		} else if ("apk".equals(type))
			post(40961, ip);
	}

	/** A user appeared, changed or left; a new or newer head image is asked for. */
	private void onUser(UserData u, SocketAddress from) {
		synchronized (peers) {
			UserData old = peers.get(u.imei);
			if (u.exit == 1) {
				if (old != null) {
					peers.remove(u.imei);
					post(4097, u);
				}
				return;
			}
			seen.put(u.imei, System.currentTimeMillis());
			if (old != null && u.ip_address.equals(old.ip_address) && String.valueOf(u.nickname).equals(old.nickname)
					&& u.head_timestamp == old.head_timestamp)
				return;
			peers.put(u.imei, u);
			post(4096, u);
			if (old == null && u.ip_address.endsWith(".1"))
				post(8197, null);
			if (u.head_timestamp > 0 && (old == null || old.head_timestamp != u.head_timestamp))
				send(from, json("t", "head"));
		}
	}

	private Task task(String ip, String[] paths, boolean head) {
		Task t = new Task();
		t.ip = ip;
		t.paths = paths;
		t.head = head;
		t.send = true;
		tasks.put(t.id, t);
		return t;
	}

	private int offer(Task t) {
		JSONArray files = new JSONArray();
		for (String path : t.paths) {
			File f = new File(path);
			String name = t.head ? get("imei") + "-" + get("photo_time") + ".png" : f.getName();
			files.put(object("n", name, "s", f.length()));
		}
		t.offer = json("t", "offer", "id", t.id, "k", t.head ? 1 : 0, "p", port, "f", files);
		t.since = t.offered = System.currentTimeMillis();
		return send(t.ip, t.offer);
	}

	/** Queues an offer of the files to each recipient address; the ids follow the recipients' order. */
	public String[] ready_send_file(String[] recipients, String[] paths) {
		String[] ids = new String[recipients.length];
		for (int i = 0; i < recipients.length; i++)
			if (recipients[i] != null) {
				Task t = task(recipients[i], paths, false);
				synchronized (queue) {
					queue.add(t);
				}
				ids[i] = t.id;
			}
		return ids;
	}

	/** Sends the queued offers; negative when one could not be sent. */
	public int send_cache_msg() {
		List<Task> sending;
		synchronized (queue) {
			sending = new ArrayList<Task>(queue);
			queue.clear();
		}
		int result = 0;
		for (Task t : sending)
			if (offer(t) < 0)
				result = -1;
		return result;
	}

	public List<TransferData> get_recvlist() {
		return recvlist;
	}

	public int send_apk(String ip, String path) {
		return offer(task(ip, new String[] { path }, false));
	}

	public int kick_off(String ip) {
		return send(ip, json("t", "kick"));
	}

	public int refuse_send_file(String msgId) {
		return cancel(msgId, true, "cancel");
	}

	public int refuse_receive_file(String msgId) {
		return cancel(msgId, false, "refuse");
	}

	private int cancel(String msgId, boolean send, String type) {
		Task t = msgId == null ? null : tasks.get(msgId);
		if (t == null || t.send != send)
			return -1;
		t.cancelled = true;
		t.offered = 0;
		synchronized (queue) {
			queue.remove(t);
		}
		return send(t.ip, json("t", type, "id", msgId));
	}

	/** Fetches the offer's files into the folder on a thread of its own. */
	public int accept_receive_file(String msgId, final String folder) {
		final Task t = msgId == null ? null : tasks.get(msgId);
		if (t == null || t.send || t.cancelled)
			return -1;
		daemon(new Runnable() {
			public void run() {
				fetch(t, folder);
			}
		});
		return 0;
	}

	private TStatusData status(Task t, int status) {
		TStatusData s = new TStatusData();
		s.id = t.id;
		s.status = status;
		return s;
	}

	private void postStatus(TStatusData s) {
		TStatusData copy = new TStatusData();
		copy.id = s.id;
		copy.cur_file = s.cur_file;
		copy.cur_file_total_size = s.cur_file_total_size;
		copy.cur_file_transfer_size = s.cur_file_transfer_size;
		copy.total_size = s.total_size;
		copy.transfer_size = s.transfer_size;
		copy.status = s.status;
		post(36864, copy);
	}

	private void begin(TStatusData s, String path, long size) {
		s.cur_file = path;
		s.cur_file_total_size = size;
		s.cur_file_transfer_size = 0;
		postStatus(s);
	}

	/** Counts n bytes moved; posts at most every 200 ms and when a file is complete. */
	private void progress(Task t, TStatusData s, int n) {
		s.cur_file_transfer_size += n;
		s.transfer_size += n;
		long now = System.currentTimeMillis();
		if (now - t.lastPost >= 200 || s.cur_file_transfer_size >= s.cur_file_total_size) {
			t.lastPost = now;
			postStatus(s);
		}
	}

	/** The sender's side of a fetch: 7 while sending, then 10 sent, 8 cancelled or 9 failed. */
	private void serve(Socket socket) {
		Task t = null;
		TStatusData s = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), CHUNK + 16));
			t = tasks.get(in.readUTF());
			if (t == null || !t.send || t.cancelled)
				return;
			s = status(t, 7);
			for (String path : t.paths)
				s.total_size += new File(path).length();
			byte[] buf = new byte[CHUNK];
			for (String path : t.paths) {
				File f = new File(path);
				long left = f.length();
				begin(s, f.getPath(), left);
				out.writeLong(left);
				InputStream file = new FileInputStream(f);
				try {
					while (left > 0) {
						if (t.cancelled || in.available() > 0) {
							out.writeInt(-1);
							out.flush();
							s.status = 8;
							return;
						}
						int n = file.read(buf, 0, (int) Math.min(CHUNK, left));
						if (n < 0)
							throw new EOFException(path);
						out.writeInt(n);
						out.write(buf, 0, n);
						left -= n;
						progress(t, s, n);
					}
				} finally {
					file.close();
				}
			}
			out.flush();
			int answer = in.read();
			s.status = answer == 'K' ? 10 : answer == 'C' ? 8 : 9;
		} catch (IOException e) {
			if (s != null)
				s.status = t.cancelled ? 8 : 9;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
			if (s != null)
				postStatus(s);
		}
	}

	/** The receiver's side: 2 while receiving, then 5 received, 3 cancelled or 4 failed. */
	private void fetch(Task t, String folder) {
		TStatusData s = status(t, 2);
		for (FileData f : t.data.file_list)
			s.total_size += f.file_size;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(t.ip, t.port), 10000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), CHUNK + 16));
			OutputStream out = socket.getOutputStream();
			new DataOutputStream(out).writeUTF(t.id);
			new File(folder).mkdirs();
			boolean cancelling = false;
			byte[] buf = new byte[CHUNK];
			for (FileData f : t.data.file_list) {
				File file = new File(folder, f.file_name);
				long left = in.readLong();
				begin(s, file.getPath(), left);
				OutputStream fo = new FileOutputStream(file);
				try {
					while (left > 0) {
						if (t.cancelled && !cancelling) {
							out.write('C');
							cancelling = true;
						}
						int n = in.readInt();
						if (n < 0) {
							s.status = 3;
							return;
						}
						in.readFully(buf, 0, n);
						fo.write(buf, 0, n);
						left -= n;
						progress(t, s, n);
					}
				} finally {
					fo.close();
				}
			}
			out.write(t.cancelled ? 'C' : 'K');
			s.status = t.cancelled ? 3 : 5;
		} catch (IOException e) {
			s.status = t.cancelled ? 3 : 4;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
			postStatus(s);
		}
	}
}
