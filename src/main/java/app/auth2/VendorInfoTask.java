package app.auth2;

import e6.UnitResult;

import f6.MapUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import t6.Initializer;

public final class VendorInfoTask implements Initializer{
    
    public final String message;
    
    public final String vendorName;
    
    public final MethodChannel.Result result;

    public VendorInfoTask(String msg, String header, MethodChannel.Result intent) {
        this.message = msg;
        this.vendorName = header;
        this.result = intent;
    }

    @Override
    public Object invoke() {
        // The parsed map is copied into a mutable one so vendorName can be added before replying
        // once to result.
        Map onSuccess = MapUtils.toMutableMap(ResultParser.parseResult(message,"600011"));
        onSuccess.put("vendorName", vendorName);
        result.success(onSuccess);
        return UnitResult.INSTANCE;
    }
}
