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
import unnamed.DownloadAdapter;
import unnamed.FileCategoryAdapter;
import unnamed.FileOpener;
import unnamed.ImageAdapter;
import unnamed.ImageColumns;
import unnamed.ImageGridAdapter;
import unnamed.MusicListAdapter;
import unnamed.StorageAdapter;
import unnamed.VideoColumns;

/**
 * Runs listing and query jobs chosen by message what. Every message, including unknown ones,
 * overwrites selectedMenuId first.
 */
final class FileTransferHandler extends Handler
{
  private FileTransferActivity activity;

  FileTransferHandler(FileTransferActivity paramFileTransferActivity)
  {
    this.activity = paramFileTransferActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    this.activity.selectedMenuId = paramMessage.what;
    switch (this.activity.selectedMenuId)
    {
    // Browses currentDir, starting at /sdcard. Nothing is listed while storage is unmounted and
    // the root is shown.
    case 4101:
    	if (this.activity.downloadAdapter != null)
          this.activity.downloadAdapter.notifyDataSetInvalidated();
        if (this.activity.currentDir == null)
          this.activity.currentDir = new File("/sdcard");
        if ((!Environment.getExternalStorageState().equals("mounted")) && (this.activity.currentDir.getPath().equals("/sdcard")))
          return;
        File[] arrayOfFile = this.activity.currentDir.listFiles();
        // listFiles returns null for unreadable paths or non-directories; that is treated as
        // empty.
        if (arrayOfFile == null)
          arrayOfFile = new File[0];
        if (this.activity.pendingList == null)
          this.activity.pendingList = new ArrayList(arrayOfFile.length / 2);
        else
          this.activity.pendingList.clear();
        // The null entry is added only below /sdcard and is sorted along with the directories, so
        // the comparator must accept null.
        if (!this.activity.currentDir.getPath().equals("/sdcard"))
          this.activity.pendingList.add(null);
        ArrayList localArrayList = new ArrayList();
        for (int k = 0; ; k++)
        {
          if (k >= arrayOfFile.length)
          {
            // Directories first, then files, each sorted
            Collections.sort(this.activity.pendingList, this.activity.comparator);
            Collections.sort(localArrayList, this.activity.comparator);
            this.activity.pendingList.addAll(localArrayList);
            if (this.activity.downloadAdapter == null)
            {
              this.activity.downloadAdapter = new DownloadAdapter(this.activity, ActBase.density, this.activity.pendingList, this.activity.defaultMode);
              this.activity.fileListView.setAdapter(this.activity.downloadAdapter);
            }
            else
            {
              this.activity.downloadAdapter.notifyDataSetChanged();
            }
            // Once the list is rebuilt, 4102 restores the scroll position.
            this.activity.handler.sendEmptyMessage(4102);
            return;
          }
          if (arrayOfFile[k].isHidden())
            continue;
          if (arrayOfFile[k].isDirectory())
          {
            this.activity.pendingList.add(arrayOfFile[k]);
            continue;
          }
          localArrayList.add(arrayOfFile[k]);
        }
    case 4102:
        // Pops one saved position per call; an empty stack scrolls to the top.
        if (this.activity.pathStack.isEmpty()) {
        this.activity.fileListView.setSelection(0);
        return;
        }
        this.activity.fileListView.setSelection(((Integer)this.activity.pathStack.pop()).intValue());
      return;
    case 4113:
      PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this.activity);
      this.activity.contentResolver.query(UserUri.CONTENT_URI, UserColumns.PROJECTION, "online=0 AND mac!=?", new String[] { String.valueOf(localPreferenceStore.get("mac")) }, null).close();
      Intent localIntent2 = new Intent(this.activity, SelectTransUser.class);
      localIntent2.putExtra("readonly", 1);
      this.activity.startActivity(localIntent2);
      com.flurry.android.FlurryAgent.logEvent("Fast_start_xwj_chengyuan");
      return;
    // Only warns when storage is missing; nothing else happens for 4107.
    case 4107:
      if (!Environment.getExternalStorageState().equals("mounted"))
        new AlertDialog.Builder(this.activity).setTitle(R.string.ft_no_sdcard)
          .setPositiveButton(17039370, null).show();
      return;
    case 4096:
      if (this.activity.appAdapter != null)
        this.activity.appAdapter.notifyDataSetInvalidated();
      // Null PackageInfo entries and packages without applicationInfo are dropped.
      List localList = this.activity.getPackageManager().getInstalledPackages(0);
      int i = localList.size();
      if (this.activity.items == null)
        this.activity.items = new ArrayList(i / 2);
      else
        this.activity.items.clear();
      int j = 0;
      while (true)
      {
        if (j >= i)
        {
          if (this.activity.appAdapter == null)
          {
            this.activity.appAdapter = new AppAdapter(this.activity, ActBase.density, this.activity.items, this.activity.defaultMode);
            this.activity.appGrid.setAdapter(this.activity.appAdapter);
            return;
          }
          this.activity.appAdapter.reset();
          this.activity.appAdapter.notifyDataSetChanged();
          return;
        }
        PackageInfo localPackageInfo = (PackageInfo)localList.get(j);
        if (localPackageInfo != null)
        {
          ApplicationInfo localApplicationInfo = localPackageInfo.applicationInfo;
          // Skip system applications
          if ((localApplicationInfo != null) && ((localApplicationInfo.flags & 0x1) <= 0))
            this.activity.items.add(localPackageInfo);
        }
        j++;
      }
    // Each media case builds and attaches its adapter on the first call, and later hands the
    // existing adapter the fresh cursor.
    case 4100:
      Cursor localCursor3 = this.activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageColumns.PROJECTION, null, null, null);
      if (this.activity.imageAdapter == null)
      {
        this.activity.imageAdapter = new ImageAdapter(this.activity, localCursor3, ActBase.density, this.activity.defaultMode);
        this.activity.imageGrid.setAdapter(this.activity.imageAdapter);
        return;
      }
      this.activity.imageAdapter.changeCursor(localCursor3);
      return;
    case 4097:
      Cursor localCursor2 = this.activity.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioColumns.PROJECTION, null, null, null);
      if (this.activity.musicAdapter == null)
      {
        this.activity.musicAdapter = new MusicListAdapter(this.activity, localCursor2, ActBase.density, this.activity.defaultMode);
        this.activity.musicGrid.setAdapter(this.activity.musicAdapter);
        return;
      }
      this.activity.musicAdapter.changeCursor(localCursor2);
      return;
    case 4098:
      Cursor localCursor1 = this.activity.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoColumns.PROJECTION, null, null, null);
      if (this.activity.videoAdapter == null)
      {
        this.activity.videoAdapter = new ImageGridAdapter(this.activity, localCursor1, ActBase.density, this.activity.defaultMode);
        this.activity.videoGrid.setAdapter(this.activity.videoAdapter);
        return;
      }
      this.activity.videoAdapter.changeCursor(localCursor1);
      return;
    // Browses currentSdDir, which defaults to the fixed receive directory. A browseState of 1
    // shows the per-type overview; any other value lists only entries whose FileOpener type equals
    // browseState.
    case 10000:
      if (this.activity.currentSdDir == null)
    	  this.activity.currentSdDir = new File("/sdcard/快传收件箱");
      if ((!Environment.getExternalStorageState().equals("mounted")) && (this.activity.currentSdDir.getPath().equals("/sdcard/快传收件箱")))
        return;
      File[] arrayOfFile2 = this.activity.currentSdDir.listFiles();
      if (arrayOfFile2 == null)
        arrayOfFile2 = new File[0];
      if (1 == this.activity.browseState)
      {
        // Overview: count the received files per file type
        if (this.activity.fileAdapter != null)
          this.activity.fileAdapter.notifyDataSetInvalidated();
        this.activity.itemMap.clear();
        for (int i1 = 0; ; i1++)
        {
          if (i1 >= arrayOfFile2.length)
          {
            if (this.activity.fileAdapter == null)
            {
              this.activity.fileAdapter = new FileCategoryAdapter(this.activity, ActBase.density, this.activity.itemMap);
              this.activity.gridFolder.setAdapter(this.activity.fileAdapter);
            }
            else
            {
              this.activity.fileAdapter.notifyDataSetChanged();
            }
            // 0 is View.VISIBLE and 8 is View.GONE: the overview grid replaces the folder list.
            this.activity.gridFolder.setVisibility(0);
            this.activity.folderView.setVisibility(8);
            return;
          }
          if ((!arrayOfFile2[i1].isHidden()) && (!arrayOfFile2[i1].isDirectory()))
          {
            int i2 = FileOpener.getFileType(arrayOfFile2[i1]);
            // A missing key counts as 0. For example, three files of type 2 leave itemMap at
            // {2=3}.
            int i3 = this.activity.itemMap.containsKey(Integer.valueOf(i2)) ? ((Integer)this.activity.itemMap.get(Integer.valueOf(i2))).intValue() : 0;
            this.activity.itemMap.put(Integer.valueOf(i2), Integer.valueOf(i3 + 1));
          }
        }
      }
      this.activity.gridFolder.setVisibility(8);
      this.activity.folderView.setVisibility(0);
      if (this.activity.storageAdapter != null)
        this.activity.storageAdapter.notifyDataSetInvalidated();
      if (this.activity.pendingList == null)
        this.activity.pendingList = new ArrayList(arrayOfFile2.length / 2);
      else
        this.activity.pendingList.clear();
      // Unlike 4101, the null entry is always added here, so the comparator must handle null.
      this.activity.pendingList.add(null);
      ArrayList localArrayList2 = new ArrayList(arrayOfFile2.length / 2);
      for (int m = 0; ; m++)
      {
        if (m >= arrayOfFile2.length)
        {
          Collections.sort(this.activity.pendingList, this.activity.comparator);
          Collections.sort(localArrayList2, this.activity.comparator);
          this.activity.pendingList.addAll(localArrayList2);
          if (this.activity.storageAdapter == null)
          {
            this.activity.storageAdapter = new StorageAdapter(this.activity, ActBase.density, this.activity.pendingList, this.activity.defaultMode);
            this.activity.folderView.setAdapter(this.activity.storageAdapter);
          }
          else
          {
            this.activity.storageAdapter.notifyDataSetChanged();
          }
          this.activity.handler.sendEmptyMessage(10001);
          return;
        }
        // Directories are filtered by type too, so one appears only when getFileType returns
        // browseState for it.
        if ((arrayOfFile2[m].isHidden()) || (this.activity.browseState != FileOpener.getFileType(arrayOfFile2[m])))
          continue;
        if (arrayOfFile2[m].isDirectory())
        {
          this.activity.pendingList.add(arrayOfFile2[m]);
          continue;
        }
        localArrayList2.add(arrayOfFile2[m]);
      }
    // Same scroll restore as 4102, triggered after the received-files list is rebuilt.
    case 10001:
      if (this.activity.pathStack.isEmpty())
      {
        this.activity.folderView.setSelection(0);
        return;
      }
      this.activity.folderView.setSelection(((Integer)this.activity.pathStack.pop()).intValue());
      return;
    }
  }
}
