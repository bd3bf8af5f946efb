// Stand-in for the NetEase IM SDK's request handle (com.netease.nimlib.sdk.AbortableFuture).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
}
