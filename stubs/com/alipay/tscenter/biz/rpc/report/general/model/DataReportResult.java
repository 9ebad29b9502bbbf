// Stand-in for the Alipay security SDK's data-report RPC result, whose library is not served: the
// type only, as the app names it.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
}
