package app.enummap

/**
 * The kinds of crash report; CrashReportUtils names each report's file after its kind.
 */
enum class ReportType {
    CrashReport,
    FensaTix,
    ThreadCheck,
    AnrReport,
    Analysis,
    Unknown,
}
