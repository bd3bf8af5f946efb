// Stand-in for the NetEase IM SDK's auth observer service (com.netease.nimlib.sdk.auth.AuthServiceObserver).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK's main-thread delivery, observers run on the thread that sets the status.
 */
public class AuthServiceObserver {
    private static final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    static void setStatus(StatusCode code) {
        for (Observer<StatusCode> observer : observers) {
            observer.onEvent(code);
        }
    }
}
