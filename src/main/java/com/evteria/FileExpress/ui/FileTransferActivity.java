/*
 * Lets the user browse and pick local files: installed apps, images, music, videos, a folder tree
 * and a category view of a receive folder. The picks are gathered in one shared list of paths.
 * When fromWifi is non-zero, the six grids are pages of a swipeable LineWorkspace, with a Gallery
 * tab strip added when it is 1. When fromWifi is 0, only the category/inbox container is shown,
 * and tapping a file opens it instead of selecting it. Loading is driven by numbered messages
 * posted to a FileTransferHandler, from page changes, taps, resume, a package broadcast receiver
 * and media content observers. The title bar swaps to an edit bar whenever the selection list is
 * non-empty.
 */
package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.component.EditTitleBar;
import com.evteria.FileExpress.component.InviteMenu;
import com.evteria.FileExpress.component.LineWorkspace;
import com.evteria.FileExpress.component.PageChangeListener;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.control.IpMsgEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.TransUri;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import unnamed.AppAdapter;
import unnamed.AppLog;
import unnamed.AppUtil;
import unnamed.CategoryAdapter;
import unnamed.DataChangeListener;
import unnamed.FolderAdapter;
import unnamed.FileCategoryAdapter;
import unnamed.FileOpener;
import unnamed.ImageAdapter;
import unnamed.VideoAdapter;
import unnamed.MusicListAdapter;
import unnamed.InboxAdapter;
import unnamed.UserCursorAdapter;

/**
 * Listens for dialogs, touches, grid item clicks and long clicks, Gallery selection, workspace
 * page changes, transfer events and data changes; all of these callbacks go to this single
 * instance.
 */
public class FileTransferActivity extends ActBase implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
		PageChangeListener, TransferListener, DataChangeListener {

	/**
	 * The connection-state, transfer-status and data-changed callbacks are accepted but do nothing
	 * here.
	 */
	@Override
	public final void onConnectionState(int what, int arg1) {
	}

	@Override
	public final void onTransferStatus(TStatusData data) {
	}

	/**
	 * Both branches run the same unread-items query and differ only in the token, 4105 when
	 * enabled and 4104 otherwise.
	 */
	@Override
	public final void onTransferListChanged(boolean enabled) {
		if (enabled)
			queryUnread(4105);
		else
			queryUnread(4104);
	}

	/**
	 * Requests, through queryHandler, the transfer rows whose read column is 0, newest date first.
	 * queryHandler is only created at the end of onInit, so this must not run before then.
	 */
	private void queryUnread(int token) {
		queryHandler.startQuery(token, null, TransUri.CONTENT_URI,
				TransItemDao.PROJECTION, "read = 0", null,
				"date desc");
	}

	/**
	 * Returns false instead of failing while selectedPaths is still null, before onInit allocates
	 * it.
	 */
	public final boolean containsPath(String path) {
		return selectedPaths == null ? false : selectedPaths.contains(path);
	}

	/**
	 * Puts the normal title bar back, empties the selection, and refreshes every adapter that has
	 * been created, so check marks vanish on all pages, not only the visible one. Adapters still
	 * null, because their page was never loaded, are skipped.
	 */
	final void exitSelectionMode() {
		editTitleBar.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		// The list is cleared in place, so the same instance stays shared with CategoryAdapter and
		// with containsPath.
		selectedPaths.clear();
		if (appAdapter != null)
			appAdapter.notifyDataSetChanged();
		if (imageAdapter != null)
			imageAdapter.notifyDataSetChanged();
		if (musicAdapter != null)
			musicAdapter.notifyDataSetChanged();
		if (videoAdapter != null)
			videoAdapter.notifyDataSetChanged();
		if (folderAdapter != null)
			folderAdapter.notifyDataSetChanged();
		if (inboxAdapter != null)
			inboxAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onDataChanged() {
	}

	/**
	 * Works in two steps: it first refreshes the page being left, while currentMode still holds
	 * the old index, and then records the new page and loads it if needed. For example, swiping
	 * from images (1) to music (2) notifies imageAdapter, sets currentMode to 2, and posts 4097 if
	 * musicAdapter is null or reloadRequested is set.
	 */
	@Override
	public final void onPageChanged(int page) {
		// refresh the page being left
		switch (currentMode) {
		case 0:
			if (appAdapter != null)
				appAdapter.notifyDataSetChanged();
			break;
		case 1:
			if (imageAdapter != null)
				imageAdapter.notifyDataSetChanged();
			break;
		case 2:
			if (musicAdapter != null)
				musicAdapter.notifyDataSetChanged();
			break;
		case 3:
			if (videoAdapter != null)
				videoAdapter.notifyDataSetChanged();
			break;
		case 4:
			if (folderAdapter != null)
				folderAdapter.notifyDataSetChanged();
			break;
		case 5:
			if (inboxAdapter != null)
				inboxAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// This assignment must come between the two switches: the first needs the old page and the
		// second passes the new page to the Gallery.
		currentMode = page;
		// load the new page if it was never loaded or a reload is pending
		switch (page) {
		case 0:
			if (appAdapter == null || reloadRequested)
				handler.sendEmptyMessage(4096);
			// The Gallery exists only when fromWifi is 1, so every case checks for null before
			// keeping the tab strip in step with the workspace.
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		case 1:
			if (imageAdapter == null || reloadRequested)
				handler.sendEmptyMessage(4100);
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		case 2:
			if (musicAdapter == null || reloadRequested)
				handler.sendEmptyMessage(4097);
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		case 3:
			if (videoAdapter == null || reloadRequested)
				handler.sendEmptyMessage(4098);
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		case 4:
			if (folderAdapter == null || reloadRequested)
				handler.sendEmptyMessage(4101);
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		case 5:
			// Page 5 posts 10000, the same message that returnToRoot and the inbox taps use to
			// reload the category/inbox grids.
			if (inboxAdapter == null || reloadRequested)
				handler.sendEmptyMessage(10000);
			if (gallery != null)
				gallery.setSelection(currentMode);
			break;
		default:
			break;
		}
	}

	/**
	 * Snaps the workspace to pages 0 to 5; any other value leaves the page unchanged.
	 */
	static void showPage(FileTransferActivity activity, int page) {
		switch (page) {
		case 0:
			activity.workspace.snapToPage(0);
			break;
		case 1:
			activity.workspace.snapToPage(1);
			break;
		case 2:
			activity.workspace.snapToPage(2);
			break;
		case 3:
			activity.workspace.snapToPage(3);
			break;
		case 4:
			activity.workspace.snapToPage(4);
			break;
		case 5:
			activity.workspace.snapToPage(5);
			break;
		default:
			break;
		}
		// Reads the page back from the workspace rather than trusting the requested index, so an
		// ignored value still leaves currentMode matching what is shown.
		activity.currentMode = activity.workspace.getCurrentPage();
	}

	/**
	 * Asks for confirmation before leaving. The positive button goes to ExitDialogListener, while
	 * cancel and the back button only dismiss the dialog.
	 */
	final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ft_txt_confirm,
				new ExitDialogListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setMessage(R.string.ft_check_close_hot);
		builder.show();
	}

	/**
	 * Exactly one of titleBar and editTitleBar is visible at a time; onItemClick shows the edit
	 * bar while at least one path is selected.
	 */
	TitleBar titleBar;
	EditTitleBar editTitleBar;
	private LinearLayout pickerLayout;
	private RelativeLayout pickerContent;
	private LinearLayout gridContainer;
	private Gallery gallery;
	LineWorkspace workspace;
	FileCategoryAdapter fileAdapter;
	CategoryAdapter galleryAdapter;
	GridView categoryGrid;
	List items;
	/**
	 * Selected file paths as strings, toggled in onItemClick. The same list is given to
	 * CategoryAdapter and cleared by exitSelectionMode.
	 */
	ArrayList selectedPaths;
	
	private final int noLimit = 1073741821;
	
	/**
	 * Directory shown on the folder page (4). Taps move it down a level, and goToParentDir moves
	 * it up.
	 */
	File currentDir;
	public final File getCurrentDir() {
		return currentDir;
	}

	/**
	 * Directory shown inside the inbox page; returnToRoot sets it back to null, which is its value
	 * on the category overview.
	 */
	public final File getCurrentSdDir() {
		return currentSdDir;
	}
	
	private CheckBox closeWifiCheckBox;
	private PreferenceStore preferenceStore;
	private ApkReceiver apkReceiver;
	private MediaObserver imageObserver;
	private MediaObserver audioObserver;
	private MediaObserver videoObserver;
	private FileTransferQueryHandler queryHandler;

	/**
	 * stateOverview (1) means the category list is shown. Values 2 to 8 are set from the tapped
	 * category position in onItemClick.
	 */
	int browseState;
	private final int stateOverview = 1;
	private final int stateApk = 2;
	private final int stateImage = 3;
	private final int stateAudio = 4;
	private final int stateVideo = 5;
	private final int stateDocument = 6;
	private final int stateArchive = 7;
	private final int stateOther = 8;
	
	/**
	 * Position last reported by the Gallery, stored before each SelectionThread starts.
	 */
	int selectedPosition;
	int selectedIndex;

	/**
	 * Current workspace page index, using the page order given in onInit. It starts at 0 and is
	 * forced to 5 when fromWifi is 0.
	 */
	int currentMode;
	int defaultMode;
	GridView appGrid;
	AppAdapter appAdapter;
	GridView imageGrid;
	ImageAdapter imageAdapter;
	GridView musicGrid;
	MusicListAdapter musicAdapter;
	GridView videoGrid;
	VideoAdapter videoAdapter;
	List folderEntries;
	GridView folderGrid;
	FolderAdapter folderAdapter;
	GridView inboxGrid;
	InboxAdapter inboxAdapter;
	/**
	 * Receives the numbered load messages from this class, the receiver and the observers. It is
	 * set to null in onDestroy.
	 */
	Handler handler;
	private ContentResolver resolver;
	/**
	 * resolver and contentResolver are both given the same ContentResolver in onInit.
	 */
	ContentResolver contentResolver;
	/**
	 * Lets onResume post the app-page load (4096) only the first time it runs.
	 */
	private boolean firstResume;

	/**
	 * Intent extra "fromWifi", 0 when absent. 0 is inbox mode, 1 adds the Gallery, and any
	 * non-zero value builds the workspace pages.
	 */
	int fromWifi;
	HashMap itemMap;
	File currentSdDir;
	/**
	 * Each directory entered pushes two Integers: the grid's first visible position, then 0.
	 */
	Stack pathStack;

	Comparator comparator;
	private UserCursorAdapter userAdapter;
	/**
	 * Id of the last options item chosen. onClick and onCancel switch on it, so their 96 branch
	 * runs only after item 96 was the last menu choice.
	 */
	int selectedMenuId;
	String selectedName;
	/**
	 * Set after directory navigation so the next page change or resume reloads the page even
	 * though its adapter already exists.
	 */
	boolean reloadRequested;
	private boolean ready = true;
	private String countLabel;
	
	InviteMenu inviteMenu;
	private PreferenceStore wifiSettings;
	
	/**
	 * Creates the handler and the comparator here with a reference to this activity, so both exist
	 * before onInit posts its first message. It starts on page 0 with browseState at
	 * stateOverview.
	 */
	public FileTransferActivity() {
		currentDir = null;
		currentSdDir = null;
		firstResume = true;
		currentMode = 0;
		defaultMode = 1;
		browseState = 1;
		countLabel = "0";
		selectedIndex = -1;
		selectedPosition = 0;
		reloadRequested = false;
		handler = new FileTransferHandler(this);
		comparator = new FileNameComparator(this);
	}

	/**
	 * Common grid setup; both click listeners go to this activity. A transparent cache color hint
	 * lets the background show while scrolling.
	 */
	private GridView createGrid(int column, int horizontalSpacing,
			int verticalSpacing) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(column);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setSelector(R.drawable.selector_ft_grid_view);
		return gridView;
	}

	/**
	 * Closes the adapter's current cursor if there is one; it tolerates both a null adapter and a
	 * null cursor.
	 */
	private static void closeCursor(CursorAdapter cursorAdapter) {
		if (cursorAdapter == null)
			return;
		Cursor cursor = cursorAdapter.getCursor();
		if (cursor != null)
			cursor.close();
	}
	
	/**
	 * Moves up one level and posts 4101 to reload the folder grid. getParentFile returns null at
	 * the filesystem root, so currentDir would become null there.
	 */
	private void goToParentDir() {
		currentDir = currentDir.getParentFile();
		handler.sendEmptyMessage(4101);
	}
	
	/**
	 * Resets the storage page to the category list of the receive folder.
	 */
	private void returnToRoot() {
		// Clearing currentSdDir and setting stateOverview makes the 10000 reload show the category
		// grid again.
		browseState = stateOverview;
		currentSdDir = null;
		handler.sendEmptyMessage(10000);
	}
	
	/**
	 * Builds the whole screen in code, in this order: the title bars, the optional Gallery, the
	 * picker layouts, the workspace pages, and finally the receivers and observers. The parent's
	 * onInit is always called with false, whatever flag is passed in.
	 */
	@Override
	protected final void onInit(boolean flag, boolean reqNewActivity) {
		super.onInit(false, reqNewActivity);
		fromWifi = getIntent().getIntExtra("fromWifi", 0);
		resolver = contentResolver = getContentResolver();
		pathStack = new Stack();
		selectedPaths = new ArrayList(16);
		itemMap = new HashMap();
		// Title height is 40 dp converted to pixels, for example 60 px at a density of 1.5.
		final int titleHeight = (int) (density * 40);
		final int rightButtonRes = fromWifi == 0 ? R.drawable.selector_ft_inbox_help
				: R.drawable.selector_ft_more_button;
		titleBar = new TitleBar(this);
		titleBar.addButton(
				3,
				new int[] { 0, -1 },
				R.drawable.selector_back_button,
				new BackClickListener(this));
		// The menu button, the send button and preferenceStore exist only when fromWifi is
		// non-zero, so the exit-dialog handlers that use preferenceStore belong to that mode.
		if (fromWifi != 0) {
			titleBar.addButton(
					1,
					new int[] { 1, -1 },
					rightButtonRes,
					new MenuClickListener(this));
			titleBar.addTextButton(
					2,
					1,
					new int[] { 0, -1 },
					0,
					new SendClickListener(this))
			.setText("0");
			preferenceStore = PreferenceStore.getInstance(this);
		}
		LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, titleHeight);
		titleContainer.addView(titleBar, titleBarParams);
		
		// The edit bar stays hidden until the first item is selected. Its delete view is restyled
		// as the "transfer to" send button, wired to TransferClickListener.
		editTitleBar = new EditTitleBar(this, 72,
				new TransferClickListener(this));
		editTitleBar.getDeleteView().setBackgroundResource(
				R.drawable.selector_ft_btn_send);
		editTitleBar.getTitleView().setBackgroundResource(
				R.drawable.ft_btn_member_dialog_nor_);
		editTitleBar.getDeleteView().setText(
				getString(R.string.ft_txt_trans_to));
		editTitleBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams editTitleBarParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, titleHeight);
		titleContainer.addView(editTitleBar, editTitleBarParams);
		
		// The Gallery is added only for fromWifi == 1. In every other case the gallery field stays
		// null and is passed to LineWorkspace as null.
		if (fromWifi == 1) {
			LinearLayout galleryContainer = new LinearLayout(this);
			galleryContainer.setOrientation(LinearLayout.HORIZONTAL);
			galleryContainer.setGravity(Gravity.CENTER_VERTICAL);
			galleryContainer.setBackgroundResource(R.drawable.ft_trans_table);
			LayoutParams galleryContainerParams = new LayoutParams(LayoutParams.FILL_PARENT,
					(int) (density * 40));
			contentLayout.addView(galleryContainer, galleryContainerParams);
			gallery = new Gallery(this);
			gallery.setSpacing((int) (density * 100));
			gallery.setOnItemSelectedListener(this);
			galleryAdapter = new CategoryAdapter(this, selectedPaths);
			gallery.setAdapter(galleryAdapter);
			gallery.setSelection(currentMode);
			LayoutParams galleryParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			galleryContainer.addView(gallery, galleryParams);
		}
		
		pickerLayout = new LinearLayout(this);
		pickerLayout.setId(89);
		pickerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pickerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pickerLayout.setLayoutParams(pickerLayoutParams);
		
		pickerContent = new RelativeLayout(this);
		pickerContent.setId(88);
		LinearLayout.LayoutParams pickerContentParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pickerContent.setLayoutParams(pickerContentParams);
		pickerLayout.addView (pickerContent);

		// The workspace is built with currentMode still at 0, because the switch to 5 for inbox
		// mode happens further down.
		workspace = new LineWorkspace(this, currentMode, gallery);
		workspace.setId(1);
		workspace.setOnPageChangeListener(this);
		
		// The order of addView calls on the workspace sets the page indices used in onPageChanged:
		// appGrid 0, imageGrid 1, musicGrid 2, videoGrid 3, folderGrid 4, gridContainer 5.
		LinearLayout appContainer = new LinearLayout(this);
		// The app page has 4 columns with no horizontal gap and 5 dp vertical gaps and padding.
		appGrid = createGrid(4, 0, (int) (density * 5));
		appGrid.setPadding(0, (int) (density * 5), 0,
				(int) (density * 5));
		LayoutParams appParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		appGrid.setOnTouchListener(this);
		appContainer.addView(appGrid, appParams);
		workspace.addView(appContainer, appParams);

		imageGrid = createGrid(4, (int) (density * 5),
				(int) (density * 5));
		imageGrid.setPadding((int) (density * 5),
				(int) (density * 5), (int) (density * 5),
				(int) (density * 5));
		imageGrid.setOnTouchListener(this);
		LayoutParams imageGridParams = new LayoutParams(
				LayoutParams.FILL_PARENT, 0, 1f);
		workspace.addView(imageGrid, imageGridParams);

		musicGrid = createGrid(3, (int) (density * 5),
				(int) (density * 5));
		musicGrid.setPadding((int) (density * 5),
				(int) (density * 5), (int) (density * 5),
				(int) (density * 5));
		musicGrid.setOnTouchListener(this);
		LayoutParams musicGridParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		workspace.addView(musicGrid, musicGridParams);

		videoGrid = createGrid(4, (int) (density * 5),
				(int) (density * 5));
		videoGrid.setPadding((int) (density * 5),
				(int) (density * 5), (int) (density * 5),
				(int) (density * 5));
		videoGrid.setOnItemClickListener(this);
		videoGrid.setOnTouchListener(this);
		LayoutParams videoGridParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		workspace.addView(videoGrid, videoGridParams);

		// Built by hand instead of through createGrid, so it gets 10 dp spacing and no transparent
		// cache color hint.
		folderGrid = new GridView(this);
		folderGrid.setNumColumns(4);
		folderGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		folderGrid.setGravity(Gravity.CENTER);
		folderGrid.setHorizontalSpacing((int) (10 * density));
		folderGrid.setVerticalSpacing((int) (10 * density));
		folderGrid.setOnItemLongClickListener(this);
		folderGrid.setOnItemClickListener(this);
		folderGrid.setOnTouchListener(this);
		folderGrid.setSelector(R.drawable.selector_ft_grid_view);
		LayoutParams fileListParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		workspace.addView(folderGrid, fileListParams);

		// One container holds two grids for page 5: the 2-column category grid and the 4-column
		// inbox grid, which starts hidden. browseState decides which of them a tap is meant for.
		gridContainer = new LinearLayout(this);
		categoryGrid = new GridView(this);
		categoryGrid.setNumColumns(2);
		categoryGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		categoryGrid.setGravity(Gravity.CENTER);
		categoryGrid.setHorizontalSpacing(0);
		categoryGrid.setVerticalSpacing(0);
		// The category grid gets only a click listener, so long presses on the category list bring
		// up nothing.
		categoryGrid.setOnItemClickListener(this);
		categoryGrid.setSelector(R.drawable.selector_ft_grid_view);
		LayoutParams categoryGridParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gridContainer.addView(categoryGrid, categoryGridParams);
		inboxGrid = new GridView(this);
		inboxGrid.setVisibility(View.GONE);
		inboxGrid.setNumColumns(4);
		inboxGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		inboxGrid.setGravity(Gravity.CENTER);
		inboxGrid.setHorizontalSpacing(0);
		inboxGrid.setVerticalSpacing(0);
		inboxGrid.setOnItemLongClickListener(this);
		inboxGrid.setOnItemClickListener(this);
		inboxGrid.setOnTouchListener(this);
		inboxGrid.setSelector(R.drawable.selector_ft_grid_view);
		LayoutParams inboxGridParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gridContainer.addView(inboxGrid, inboxGridParams);
		// In inbox mode only the container is attached, and currentMode is set to 5 so clicks take
		// the inbox branch; the workspace is built but never added to the screen.
		if (fromWifi == 0) {
			currentMode = 5;
			RelativeLayout.LayoutParams gridContainerParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			gridContainerParams.setMargins((int) (density * 5), (int) (density * 13),
					(int) (density * 5), (int) (density * 18));
			pickerContent.addView(gridContainer, gridContainerParams);
		} else {
			LayoutParams gridContainerParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			gridContainerParams.setMargins((int) (density * 5), (int) (density * 13),
					(int) (density * 5), (int) (density * 18));
			// Otherwise the container becomes the sixth workspace page, index 5, and the workspace
			// fills the picker area.
			workspace.addView(gridContainer, gridContainerParams);
			RelativeLayout.LayoutParams workspaceParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pickerContent.addView(workspace, workspaceParams);
		}
		contentLayout.addView(pickerLayout);
		
		// Queues message 4107 on the handler; it is handled after onInit returns.
		handler.sendEmptyMessage(4107);
		apkReceiver = new ApkReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry package: data URIs, so the filter needs this
		// scheme or it would not match them.
		filter.addDataScheme("package");
		registerReceiver(apkReceiver, filter);
		// Each observer posts the same message its page uses to load: images 4100, audio 4097,
		// video 4098. Passing true also reports changes under each URI.
		imageObserver = new MediaObserver(handler, 4100);
		resolver.registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				imageObserver);
		audioObserver = new MediaObserver(handler, 4097);
		resolver.registerContentObserver(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
				audioObserver);
		videoObserver = new MediaObserver(handler, 4098);
		resolver.registerContentObserver(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
				videoObserver);
		// Created last, but still before onResume, which calls queryUnread.
		queryHandler = new FileTransferQueryHandler(this,
				this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 ending with RESULT_OK leaves selection mode.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			// Leaves selection mode only if the edit bar is actually showing.
			if (editTitleBar.isShown()) {
				exitSelectionMode();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the exit dialog still saves the close-wifi checkbox choice but does not exit.
		switch (selectedMenuId) {
			case 96: {
				if (closeWifiCheckBox.isChecked()) {
					preferenceStore.put("exitclosewifi", "true");
					preferenceStore.commit();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (selectedMenuId) {
		case 96: {
			if (closeWifiCheckBox.isChecked()) {
				preferenceStore.put("exitclosewifi", "true");
				preferenceStore.commit();
			}
			if (DialogInterface.BUTTON1 == which) {
				AppUtil.prepareExit();
				finish();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// menuInfo.position indexes userAdapter. 595 kicks the user by IP, 596 shows the profile
		// fields.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 595: {
			UserData userdata = (UserData) userAdapter.getItem(menuInfo.position);
			IpMsgEngine.GetHandle().kick_off(userdata.ip_address);
			break;
		}

		case 596: {
			UserData userdata = (UserData) userAdapter.getItem(menuInfo.position);
			// Builds one profile field per line, with the last field having no trailing newline.
			String message = "昵称:" + userdata.nickname + '\n';
			message = message + "设备:" + userdata.device + '\n';
			message = message + "机器号:" + userdata.imei + '\n';
			message = message + "网卡号:" + userdata.mac + '\n';
			message = message + "手机号:" + userdata.phone_number + '\n';
			message = message + "邮箱:" + userdata.email_address + '\n';
			message = message + "头像:" + userdata.head_icon;
			new AlertDialog.Builder(this).setMessage(message).setTitle("用户信息")
					.setPositiveButton("确认", null).show();
			break;
		}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiManager.getInstance().removeActivity(this);
		closeCursor(imageAdapter);
		closeCursor(musicAdapter);
		closeCursor(videoAdapter);
		closeCursor(userAdapter);
		if (imageAdapter != null) {
			imageAdapter.release();
			imageAdapter = null;
		}
		handler = null;
		if (apkReceiver != null) {
			unregisterReceiver(apkReceiver);
			apkReceiver = null;
		}
		if (videoObserver != null) {
			resolver.unregisterContentObserver(videoObserver);
			videoObserver = null;
		}
		if (audioObserver != null) {
			resolver.unregisterContentObserver(audioObserver);
			audioObserver = null;
		}
		if (imageObserver != null) {
			resolver.unregisterContentObserver(imageObserver);
			imageObserver = null;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// The adapter is read from the view that was clicked, so the notify below refreshes the
		// grid that was tapped.
		BaseAdapter baseAdapter = (BaseAdapter) adapterView.getAdapter();
		String path;
		switch (currentMode) {
		// Image cells keep their path in an ImageItemHolder tag; the other pages use
		// FileItemHolder.
		case 1:
			path = ((ImageItemHolder) view.getTag()).path;
			break;
		case 4: {
			File file = (File) adapterView
					.getItemAtPosition(position);
			// A null item is treated as the parent-directory entry.
			if (file == null) {
				goToParentDir ();
				reloadRequested = true;
				return;
			}
			if (file.isDirectory()) {
				currentDir = file;
				// Pushes the first visible position and then 0, so a pop returns the 0 first.
				pathStack.push(folderGrid.getFirstVisiblePosition());
				pathStack.push(0);
				handler.sendEmptyMessage(4101);
				reloadRequested = true;
				return;
			}
			path = ((FileItemHolder) view.getTag()).filePath;
			break;
		}
		case 5: {
			// On the category overview, positions 0 to 6 map to states 2 to 8. Any other position
			// leaves browseState at 1, but the grid is still reloaded.
			if (1 == browseState) {
				// pick one of the category folders
				switch (position) {
				case 0:
					browseState = stateApk;
					break;
				case 1:
					browseState = stateImage;
					break;
				case 2:
					browseState = stateAudio;
					break;
				case 3:
					browseState = stateVideo;
					break;
				case 4:
					browseState = stateDocument;
					break;
				case 5:
					browseState = stateArchive;
					break;
				case 6:
					browseState = stateOther;
					break;
				default:
					break;
				}
				handler.sendEmptyMessage(10000);
				return;
			}
			File file = (File) adapterView
					.getItemAtPosition(position);
			// A null item here goes straight back to the category root, not one level up.
			if (file == null) {
				returnToRoot ();
				reloadRequested = true;
				return;
			}
			if (file.isDirectory()) {
				currentSdDir = file;
				pathStack.push(inboxGrid.getFirstVisiblePosition());
				pathStack.push(0);
				handler.sendEmptyMessage(10000);
				reloadRequested = true;
				return;
			}
			// In inbox mode, tapping a file opens it with FileOpener and never adds it to the
			// selection.
			if (fromWifi == 0) {
				FileOpener.open(this, ((FileItemHolder) view.getTag()).filePath);
				return;
			}
			path = ((FileItemHolder) view.getTag()).filePath;
			break;
		}
		default:
			path = ((FileItemHolder) view.getTag()).filePath;
			break;
		}
		// Toggles the path: tapping the same file twice adds it and then removes it.
		// remove(Object) drops the first equal string.
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else {
			selectedPaths.add(path);
		}
		baseAdapter.notifyDataSetChanged();
		if (fromWifi == 1) {
			// Tells galleryAdapter which category page the change came from before refreshing the
			// tab strip.
			galleryAdapter.setSelectedIndex(currentMode);
			galleryAdapter.notifyDataSetChanged();
		}
		// Any selection shows the edit bar with the count filled into ft_text_trans_select; an
		// empty selection brings back the normal title bar.
		if (selectedPaths.size() > 0) {
			titleBar.setVisibility(View.GONE);
			editTitleBar.setVisibility(View.VISIBLE);
			editTitleBar.getTitleView().setText(
					getResources().getString(R.string.ft_text_trans_select, selectedPaths.size()));
		} 
		else {
			titleBar.setVisibility(View.VISIBLE);
			editTitleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		// Long presses do nothing while selection mode is active.
		if (!editTitleBar.isShown()) {
			switch (currentMode) {
			case 1:
				selectedName = ((ImageItemHolder) view.getTag()).path;
				break;
			case 4:
				selectedName = ((FileItemHolder) view.getTag()).filePath;
				break;
			default:
				selectedName = ((FileItemHolder) view.getTag()).filePath;
				break;
			}
			String options[];
			// The Gallery mode offers only the view option; every other mode also offers delete.
			if (fromWifi == 1) {
				options = new String[] { getString(R.string.ft_txt_check) };
			} else {
				options = new String[] {
						getString(R.string.ft_txt_check),
						getString(R.string.ft_txt_del) };
			}
			switch (currentMode) {
			case 4:
			case 5: {
				File file = (File) adapterView
						.getItemAtPosition(position);
				// The parent-directory entry (null) gets no menu.
				if (file != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setItems(options, new DeleteDialogListener(this, file));
					builder.create().show();
					builder.setCancelable(true);
				}
				break;
			}

			default: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(options, new ItemMenuListener(this));
				builder.create().show();
				builder.setCancelable(true);
				break;
			}
			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Every Gallery selection starts a new SelectionThread; earlier ones are not stopped here.
	 */
	@Override
	public void onItemSelected(AdapterView adapterView, View view,
			int position, long id) {
		// The position is stored before the thread starts, so the thread can read it.
		selectedPosition = position;
		SelectionHolder selectionHolder = new SelectionHolder(this);
		SelectionThread selectionThread = new SelectionThread(this, selectionHolder);
		selectionThread.start();
	}

	/**
	 * Back key priority: first leave selection mode. In Gallery mode, next go up a folder or back
	 * to the inbox root, and otherwise ask before exiting. In other modes, leave a category, and
	 * finish only from the overview.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editTitleBar.isShown()) {
				exitSelectionMode();
			} else if (fromWifi == 1) {
				// Compares exact path strings: the folder page keeps going up until currentDir is
				// exactly "/sdcard".
				if ((4 == currentMode)
						&& !currentDir.getPath().equals("/sdcard")) {
					goToParentDir();
				} else if ((5 == currentMode) && 
						!currentSdDir.getPath().equals("/sdcard/快传收件箱")) {
					returnToRoot();
				} else {
					showExitDialog();
				}
			}
			else if (browseState != stateOverview) {
				returnToRoot ();
			} else {
				finish();
			}
		} else
			result = super.onKeyDown(keyCode, keyEvent);
		return result;

	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is stored before the switch, because the dialog callbacks read it later.
		selectedMenuId = item.getItemId();
		switch (selectedMenuId) {
			case 593: {
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fromWifi == 0) {
			if (inboxAdapter != null)
				inboxAdapter.notifyDataSetChanged();
			if (inboxAdapter == null || reloadRequested)
				handler.sendEmptyMessage(10000);
		} else {
			UiManager.getInstance().addActivity(this);
			queryUnread(4104);
			if (firstResume) {
				firstResume = false;
				handler.sendEmptyMessage(4096);
			}
		}
		// The title prefers the nickname, falls back to the device name, and stays empty when both
		// are missing or empty.
		String myName = "";
		if (fromWifi == 0) {
			String inboxTitle = getResources().getString(R.string.ft_text_inbox);
			titleBar.setTitle(inboxTitle);
		}
		else {
			String nickName = ConnectionEngine.getInstance().getNickname();
			String deviceName = ConnectionEngine.getInstance().getDeviceName();
			AppLog.d("-------FileTRansFerName---------", nickName + "------" + deviceName);
			
			if(nickName != null && nickName.length() > 0) {
				myName = AppUtil.formatName(nickName);
			}
			else if(deviceName != null && deviceName.length() > 0){
				myName = AppUtil.formatName(deviceName);
			}
			titleBar.setStyledTitle(myName, Typeface.BOLD_ITALIC, 2);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returning false lets every touch carry on to the grids and the workspace.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
