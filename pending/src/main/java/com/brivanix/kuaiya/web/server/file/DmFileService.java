/*
 * Android service that keeps the app's file indexes in step with changes on storage volumes and in
 * the configured photo and receive folders. onCreate queues a StorageScanTask for each storage
 * volume on ThreadPoolManager. FileWatcher observers, one per directory path and kept in the
 * watchers map, turn file events into calls to the static routines access$3600 for creations and
 * access$3800 for deletions. Those routines update StorageManager, PhotoManager or
 * ReceiveFileCategories, or pass the path to a registered static listener, and any new directory
 * is watched recursively. onDestroy stops every watcher in the map.
 */
package com.brivanix.kuaiya.web.server.file;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.activity.receivefile.ReceiveFileCategories;
import com.brivanix.kuaiya.web.activity.webphoto.PhotoManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.server.file.index.FileIndexer;
import com.brivanix.kuaiya.web.server.file.storage.FileFilters;
import com.brivanix.kuaiya.web.server.file.storage.StorageManager;
import com.brivanix.kuaiya.web.server.file.storage.StorageVolume;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DmFileService extends Service
{
  private static final String TAG = DmFileService.class.getSimpleName();
  /**
   * Static fields, so one listener of each kind is shared by every service instance and stays set
   * after the service is destroyed, until it is replaced or set to null.
   */
  private static ReceiveFileListener receiveFileListener;
  private static WebPhotoListener webPhotoListener;
  /**
   * Keyed by directory path and created in onCreate, so watchPath and watchRecursively must not
   * run before onCreate.
   */
  private Map<String, FileWatcher> watchers;

  static void access$3500(DmFileService paramDmFileService)
  {
    // Adds a watcher for each of the eight configured folders; watchPath skips paths already in
    // the map, so repeated calls do not add a second observer.
    paramDmFileService.watchPath(FolderConfig.getInstance().getWebPhotoFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getFirstReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getSecondReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getThirdReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getFourthReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getFifthReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getSixthReceiveFolder());
    paramDmFileService.watchPath(FolderConfig.getInstance().getSeventhReceiveFolder());
  }

  static void access$3600(DmFileService paramDmFileService, int paramInt, String paramString1, String paramString2)
  {
    File localFile = new File(paramString2);
    // The file may be gone again between the event and this check; then neither branch runs and
    // only FileIndexer has seen the event.
    if (localFile.isFile())
    {
      // This runs for CREATE, MOVED_TO and CLOSE_WRITE alike, so one new file can reach
      // StorageManager more than once. FileCreateTask runs only once the file is complete.
      StorageManager.INSTANCE.addFile(localFile, true);
      // 8 is CLOSE_WRITE and 128 MOVED_TO: the file is complete
      if ((paramInt == 8) || (paramInt == 128))
        ThreadPoolManager.INSTANCE.execute(new FileCreateTask(paramDmFileService, localFile));
      // Routing depends on the watched directory, not on where the file sits, so files in
      // subfolders reach only StorageManager and FileCreateTask.
      if (paramString1.equals(FolderConfig.getInstance().getWebPhotoFolder()))
      {
        Logger.info(TAG, "webphoto create");
        // A listener only hears CLOSE_WRITE and MOVED_TO, so it sees complete files. Without a
        // listener, PhotoManager is updated on every create-type event.
        if (webPhotoListener != null)
        {
          if ((paramInt == 8) || (paramInt == 128))
            webPhotoListener.onCreate(paramString2);
        }
        else
        {
          PhotoManager.INSTANCE.addPhoto(paramString2);
          PhotoManager.INSTANCE.notifyPhotoAdded(paramString2);
        }
      }
      else if (isReceiveFileType(paramString1))
      {
        Logger.info(TAG, "receive file create");
        if (receiveFileListener != null)
        {
          if ((paramInt == 8) || (paramInt == 128))
            receiveFileListener.onCreate(paramString2);
        }
        else
        {
          // Without a listener, this runs for every create-type event, so one file can be passed
          // here more than once.
          ReceiveFileCategories.INSTANCE.addFile(paramString2);
        }
      }
    }
    else if (localFile.isDirectory())
    {
      // Watches the new directory and walks its subdirectories through watchRecursively.
      paramDmFileService.watchRecursively(localFile);
    }
  }

  static void access$3700(DmFileService paramDmFileService, File paramFile)
  {
    // Watches the given directory and, through DirectoryFilter, each subdirectory below it.
    paramDmFileService.watchRecursively(paramFile);
  }

  static void access$3800(String paramString1, String paramString2)
  {
    // Unlike creation, deletion notifies the listener and also updates PhotoManager, so both
    // happen when a listener is set.
    if (paramString1.equals(FolderConfig.getInstance().getWebPhotoFolder()))
    {
      Logger.info(TAG, "webphoto delete");
      if (webPhotoListener != null)
        webPhotoListener.onDelete(paramString2);
      PhotoManager.INSTANCE.removePhoto(paramString2);
      PhotoManager.INSTANCE.notifyPhotoRemoved(paramString2);
    }
    else if (isReceiveFileType(paramString1))
    {
      Logger.info(TAG, "receive file delete " + paramString2);
      if (receiveFileListener != null)
        receiveFileListener.onDelete(paramString2);
      ReceiveFileCategories.INSTANCE.removeFile(paramString2);
    }
    File localFile = new File(paramString2);
    // StorageManager removal runs for each delete that passes the filters in onEvent, whatever
    // folder it came from.
    StorageManager.INSTANCE.removeFile(localFile);
  }

  private static boolean isReceiveFileType(String paramString)
  {
    // Compares exact strings, so a path with a trailing separator, or another spelling of the same
    // folder, does not match.
    return (paramString.equals(FolderConfig.getInstance().getFirstReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getSecondReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getThirdReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getFourthReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getFifthReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getSixthReceiveFolder())) || (paramString.equals(FolderConfig.getInstance().getSeventhReceiveFolder()));
  }

  public void onCreate()
  {
    Logger.info(TAG, "create service");
    super.onCreate();
    List<StorageVolume> localList = StorageManager.INSTANCE.getStorageVolumes();
    // The map is created before any StorageScanTask is queued, because watchPath and
    // watchRecursively write to it.
    this.watchers = new ConcurrentHashMap();
    for (StorageVolume localStorageVolume : localList)
      ThreadPoolManager.INSTANCE.execute(new StorageScanTask(this, localStorageVolume));
  }

  private void watchRecursively(File paramFile)
  {
    // Unlike watchPath, this does not check the map, so a path that is already mapped gets a new
    // watcher in its place.
    if (paramFile.isDirectory())
    {
      FileWatcher localFileWatcher = new FileWatcher(paramFile.getAbsolutePath());
      // Watching starts before the children are listed, so entries created during the walk still
      // raise events.
      localFileWatcher.startWatching();
      this.watchers.put(paramFile.getAbsolutePath(), localFileWatcher);
      File[] arrayOfFile = paramFile.listFiles(new DirectoryFilter(this));
      // listFiles returns null on an I/O error or when the directory has vanished, hence the
      // check.
      if (arrayOfFile != null)
      {
        int i = arrayOfFile.length;
        for (int j = 0; j < i; j++)
          watchRecursively(arrayOfFile[j]);
      }
    }
  }

  private void watchPath(String paramString)
  {
    // The path is not checked to be a directory; a mapped path keeps its existing watcher.
    if (this.watchers.containsKey(paramString))
      return;
    FileWatcher localFileWatcher = new FileWatcher(paramString);
    localFileWatcher.startWatching();
    this.watchers.put(paramString, localFileWatcher);
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    Logger.info(TAG, "start command service");
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }

  public IBinder onBind(Intent paramIntent)
  {
    Logger.info(TAG, "bind service");
    // Returning null means clients cannot bind; the service is only started.
    return null;
  }

  public void onDestroy()
  {
    Logger.info(TAG, "destroy service");
    super.onDestroy();
    // Each watcher is stopped, but the map itself is not cleared.
    for (FileObserver localFileObserver : this.watchers.values())
    {
      if (localFileObserver != null)
        localFileObserver.stopWatching();
    }
  }

  /**
   * A listener changes how creations are routed: web photo events then go only to it and no longer
   * to PhotoManager. Passing null brings back the default handling.
   */
  public static void setWebPhotoListener(WebPhotoListener paramWebPhotoListener)
  {
    webPhotoListener = paramWebPhotoListener;
  }

  public static void setReceiveFileListener(ReceiveFileListener paramReceiveFileListener)
  {
    receiveFileListener = paramReceiveFileListener;
  }

  public static abstract interface ReceiveFileListener
  {
    public abstract void onCreate(String paramString);

    public abstract void onDelete(String paramString);
  }

  public static abstract interface WebPhotoListener
  {
    public abstract void onCreate(String paramString);

    public abstract void onDelete(String paramString);
  }

  /**
   * FileObserver bound to one directory path; equals and hashCode use only that path.
   */
  private final class FileWatcher extends FileObserver
  {
    private String path;

    public FileWatcher(String paramString)
    {
      // CLOSE_WRITE | MOVED_FROM | MOVED_TO | CREATE | DELETE | DELETE_SELF
      super(paramString, 1992);
      this.path = paramString;
    }

    public final int hashCode()
    {
      return this.path.hashCode();
    }

    public final boolean equals(Object paramObject)
    {
      boolean bool;
      if (this == paramObject)
      {
        bool = true;
      }
      else if ((paramObject != null) && (paramObject instanceof FileWatcher))
      {
        FileWatcher localFileWatcher = (FileWatcher)paramObject;
        bool = this.path.equals(localFileWatcher.path);
      }
      else
      {
        bool = false;
      }
      return bool;
    }

    public final void onEvent(int paramInt, String paramString)
    {
      // Events about the watched directory itself come with a null or empty name and are dropped
      // here.
      if (TextUtils.isEmpty(paramString))
        return;
      // keep only the event bits
      int i = 0xFFF & paramInt;
      // The event name is relative to the watched directory, so it is joined onto path: a path of
      // dir and a name of b.jpg give dir/b.jpg.
      String str1 = new StringBuilder(this.path).append(File.separator).append(paramString).toString();
      File localFile = new File(str1);
      Logger.info(DmFileService.TAG, "event is " + paramInt + " , real event is " + i + " , file path is " + str1);
      // The index is refreshed before filtering, so hidden and ignored entries still reach
      // FileIndexer.
      FileIndexer.INSTANCE.refresh(localFile);
      // For a deleted path, isFile and isDirectory are both false, so only the hidden check can
      // drop a delete event.
      if ((localFile.isHidden()) || ((localFile.isFile()) && (FileFilters.isIgnoredFile(localFile))) || ((localFile.isDirectory()) && (FileFilters.isIgnoredDirectory(localFile))))
        return;
      // FileObserver defines 512, 1024 and 64 as DELETE, DELETE_SELF and MOVED_FROM, so a file
      // moved out counts as deleted.
      if ((i == 512) || (i == 1024) || (i == 64))
      {
        Logger.info(DmFileService.TAG, "file deleted");
        DmFileService.access$3800(this.path, str1);
      }
      else if ((i == 256) || (i == 8) || (i == 128))
      {
        Logger.info(DmFileService.TAG, "file created");
        DmFileService.access$3600(DmFileService.this, i, this.path, str1);
      }
      else
      {
        Logger.info(DmFileService.TAG, "other thing");
      }
    }
  }
}
