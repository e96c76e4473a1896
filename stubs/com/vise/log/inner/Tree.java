// Stand-in for ViseLog's Tree: where log lines go.
package com.vise.log.inner;

public interface Tree {
    void log(int priority, String tag, String message);
}
