// Stand-in for RongCloud's bundled event bus (not served): it hands on to greenrobot EventBus's
// default bus, so a subscriber registered here gets the events the app posts there.
package io.rong.eventbus;

public class EventBus {
    private static final EventBus instance = new EventBus();

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }
}
