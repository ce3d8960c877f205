/*
 * Replaces CameraX's provider and image capture under Robolectric, so camera screens can run on a
 * machine with no camera. Both the provider's static getInstance and its Kotlin companion's
 * getInstance return an already-completed future holding a shadow-built provider. Binding returns
 * a deep-stubbed Camera mock, and unbinding does nothing. A shot copies the file in the static
 * page field onto the capture's output file on the given executor, then reports success with that
 * file's Uri. It reports ERROR_CAPTURE_FAILED when page is null or the copy throws. Because page
 * is static, it is shared across the run until a test sets it again.
 */
package com.prilevio.word;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;

import android.content.Context;
import android.net.Uri;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the phone's back camera, a device these machines lack. CameraX's screens keep their
 * own code: the provider binds to this camera, and a shot saves the page that the test holds in
 * front of the lens ({@link #page}) to the screen's output file. No page: the shot fails.
 */
public final class FakeCamera {
    /**
     * Read at the moment each shot runs, not when takePicture is called; null makes that shot fail
     * instead of saving.
     */
    public static File page;

    private FakeCamera() {
    }

    /**
     * The future is already done, so listeners the screen adds to it run at once, with nothing to
     * wait for.
     */
    static ListenableFuture<ProcessCameraProvider> provider() {
        return Futures.immediateFuture(Shadow.newInstanceOf(ProcessCameraProvider.class));
    }

    @Implements(ProcessCameraProvider.class)
    public static class ShadowProvider {
        @Implementation
        protected static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            return provider();
        }

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            // Deep stubs let callers chain through the camera's getters without getting null back.
            return mock(Camera.class, RETURNS_DEEP_STUBS);
        }

        @Implementation
        protected void unbindAll() {
        }
    }

    /**
     * Kotlin callers reach getInstance through the companion object, so it is shadowed too and
     * returns the same kind of future.
     */
    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion")
    public static class ShadowProviderCompanion {
        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            return provider();
        }
    }

    @Implements(ImageCapture.class)
    public static class ShadowImageCapture {
        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                                   ImageCapture.OnImageSavedCallback callback) {
            File out = options.getFile();
            // The save and both callbacks run on the executor the screen passed, not on the
            // calling thread.
            executor.execute(() -> {
                try {
                    if (page == null) {
                        throw new IOException("nothing in front of the lens");
                    }
                    // REPLACE_EXISTING lets a screen reuse one output file for several shots;
                    // without it, a second copy would throw FileAlreadyExistsException and be
                    // reported as a capture error.
                    Files.copy(page.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(out)));
                } catch (IOException e) {
                    // Every IOException, including the missing-page case, becomes a capture-failed
                    // error that carries its message.
                    callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, e.getMessage(), e));
                }
            });
        }
    }
}
