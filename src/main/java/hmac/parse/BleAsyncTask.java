package hmac.parse;

import android.os.AsyncTask;

import com.qn.device.out.QNBleApi;

import java.lang.ref.WeakReference;

/**
 * @desc 封装的 AsyncTask，用于异步执行任务。
 */
public abstract class BleAsyncTask extends AsyncTask<Object, Object, Object> {
    /**
     * 弱引用的 QNBleApi 实例。
     */
    protected final WeakReference<Object> apiRef;

    /**
     * 构造器：初始化弱引用。
     * @param api QNBleApi 实例
     */
    public BleAsyncTask(QNBleApi api) {
        // Only a weak reference is held, so a pending task does not keep the QNBleApi reachable.
        apiRef = new WeakReference<>(api);
    }

    /**
     * 在后台线程执行的异步任务主体。
     *
     * @param params 可变参数
     * @return 执行的结果
     */
    @Override
    public Object doInBackground(Object... params) {
        // 获取 QNBleApi 实例
        Object api = apiRef.get();
        // Once the api has been collected, runInBackground is skipped and null is passed on as the
        // result.
        if (api == null) {
            // 如果 api 为空，跳过后台任务
            return null;
        }
        // 执行后台任务
        return runInBackground(api, params);
    }

    /**
     * 后台任务执行逻辑，需由子类实现。
     *
     * @param api QNBleApi 实例
     * @param params 可变参数
     * @return 执行的结果
     */
    public abstract Object runInBackground(Object api, Object... params);

    /**
     * 任务执行前的准备工作，需由子类实现。
     *
     * @param api QNBleApi 实例
     */
    public abstract void onPreExecuteWork(Object api);

    /**
     * 任务执行后的处理，需由子类实现。
     *
     * @param api QNBleApi 实例
     * @param result 后台任务执行的结果
     */
    public abstract void onPostExecuteWork(Object api, Object result);

    /**
     * 任务完成后的回调。
     *
     * @param result 后台任务执行的结果
     */
    @Override
    public void onPostExecute(Object result) {
        // 获取 QNBleApi 实例
        Object api = apiRef.get();
        // Each callback reads the reference again, so the api can be gone here even if the earlier
        // steps ran. Subclasses cannot count on pre-work and post-work both happening.
        if (api == null) {
            // 如果 api 为空，跳过任务清理
            return;
        }
        // AsyncTask runs this on the main thread, whereas runInBackground runs on a worker thread.
        onPostExecuteWork(api, result);
    }

    /**
     * 任务开始前的回调。
     */
    @Override
    public void onPreExecute() {
        // 获取 QNBleApi 实例
        Object api = apiRef.get();
        if (api == null) {
            // 如果 api 为空，跳过任务准备工作
            return;
        }
        onPreExecuteWork(api);
    }
}
