package app.report

/**
 * The type of CrashReportUtils.logger, which nothing in the tree sets or reads.
 */
class ModelStore
