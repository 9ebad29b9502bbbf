/*
 * Runs one of two disposal actions chosen by a tag. It either passes a stored string and callback
 * to MulticastFileObserver.Companion.a, or removes a pending task from a dispatcher's handler.
 */
package androidx.datastore.core;

import functions.Callback;

import handlers.HandlerDispatcher;

import tasks.Disposable;
import tasks.PendingTask;

public final class a_2 implements Disposable {

  public final Object c;
  public final Object b;
  public final int a;

  public a_2(int i, Object target, Object argument) {
    this.a = i;
    this.b = target;
    this.c = argument;
  }

  @Override // tasks.Disposable
  public final void dispose() {
    // Tag 0 casts b to String and c to Callback, and any other tag casts them to HandlerDispatcher
    // and PendingTask, so a mismatched pair throws ClassCastException only when dispose runs.
    switch (this.a) {
      case 0:
          MulticastFileObserver.Companion.a((String) this.b, (Callback) this.c);
          return;
      default:
          HandlerDispatcher holder = (HandlerDispatcher) this.b;
          PendingTask task = (PendingTask) this.c;
          holder.handler.removeCallbacks(task);
          return;
    }
  }
}
