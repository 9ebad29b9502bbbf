/*
 * Runs one of three deferred jobs chosen by a tag. Tags 0 and 1 forward a byte array or a Uri to
 * DataSourceBitmapLoader.a or .c, and tag 2 runs a SettingsTask and stores its result in the
 * uploader's logService.
 */
package androidx.media3.datasource;

import android.net.Uri;

import app.settings.SettingsTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import report.LogUploader;

public final class b_2 implements Callable {
  public final Object b;
  public final Object c;
  public final int a;

  public b_2(int i, Object owner, Object argument) {
    this.a = i;
    this.b = owner;
    this.c = argument;
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
    switch (this.a) {
      case 0:
          return DataSourceBitmapLoader.a((DataSourceBitmapLoader) this.b, (byte[]) this.c);
      case 1:
          return DataSourceBitmapLoader.c((DataSourceBitmapLoader) this.b, (Uri) this.c);
      case 2:
          LogUploader uploader = (LogUploader) this.b;
          SettingsTask task = (SettingsTask) this.c;
          // The latch is read from reportService before the task runs and may be null, in which
          // case nothing is counted down.
          CountDownLatch latch = (CountDownLatch) uploader.reportService;
          try {
              uploader.logService = task.call();
          } finally {
              if (latch != null) {
                  latch.countDown();
              }
          }
          return null;
      default:
          // Throwing null raises a NullPointerException for any tag above 2.
          throw null;
    }
  }
}
