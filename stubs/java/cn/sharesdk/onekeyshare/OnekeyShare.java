// Stand-in for the ShareSDK share service: records each share shown, in OnekeyShare.shown, for tests.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare implements PlatformActionListener {

    /** Every share shown, oldest first. */
    public static final List<OnekeyShare> shown = new ArrayList<OnekeyShare>();

    private String title;
    private String url;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String platform;

    public static OnekeyShare last() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The title link is dropped in this stub, unlike ShareSDK, which sends it with the share.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The listener is dropped here, so it never hears an outcome; ShareSDK calls it on completion,
     * error or cancel.
     */
    public void setCallback(PlatformActionListener callback) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Records this share; the callback is not called. */
    public void show(Context context) {
        shown.add(this);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
