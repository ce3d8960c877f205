package nativeloader;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

/**
 * Loads native libraries through a delegate that has to be set before the first load.
 */
public class NativeLoader {

  private static NativeLoaderDelegate delegate = null;

  /**
   * Sets the delegate used to load the native code.  Once this is called, it cannot be called again.
   */
  public static void setDelegate(NativeLoaderDelegate delegate) {
    synchronized (NativeLoader.class) {
      if (NativeLoader.delegate != null) {
        throw new IllegalStateException("Cannot re-initialize NativeLoader.");
      }

      NativeLoader.delegate = delegate;
    }
  }

  /**
   * Sets the delegate unless one has already been set by a previous call of {@link #setDelegate}
   * or {@link #initIfNeeded}. The check and the set hold one lock, so two callers cannot both
   * set it.
   */
  public static synchronized void initIfNeeded(NativeLoaderDelegate delegate) {
    if (!isInitialized()) {
      setDelegate(delegate);
    }
  }

  /** Checks if the NativeLoader delegate is initialized. */
  public static boolean isInitialized() {
    synchronized (NativeLoader.class) {
      return delegate != null;
    }
  }

  /**
   * Loads native code through the delegate.
   *
   * @return the result reported by the delegate
   * @throws IllegalStateException if we haven't been initialized yet
   */
  public static boolean loadLibrary(String libraryName, int flags) {
    NativeLoaderDelegate localDelegate;
    synchronized (NativeLoader.class) {
      localDelegate = delegate;
      if (localDelegate == null) {
        throw new IllegalStateException("NativeLoader has not been initialized.  To use "
            + "standard native library loading, call NativeLoader.init(new SystemDelegate())."
        );
      }
    }

    return localDelegate.loadLibrary(libraryName, flags);
  }

  /**
   * Loads native code through the delegate with no flags.
   *
   * @return the result reported by the delegate
   * @throws IllegalStateException if we haven't been initialized yet
   */
  public static boolean loadLibrary(String libraryName) {
    return loadLibrary(libraryName, 0);
  }

  private NativeLoader() {}
}
