// Stand-in for ViseLog: its configuration and the trees that log lines are handed on to.
package com.vise.log;

import com.vise.log.inner.Tree;

import java.util.ArrayList;
import java.util.List;

public class ViseLog {
    private static final LogConfig CONFIG = new LogConfig();
    private static final List<Tree> TREES = new ArrayList<>();

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void plant(Tree tree) {
        TREES.add(tree);
    }

    public static void i(String message) {
        if (CONFIG.allowLog) for (Tree tree : TREES) tree.log(android.util.Log.INFO, "ViseLog", message);
    }

    public static class LogConfig {
        boolean allowLog = true;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        /**
         * Ignored here; ViseLog frames each entry with borders when this is on.
         */
        public LogConfig configShowBorders(boolean showBorders) {
            return this;
        }
    }
}
