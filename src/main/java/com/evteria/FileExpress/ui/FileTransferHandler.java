/*
 * Fills the file-transfer activity's grids on the UI thread, choosing the work by message code and
 * writing its results straight into that activity's fields. Listing codes for the folder and inbox
 * views read a directory and refill the shared folderEntries list. They then queue a follow-up
 * message that restores the scroll position from pathStack. Media codes query the device media
 * store into cursor adapters, and the app code lists installed non-system packages. In each case
 * the adapter is created and attached on first use and reused afterwards, so the activity's lists
 * must keep their identity between calls.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.provider.UserColumns;
import com.evteria.FileExpress.provider.UserUri;
import com.evteria.FileExpress.ui.act.ActBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppAdapter;
import unnamed.AudioColumns;
import unnamed.FolderAdapter;
import unnamed.FileCategoryAdapter;
import unnamed.FileOpener;
import unnamed.ImageAdapter;
import unnamed.ImageColumns;
import unnamed.VideoAdapter;
import unnamed.MusicListAdapter;
import unnamed.InboxAdapter;
import unnamed.VideoColumns;

final class FileTransferHandler extends Handler
{
  private FileTransferActivity activity;

  FileTransferHandler(FileTransferActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // Every code, including the scroll-restore ones, is stored as the selected menu id before
    // anything else runs.
    this.activity.selectedMenuId = msg.what;
    switch (this.activity.selectedMenuId)
    {
    case 4101:
    	if (this.activity.folderAdapter != null)
          this.activity.folderAdapter.notifyDataSetInvalidated();
        // On the first browse the directory defaults to /sdcard; later messages list whichever
        // directory the activity has set.
        if (this.activity.currentDir == null)
          this.activity.currentDir = new File("/sdcard");
        // Only the /sdcard root itself is refused when storage is unmounted. A subdirectory is
        // still listed, and a null result from listFiles becomes an empty array.
        if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && (this.activity.currentDir.getPath().equals("/sdcard")))
          return;
        File[] entries = this.activity.currentDir.listFiles();
        if (entries == null)
          entries = new File[0];
        // The list is cleared and refilled rather than replaced, because an existing adapter holds
        // this same object. Its initial capacity is half the entry count, e.g. 30 entries give 15.
        if (this.activity.folderEntries == null)
          this.activity.folderEntries = new ArrayList(entries.length / 2);
        else
          this.activity.folderEntries.clear();
        // A null element is added in every directory except /sdcard itself, and it is sorted along
        // with the directories by the comparator.
        if (!this.activity.currentDir.getPath().equals("/sdcard"))
          this.activity.folderEntries.add(null);
        ArrayList plainFiles = new ArrayList();
        // Hidden entries are dropped, directories go to folderEntries and files to plainFiles.
        // After both sorts and addAll, every directory therefore precedes every file.
        for (int k = 0; ; k++)
        {
          if (k >= entries.length)
          {
            // Directories first, then files, each sorted
            Collections.sort(this.activity.folderEntries, this.activity.comparator);
            Collections.sort(plainFiles, this.activity.comparator);
            this.activity.folderEntries.addAll(plainFiles);
            // The first listing builds the adapter over folderEntries and attaches it. Later
            // listings only notify, since the list was refilled in place.
            if (this.activity.folderAdapter == null)
            {
              this.activity.folderAdapter = new FolderAdapter(this.activity, ActBase.density, this.activity.folderEntries, this.activity.defaultMode);
              this.activity.folderGrid.setAdapter(this.activity.folderAdapter);
            }
            else
            {
              this.activity.folderAdapter.notifyDataSetChanged();
            }
            // Restoring the scroll position is queued as a separate message, so it runs after the
            // grid has taken the new rows.
            this.activity.handler.sendEmptyMessage(4102);
            return;
          }
          if (entries[k].isHidden())
            continue;
          if (entries[k].isDirectory())
          {
            this.activity.folderEntries.add(entries[k]);
            continue;
          }
          plainFiles.add(entries[k]);
        }
    case 4102:
        // pathStack holds saved Integer positions. With none, the grid goes to the top; otherwise
        // the most recent position is popped, so each pop is used once.
        if (this.activity.pathStack.isEmpty()) {
        this.activity.folderGrid.setSelection(0);
        return;
        }
        this.activity.folderGrid.setSelection(((Integer)this.activity.pathStack.pop()).intValue());
      return;
    case 4113:
      // Runs a users query with the stored mac as the bound argument and closes its cursor at
      // once. It then opens SelectTransUser with readonly set to 1 and logs an analytics event.
      PreferenceStore preferences = PreferenceStore.getInstance(this.activity);
      this.activity.contentResolver.query(UserUri.CONTENT_URI, UserColumns.PROJECTION, "online=0 AND mac!=?", new String[] { String.valueOf(preferences.get("mac")) }, null).close();
      Intent intent = new Intent(this.activity, SelectTransUser.class);
      intent.putExtra("readonly", 1);
      this.activity.startActivity(intent);
      com.flurry.android.FlurryAgent.logEvent("Fast_start_xwj_chengyuan");
      return;
    case 4107:
      // This code does nothing beyond the warning, and it shows the warning only when external
      // storage is not mounted.
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        new AlertDialog.Builder(this.activity).setTitle(R.string.ft_no_sdcard)
          .setPositiveButton(android.R.string.ok, null).show();
      return;
    case 4096:
      if (this.activity.appAdapter != null)
        this.activity.appAdapter.notifyDataSetInvalidated();
      List packages = this.activity.getPackageManager().getInstalledPackages(0);
      int packageCount = packages.size();
      // items is cleared in place for the same reason as folderEntries: a live AppAdapter may hold
      // it.
      if (this.activity.items == null)
        this.activity.items = new ArrayList(packageCount / 2);
      else
        this.activity.items.clear();
      int j = 0;
      while (true)
      {
        if (j >= packageCount)
        {
          if (this.activity.appAdapter == null)
          {
            this.activity.appAdapter = new AppAdapter(this.activity, ActBase.density, this.activity.items, this.activity.defaultMode);
            this.activity.appGrid.setAdapter(this.activity.appAdapter);
            return;
          }
          // An existing adapter is reset before being notified of the refilled list.
          this.activity.appAdapter.reset();
          this.activity.appAdapter.notifyDataSetChanged();
          return;
        }
        PackageInfo packageInfo = (PackageInfo)packages.get(j);
        // Null package entries, entries without applicationInfo, and packages flagged FLAG_SYSTEM
        // are all left out.
        if (packageInfo != null)
        {
          ApplicationInfo appInfo = packageInfo.applicationInfo;
          // Skip system applications
          if ((appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0))
            this.activity.items.add(packageInfo);
        }
        j++;
      }
    case 4100:
      // Images, audio and video share one pattern: query every row of the external store with a
      // fixed projection. The first time, the adapter is built on that cursor; afterwards
      // changeCursor hands the existing adapter the new one.
      Cursor imageCursor = this.activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageColumns.PROJECTION, null, null, null);
      if (this.activity.imageAdapter == null)
      {
        this.activity.imageAdapter = new ImageAdapter(this.activity, imageCursor, ActBase.density, this.activity.defaultMode);
        this.activity.imageGrid.setAdapter(this.activity.imageAdapter);
        return;
      }
      this.activity.imageAdapter.changeCursor(imageCursor);
      return;
    case 4097:
      Cursor audioCursor = this.activity.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioColumns.PROJECTION, null, null, null);
      if (this.activity.musicAdapter == null)
      {
        this.activity.musicAdapter = new MusicListAdapter(this.activity, audioCursor, ActBase.density, this.activity.defaultMode);
        this.activity.musicGrid.setAdapter(this.activity.musicAdapter);
        return;
      }
      this.activity.musicAdapter.changeCursor(audioCursor);
      return;
    case 4098:
      Cursor videoCursor = this.activity.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoColumns.PROJECTION, null, null, null);
      if (this.activity.videoAdapter == null)
      {
        this.activity.videoAdapter = new VideoAdapter(this.activity, videoCursor, ActBase.density, this.activity.defaultMode);
        this.activity.videoGrid.setAdapter(this.activity.videoAdapter);
        return;
      }
      this.activity.videoAdapter.changeCursor(videoCursor);
      return;
    case 10000:
      // The inbox directory defaults to the same path that UiManager.initialize creates.
      if (this.activity.currentSdDir == null)
    	  this.activity.currentSdDir = new File("/sdcard/快传收件箱");
      if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && (this.activity.currentSdDir.getPath().equals("/sdcard/快传收件箱")))
        return;
      File[] inboxEntries = this.activity.currentSdDir.listFiles();
      if (inboxEntries == null)
        inboxEntries = new File[0];
      // browseState 1 selects the per-type summary; any other value is compared with
      // FileOpener.getFileType to filter the list below.
      if (1 == this.activity.browseState)
      {
        // Overview: count the received files per file type
        if (this.activity.fileAdapter != null)
          this.activity.fileAdapter.notifyDataSetInvalidated();
        // Counts are rebuilt from scratch on every pass, so deleted files stop being counted.
        this.activity.itemMap.clear();
        for (int k = 0; ; k++)
        {
          if (k >= inboxEntries.length)
          {
            if (this.activity.fileAdapter == null)
            {
              this.activity.fileAdapter = new FileCategoryAdapter(this.activity, ActBase.density, this.activity.itemMap);
              this.activity.categoryGrid.setAdapter(this.activity.fileAdapter);
            }
            else
            {
              this.activity.fileAdapter.notifyDataSetChanged();
            }
            // The overview grid replaces the folder list.
            this.activity.categoryGrid.setVisibility(View.VISIBLE);
            this.activity.inboxGrid.setVisibility(View.GONE);
            return;
          }
          if ((!inboxEntries[k].isHidden()) && (!inboxEntries[k].isDirectory()))
          {
            int fileType = FileOpener.getFileType(inboxEntries[k]);
            // Each visible file adds one to its type's count. For example, three files of type 2
            // take the entry from absent to 1, 2, then 3.
            int count = this.activity.itemMap.containsKey(Integer.valueOf(fileType)) ? ((Integer)this.activity.itemMap.get(Integer.valueOf(fileType))).intValue() : 0;
            this.activity.itemMap.put(Integer.valueOf(fileType), Integer.valueOf(count + 1));
          }
        }
      }
      // List mode hides the summary grid and shows the file grid, the reverse of the summary
      // branch.
      this.activity.categoryGrid.setVisibility(View.GONE);
      this.activity.inboxGrid.setVisibility(View.VISIBLE);
      if (this.activity.inboxAdapter != null)
        this.activity.inboxAdapter.notifyDataSetInvalidated();
      if (this.activity.folderEntries == null)
        this.activity.folderEntries = new ArrayList(inboxEntries.length / 2);
      else
        this.activity.folderEntries.clear();
      // Unlike the folder listing, the inbox list always starts with a null element, even at its
      // root.
      this.activity.folderEntries.add(null);
      ArrayList inboxPlainFiles = new ArrayList(inboxEntries.length / 2);
      for (int m = 0; ; m++)
      {
        if (m >= inboxEntries.length)
        {
          Collections.sort(this.activity.folderEntries, this.activity.comparator);
          Collections.sort(inboxPlainFiles, this.activity.comparator);
          this.activity.folderEntries.addAll(inboxPlainFiles);
          if (this.activity.inboxAdapter == null)
          {
            this.activity.inboxAdapter = new InboxAdapter(this.activity, ActBase.density, this.activity.folderEntries, this.activity.defaultMode);
            this.activity.inboxGrid.setAdapter(this.activity.inboxAdapter);
          }
          else
          {
            this.activity.inboxAdapter.notifyDataSetChanged();
          }
          // As with 4101, scroll restore is queued to run after the adapter update.
          this.activity.handler.sendEmptyMessage(10001);
          return;
        }
        // The type test comes before the directory test, so a directory is listed only if
        // getFileType returns browseState for it.
        if ((inboxEntries[m].isHidden()) || (this.activity.browseState != FileOpener.getFileType(inboxEntries[m])))
          continue;
        if (inboxEntries[m].isDirectory())
        {
          this.activity.folderEntries.add(inboxEntries[m]);
          continue;
        }
        inboxPlainFiles.add(inboxEntries[m]);
      }
    case 10001:
      // Mirrors 4102 for inboxGrid; both views pop from the one shared pathStack.
      if (this.activity.pathStack.isEmpty())
      {
        this.activity.inboxGrid.setSelection(0);
        return;
      }
      this.activity.inboxGrid.setSelection(((Integer)this.activity.pathStack.pop()).intValue());
      return;
    }
  }
}
