package androidx.camera.camera2.impl;

import androidx.media3.common.SimpleBasePlayer;

import java.util.concurrent.Executor;

/**
 * Executor that hands each runnable to its target. Kind 0 needs a UseCaseThreads target and any
 * other kind a SimpleBasePlayer.
 */
public final class ThreadExecutor implements Executor {
    // Selects which owner the runnable is handed to.
    public final int kind;
    public final Object target;

    public ThreadExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                UseCaseThreads.b((UseCaseThreads) this.target, runnable);
                break;
            default:
                SimpleBasePlayer.t((SimpleBasePlayer) this.target, runnable);
        }
    }
}
