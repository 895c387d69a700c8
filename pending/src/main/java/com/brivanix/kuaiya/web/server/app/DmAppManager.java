/*
 * Enum singleton that keeps a concurrent map of installed non-system apps, keyed by package name
 * and built with the PackageManager of the settings context. startScanApp fills the map from the
 * installed packages, then hands an AppLogoTask holding this manager to TaskExecutor. addApp and
 * removeApp change both this map and AppRegistry for a single package. getAppDataSize asks the
 * platform for one package's data and cache sizes through a getPackageSizeInfo method found by
 * reflection. The PkgSizeObserver callback then writes those sizes back into the entry for that
 * package, if it is still mapped.
 */
package com.brivanix.kuaiya.web.server.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.UserHandle;

import com.brivanix.kuaiya.web.application.task.TaskExecutor;
import com.brivanix.kuaiya.web.util.Logger;
import com.brivanix.kuaiya.web.server.file.AppRegistry;
import com.brivanix.library.app.SettingPreferences;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public enum DmAppManager
{
  INSTANCE;

  public static final String TAG;

  static
  {
    TAG = DmAppManager.class.getSimpleName();
  }

  private Context mContext;
  /**
   * A ConcurrentHashMap, so the binder callback in PkgSizeObserver and the scan, add and remove
   * methods can change it without extra locking.
   */
  ConcurrentHashMap<String, InstalledApp> mAppMap;
  private PackageManager mPackageManager;

  private DmAppManager()
  {
    // The constructor runs when INSTANCE is first touched, so SettingPreferences.getContext() must
    // already return a context by then, or getPackageManager throws and the enum fails to
    // initialize.
    this.mContext = SettingPreferences.getContext();
    this.mPackageManager = this.mContext.getPackageManager();
    this.mAppMap = new ConcurrentHashMap();
  }

  public final Set<InstalledApp> getAppSet()
  {
    // Returns a new set of the current values, so callers can iterate while the map changes; the
    // InstalledApp objects in it are the same ones the map holds.
    return new HashSet(this.mAppMap.values());
  }

  public final InstalledApp getApp(String paramString)
  {
    // Returns null for any package that was never scanned or added, which includes every system
    // app.
    return (InstalledApp)this.mAppMap.get(paramString);
  }

  public final void startScanApp()
  {
    Logger.info(TAG, "start scan app, " + System.currentTimeMillis());
    for (PackageInfo localPackageInfo : this.mPackageManager.getInstalledPackages(0))
    {
      // skip system apps
      if ((localPackageInfo.applicationInfo.flags & 0x1) == 0)
      {
        // Entries are put without clearing the map first, so a rescan overwrites apps with the
        // same package name but keeps entries that are absent from the new list.
        InstalledApp local1 = InstalledApp.fromPackageInfo(localPackageInfo);
        this.mAppMap.put(local1.packageName, local1);
      }
    }
    getAllAppDataSize();
    createAllAppLogo();
    Logger.info(TAG, "end scan app, " + System.currentTimeMillis());
  }

  private void getAllAppDataSize()
  {
  }

  private void createAllAppLogo()
  {
    TaskExecutor.INSTANCE.execute(new AppLogoTask(this));
  }

  /**
   * Unlike startScanApp, this path does not check the system flag, so any package name that
   * resolves is added; the map is written before AppRegistry is told.
   */
  public final void addApp(String paramString)
  {
    try
    {
      InstalledApp locala = InstalledApp.fromPackageInfo(this.mPackageManager.getPackageInfo(paramString, 1));
      this.mAppMap.put(paramString, locala);
      AppRegistry.INSTANCE.addApp(locala);
      return;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      // For an unknown package name only the trace is printed; neither the map nor AppRegistry
      // changes.
      localNameNotFoundException.printStackTrace();
    }
  }

  public final void removeApp(String paramString)
  {
    // For a name that is not mapped, the map removal does nothing, but AppRegistry is still asked
    // to remove it.
    this.mAppMap.remove(paramString);
    AppRegistry.INSTANCE.removeApp(paramString);
  }

  public final void clearAppData(String paramString)
  {
  }

  @SuppressLint("NewApi")
  public final void getAppDataSize(String paramString, AppInfo paramAppInfo)
  {
    // below API 17 the hidden getPackageSizeInfo takes no user id
    if (Build.VERSION.SDK_INT < 17)
    {
      // getPackageSizeInfo is not public PackageManager API, so it is looked up on the runtime
      // class. If the lookup or the call fails, the exception is swallowed, no callback arrives,
      // and the entry keeps its old sizes.
      try
      {
        PackageManager localPackageManager2 = this.mPackageManager;
        Class localClass1 = localPackageManager2.getClass();
        Class[] arrayOfClass1 = new Class[2];
        arrayOfClass1[0] = String.class;
        arrayOfClass1[1] = IPackageStatsObserver.class;
        Method localMethod1 = localClass1.getMethod("getPackageSizeInfo", arrayOfClass1);
        PackageManager localPackageManager1 = this.mPackageManager;
        Object[] arrayOfObject1 = new Object[2];
        arrayOfObject1[0] = paramString;
        arrayOfObject1[1] = new PkgSizeObserver(paramString, paramAppInfo);
        localMethod1.invoke(localPackageManager1, arrayOfObject1);
      }
      catch (Exception localException1)
      {
      }
    }
    else
    {
      try
      {
        Class[] arrayOfClass2 = new Class[3];
        arrayOfClass2[0] = String.class;
        arrayOfClass2[1] = Integer.TYPE;
        arrayOfClass2[2] = IPackageStatsObserver.class;
        Method localMethod2 = this.mPackageManager.getClass().getMethod("getPackageSizeInfo", arrayOfClass2);
        Object localObject = this.mPackageManager;
        Object[] arrayOfObject2 = new Object[3];
        arrayOfObject2[0] = paramString;
        // The current user id comes from the static UserHandle.myUserId, also reached by
        // reflection, and is passed as the middle argument.
        arrayOfObject2[1] = Integer.valueOf(((Integer)UserHandle.class.getDeclaredMethod("myUserId").invoke(null)).intValue());
        arrayOfObject2[2] = new PkgSizeObserver(paramString, paramAppInfo);
        localMethod2.invoke(localObject, arrayOfObject2);
      }
      catch (Exception localException2)
      {
        // Only the message is logged; no size callback follows, so callers must not wait for one.
        Logger.error(TAG, localException2.getMessage());
      }
    }
  }

  public static abstract interface AppInfo
  {
  }

  /**
   * Binder callback created for each size request; it remembers which package and AppInfo the
   * result belongs to.
   */
  public class PkgSizeObserver extends IPackageStatsObserver.Stub
  {
    private String packageName;
    private DmAppManager.AppInfo appInfo;

    public PkgSizeObserver(String paramString, DmAppManager.AppInfo paramAppInfo)
    {
      this.packageName = paramString;
      this.appInfo = paramAppInfo;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }

    @Override
    public final void onGetStatsCompleted(PackageStats paramPackageStats, boolean paramBoolean)
      throws RemoteException
    {
      // The flag is the success result; on failure the map is left untouched.
      if (paramBoolean)
      {
        // If the package was removed before the callback arrived, get returns null and the sizes
        // are dropped.
        InstalledApp locala = (InstalledApp)DmAppManager.this.mAppMap.get(this.packageName);
        if (locala != null)
        {
          locala.dataSize = paramPackageStats.dataSize;
          locala.cacheSize = paramPackageStats.cacheSize;
          DmAppManager.this.mAppMap.put(this.packageName, locala);
        }
        if (this.appInfo != null)
        {
          DmAppManager.AppInfo localAppInfo = this.appInfo;
          String str = this.packageName;
          long l1 = paramPackageStats.dataSize;
          long l2 = paramPackageStats.cacheSize;
        }
        return;
      }
      if (this.appInfo != null)
      {
        DmAppManager.AppInfo localAppInfo = this.appInfo;
      }
    }
  }
}
