/*
 * Static wrapper that sends info messages to ViseLog.
 */
package tech.alsanex.commoncore.manager;

import com.vise.log.ViseLog;

/**
 * 日志输出
 */
public class LoggerManager {

    public static void i(String msg) {
        ViseLog.i(msg);
    }
}
