/*
 * Adapts a picker ResultCallback to OCRModule: on success it casts the result to a list of
 * FileInfo and passes it, with the stored promise and target extension, to onSelectResult.
 */
package com.velritec.ocrlibs;

import com.facebook.react.bridge.Promise;

import app.media.FileInfo;

import java.util.List;

import callback.ResultCallback;

/**
 * Holds the promise and target extension through file selection.
 */
public final class SelectDocCallback implements ResultCallback {
	public final OCRModule module;
	public final Promise promise;
	public final String extName;

	public SelectDocCallback(OCRModule module, Promise promise, String extName) {
		this.module = module;
		this.promise = promise;
		this.extName = extName;
	}

	@Override
	public final void onSuccess(Object result) {
		this.module.onSelectResult(this.promise, this.extName,
				(List<FileInfo>) result);
	}
}
