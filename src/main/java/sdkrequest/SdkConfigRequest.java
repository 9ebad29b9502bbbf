/*
 * Encrypted request for the "sdkConfig"/"obtain" operation, reporting version "5.0.0". buildParams
 * merges the fields of the given RequestInfo into the parameters and then hands off to the base
 * implementation.
 */
package sdkrequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;
import sdk.RequestInfo;
import util.LogUtils;
import util.MapUtils;

public class SdkConfigRequest extends BaseRequest {

    @Override
    public String getVersion() {
        return "5.0.0";
    }


    @Override
    public JSONObject buildBody() throws JSONException {
        return buildRequest("sdkConfig", "obtain");
    }

    @Override
    public String buildParams(RequestInfo info, HashMap putParams, HashMap params) throws JSONException {
        // A null params map is replaced so the merge below has a map to fill.
        if (null == params) {
            params = new HashMap<>();
        }
        HashMap<String, String> pinfo = MapUtils.toMap(info);
        // putAll lets RequestInfo fields overwrite any params entries with the same name.
        params.putAll(pinfo);
        LogUtils.debug("mspl", "cf " + params);
        return super.buildParams(info, putParams, params);
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

}
