// Stand-in for the SMSSDK verification code service: records requests and reports them complete at
// once, or failed with the error a test sets.
package cn.smssdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** Each getVerificationCode request as "country phone". */
    public static final List<String> verificationRequests = Collections.synchronizedList(new ArrayList<String>());

    /** When a test sets it, each request reports this error instead of completing. */
    public static Throwable failure;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        verificationRequests.add(country + " " + phone);
        for (EventHandler handler : handlers) {
            if (failure != null) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, 0, failure);
            } else {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
            }
        }
    }
}
