// Stand-in for the com.cd.libs utility library (afinal HTTP): the callback of an asynchronous request,
// called on the main thread.
package com.cd.libs.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
