// Stand-in for the SMSSDK verification code service: receives the results of requests.
package cn.smssdk;

public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
