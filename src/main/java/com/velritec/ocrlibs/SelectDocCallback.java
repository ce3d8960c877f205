package com.velritec.ocrlibs;

import com.facebook.react.bridge.Promise;

import app.media.FileInfo;

import java.util.List;

import callback.ResultCallback;

/**
 * Holds the promise and target extension through file selection. selectedPath holds the value
 * passed in as extName.
 */
public final class SelectDocCallback implements ResultCallback {
	public final OCRModule module;
	public final Promise promise;
	public final String selectedPath;

	public SelectDocCallback(OCRModule module, Promise promise, String selectedPath) {
		this.module = module;
		this.promise = promise;
		this.selectedPath = selectedPath;
	}

	@Override
	public final void onSuccess(Object result) {
		// The result must be a List of FileInfo, or the cast fails.
		OCRModule.dispatchSelectResult(this.module, this.promise, this.selectedPath,
				(List<FileInfo>) result);
	}
}
