// Stand-in for the NetEase IM SDK's message type (com.netease.nimlib.sdk.msg.model.IMMessage).
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
