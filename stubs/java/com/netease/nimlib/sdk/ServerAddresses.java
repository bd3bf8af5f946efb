// Stand-in for the NetEase IM SDK's private-server addresses (com.netease.nimlib.sdk.ServerAddresses).
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
