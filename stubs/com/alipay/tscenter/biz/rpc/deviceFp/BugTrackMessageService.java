// Stand-in for the Alipay security SDK's RPC service that collects error logs, whose library is
// not served: the interface only, as the app calls it; nothing here implements it.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {

    String logCollect(String content);
}
