/*
 * Runnable that defers one of three preload calls chosen by tag: the period callback's b with a
 * MediaPeriod and period id, or BasePreloadManager's e or c with a MediaItem and either a source
 * or a predicate.
 */
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.base.Predicate;

public final class q_2 implements Runnable {
  public final Object b;
  public final Object d;
  public final Object c;
  public final int a;

  /**
   * The tag comes last here, while target is stored in c and argument in d, so callers must pass
   * values in the order run casts them.
   */
  public q_2(Object owner, Object target, Object argument, int i) {
    this.a = i;
    this.b = owner;
    this.c = target;
    this.d = argument;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.a) {
      case 0:
          PreloadMediaSource.PreloadMediaPeriodCallback.b((PreloadMediaSource.PreloadMediaPeriodCallback) this.b, (MediaPeriod) this.c, (MediaSource.MediaPeriodId) this.d);
          return;
      case 1:
          BasePreloadManager.e((BasePreloadManager) this.b, (MediaItem) this.c, (MediaSource) this.d);
          return;
      default:
          BasePreloadManager.c((BasePreloadManager) this.b, (MediaItem) this.c, (Predicate) this.d);
          return;
    }
  }
}
