/*
 * Forwards register, unregister, post and postSticky to EventBus.getDefault(), so every caller
 * shares one bus. Sticky events stay stored and also reach subscribers that register later.
 */
package com.elbedex.ldcam.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
