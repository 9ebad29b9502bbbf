/*
 * Runs as a Function0 job, which PreLoginCallback queues through runOnMain, to answer a failed
 * pre-login call.
 */
package app.auth2;

import authui.ResultParser;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class VendorInfoTask implements Function0<Unit>{
    
    public final String message;
    
    public final String vendorName;
    
    public final MethodChannel.Result result;

    /**
     * The header argument becomes vendorName and intent becomes the result that receives the
     * reply.
     */
    public VendorInfoTask(String msg, String header, MethodChannel.Result intent) {
        this.message = msg;
        this.vendorName = header;
        this.result = intent;
    }

    @Override
    public Unit invoke() {
        // The parsed map is copied into a mutable map before vendorName is added.
        Map onSuccess = MapsKt.toMutableMap(ResultParser.parseResult(message,"600011"));
        onSuccess.put("vendorName", vendorName);
        result.success(onSuccess);
        return Unit.INSTANCE;
    }
}
