// Stand-in for the ShareSDK share service: a share target.
package cn.sharesdk.framework;

public class Platform {
}
