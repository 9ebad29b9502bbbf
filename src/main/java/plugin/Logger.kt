package plugin

/**
 * 描述: 简单的日志工具类
 */
object Logger {
    /**
     * Both methods ignore their arguments, so nothing is ever logged.
     */
    fun debug(tag: String, msg: String) {
        // 日志输出已关闭
    }

    fun info(tag: String, msg: String) {
        // 日志输出已关闭
    }
}
