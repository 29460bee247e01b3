// Stand-in for the com.cd.libs utility library: an HTTP callback that parses the reply body with Gson
// into the given class; a body that isn't that JSON gives onResult(null).
package com.cd.libs.gson;

import com.cd.libs.afinal.http.AjaxCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class SimpleGsonAjaxCallBack<T> extends AjaxCallBack<String> {
	private static final Gson GSON = new Gson();
	private final Class<T> clazz;

	public SimpleGsonAjaxCallBack(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public void onSuccess(String body) {
		T result = null;
		try {
			result = GSON.fromJson(body, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		onResult(result);
	}

	public void onResult(T t) {
	}
}
