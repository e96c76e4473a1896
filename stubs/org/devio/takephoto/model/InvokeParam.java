// Stand-in for the TakePhoto library (org.devio.takephoto): a TakePhoto call held back for a permission check.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
