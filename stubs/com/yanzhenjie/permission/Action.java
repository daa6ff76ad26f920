// Stand-in for AndPermission 2.x's com.yanzhenjie.permission.Action (its 2.0 API is not served
// here): what is told the outcome of a permission request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
