/*
 * Specializes FileStore's request pipeline by a kind number fixed at construction, overriding
 * sending, body, envelope, header, action and API-version steps per kind. Kind 2 posts through the
 * inherited post to a fixed endpoint; kind 3 gzips the raw text, uploads it with fixed metadata
 * through HttpClient and unpacks the reply; kind 1 adds a JSON block of client and process details
 * to the envelope and reports version 5.0.0. Kind 0 and others mostly defer to FileStore. Each
 * override switches on the same kind, so the behavior of one kind is spread across all of them.
 */
package payment.log;

import android.content.Context;
import android.os.Process;
import android.util.Base64;

import app.auth.SdkUtils;
import app.broadcast.ScaleEventBroadcaster;
import app.facebook.FbUtils;
import app.facebook.SecureStore;
import app.weight.ActivityErrorReporter;
import app.weight.JsonStringBuilder;
import app.weight.PrivacyOfficer;

import com.facebook.internal.u;

import container.AppContainer;
import event.EventSink;
import model.PackageRecord;
import model.RequestData;
import provider.ContainerProvider;
import registry.PackageRegistry;
import report.LogUploader;
import store.FileStore;
import transport.HttpClient;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogRequestStrategy extends FileStore {
    public final int kind;

    public LogRequestStrategy(int kind) {
        this.kind = kind;
    }

    @Override
    public u request(EventSink eventSink, Context context, String newStr) throws IOException, JSONException {
        switch (this.kind) {
            case 2:
                // buildBody, buildHeaders and transform each have a matching kind-2 branch that
                // shapes what goes through this call.
                return post(null, context, newStr, "https://mcgw.alipay.com/sdklog.do", true);
            case 3:
                // The text is encoded as UTF-8 and gzipped before upload, matching the Gzip
                // content encoding declared in the map below.
                byte[] compress = SecureStore.gzipCompress(newStr.getBytes(Charset.forName("UTF-8")));
                HashMap hashMap = new HashMap();
                // These entries go into the RequestData with the compressed bytes; only the id is
                // looked up at run time, from the broadcaster's preference value, and the rest are
                // fixed.
                hashMap.put("utdId", ScaleEventBroadcaster.getInstance().getPrefValue());
                hashMap.put("logHeader", "RAW");
                hashMap.put("bizCode", "alipaysdk");
                hashMap.put("productId", "alipaysdk_android");
                hashMap.put("Content-Encoding", "Gzip");
                hashMap.put("productVersion", "15.8.14");
                LogUploader response = HttpClient.execute(context, new RequestData(compress, hashMap, "https://loggw-exsdk.alipay.com/loggw/logUpload.do"));
                Objects.toString(response);
                if (response != null) {
                    // The reply body is decompressed only when FileStore.isGzipped reports it as
                    // gzipped, then decoded as UTF-8.
                    boolean gzipped = FileStore.isGzipped(response);
                    String text;
                    try {
                        byte[] bArr = (byte[]) response.body;
                        if (gzipped) {
                            bArr = SecureStore.gzipDecompress(bArr);
                        }
                        text = new String(bArr, Charset.forName("UTF-8"));
                    } catch (Exception e) {
                        FbUtils.logThrowable(e);
                        return null;
                    }
                    return new u("", text, 1);
                } else {
                    throw new RuntimeException("Response is null");
                }
            default:
                return super.request(eventSink, context, newStr);
        }
    }

    @Override
    public String buildBody(EventSink eventSink) throws JSONException {
        switch (this.kind) {
            case 2:
                // The first map gets the API name and version and the second the log version;
                // buildEnvelope for kind 2 falls through to FileStore's version.
                HashMap apiMap = new HashMap();
                apiMap.put("api_name", "/sdk/log");
                apiMap.put("api_version", "1.0.0");
                HashMap hashMap = new HashMap();
                hashMap.put("log_v", "1.0");
                return buildEnvelope(eventSink, apiMap, hashMap);
            default:
                return super.buildBody(eventSink);
        }
    }

    @Override
    public String transform(EventSink eventSink, String str, JSONObject jSONObject) {
        // Kinds 2 and 3 pass the text through unchanged; only other kinds use FileStore's
        // transform.
        switch (this.kind) {
            case 2:
            case 3:
                return str;
            default:
                return super.transform(eventSink, str, jSONObject);
        }
    }

    @Override
    public String buildEnvelope(EventSink eventSink, HashMap hashMap, HashMap hashMap2) throws JSONException {
        switch (this.kind) {
            // Only kind 1 adds fields to the envelope; every other kind returns FileStore's
            // envelope unchanged.
            case 1:
                break;
            default:
                return super.buildEnvelope(eventSink, hashMap, hashMap2);
        }
        HashMap hashMap3 = new HashMap();
        try {
            AppContainer container = ContainerProvider.get();
            JSONObject jSONObject = new JSONObject();
            // The context comes from the event sink when it has one, and otherwise from the
            // broadcaster's application context.
            Context applicationContext = eventSink != null ? eventSink.context : null;
            if (applicationContext == null) {
                applicationContext = ScaleEventBroadcaster.getInstance().context.getApplicationContext();
            }
            String format = ActivityErrorReporter.buildClientInfo(applicationContext, eventSink);
            String cached = SdkUtils.fetchCachedString(applicationContext, eventSink);
            String str = "";
            if (container != null) {
                // Flag 3 is Base64.NO_PADDING | NO_WRAP (1 | 2), giving a single unpadded line;
                // without a container ap_q is an empty string.
                str = Base64.encodeToString((byte[]) container.data, 3);
            }
            jSONObject.put("ap_q", str);
            // A null sink gives an empty link token here and "_" as u_pi below, so both keys are
            // always written.
            jSONObject.put("ap_link_token", eventSink != null ? eventSink.linkToken : "");
            int myUid;
            try {
                myUid = Process.myUid();
            } catch (Throwable th) {
                FbUtils.logThrowable(th);
                // If Process.myUid throws, -200 is reported instead, so u_pd always holds a number
                // string.
                myUid = -200;
            }
            jSONObject.put("u_pd", String.valueOf(myUid));
            String packageName;
            // In the release-candidate environment a fixed name is used; otherwise the first
            // PackageRegistry entry, or another fixed name if that lookup throws.
            if (JsonStringBuilder.isRcEnvironment()) {
                packageName = "com.eg.android.AlipayGphoneRC";
            } else {
                try {
                    packageName = ((PackageRecord) PackageRegistry.packages.get(0)).packageName;
                } catch (Throwable unused) {
                    packageName = "com.eg.android.AlipayGphone";
                }
            }
            jSONObject.put("u_lk", String.valueOf(ActivityErrorReporter.checkPackage(packageName)));
            jSONObject.put("u_pi", String.valueOf(eventSink != null ? eventSink.callerId : "_"));
            jSONObject.put("u_fu", format);
            jSONObject.put("u_oi", cached);
            // The whole JSON object is serialized into one ap_req string value.
            hashMap3.put("ap_req", jSONObject.toString());
            StringBuilder sb = new StringBuilder();
            String str2 = "";
            // The same container encoding is computed again for the log line and joined to the
            // client info with a pipe, e.g. "abc" and "info" give "abc|info".
            if (container != null) {
                str2 = Base64.encodeToString((byte[]) container.data, 3);
            }
            PrivacyOfficer.logJoinedMessage(eventSink, "biz", "ap_q", sb.append(str2).append("|").append(format).toString());
        } catch (Exception e) {
            // Any exception is logged and the envelope is still built; ap_req is present only if
            // every step up to its put succeeded.
            PrivacyOfficer.logThrowable(eventSink, "biz", "APMEx1", e);
        }
        // The collected fields are merged into the caller's second map, replacing any entry with
        // the same key, before FileStore builds the envelope.
        hashMap2.putAll(hashMap3);
        hashMap2.toString();
        return super.buildEnvelope(eventSink, hashMap, hashMap2);
    }

    @Override
    public HashMap buildHeaders(boolean z, String newStr) {
        switch (this.kind) {
            case 2:
                HashMap hashMap = new HashMap();
                // The gzip flag is sent as the string "true" or "false"; kind 3 below returns an
                // empty header map.
                hashMap.put("msp-gzip", String.valueOf(z));
                hashMap.put("content-type", "application/octet-stream");
                hashMap.put("des-mode", "CBC");
                return hashMap;
            case 3:
                return new HashMap();
            default:
                return super.buildHeaders(z, newStr);
        }
    }

    @Override
    public final JSONObject getAction() throws JSONException {
        switch (this.kind) {
            // Kind 0 and every unlisted kind give the same action, while kinds 2 and 3 return no
            // action object.
            case 0:
                return FileStore.createAction("cashier", "main");
            case 1:
                return FileStore.createAction("sdkConfig", "obtain");
            case 2:
                return null;
            case 3:
                return null;
            default:
                return FileStore.createAction("cashier", "main");
        }
    }

    @Override
    public String getApiVersion() {
        switch (this.kind) {
            // Only kind 1 overrides the API version; all others use FileStore's.
            case 1:
                return "5.0.0";
            default:
                return super.getApiVersion();
        }
    }
}
