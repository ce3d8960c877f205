/*
 * Extends the view saved-state base with a map of named Bundles and moves it to and from a Parcel.
 * A new instance wraps the superclass state with an empty map, which callers fill before the
 * framework parcels it. writeToParcel and the Parcel constructor must use the same order:
 * superclass state, entry count, keys, then bundles, matched by index.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that additionally keeps a map of named bundles.
 */
public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    
    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }
    
    // never null.
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        
        final int size = states.size();
        out.writeInt(size);

        // Entries are copied into parallel arrays so that keys[i] and bundles[i] stay paired when
        // read back.
        final String[] keys = new String[size];
        final Bundle[] bundles = new Bundle[size];
        
        for (int i = 0; i < size; ++ i) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        
        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }
    
    public ExtendableSavedState(Parcelable source) {
        super(source);
        states = new SimpleArrayMap<String, Bundle>();
    }
    
    private ExtendableSavedState(Parcel in, ClassLoader superClassLoader) {
        super(in, superClassLoader);
        
        final int size = in.readInt();
        
        final String[] keys = new String[size];
        in.readStringArray(keys);
        
        final Bundle[] bundles = new Bundle[size];
        // Both arrays are sized from the written count, which readStringArray and readTypedArray
        // require to match the written length.
        in.readTypedArray(bundles, Bundle.CREATOR);
        
        states = new SimpleArrayMap<String, Bundle>(size);
        for (int i = 0; i < size; ++ i) {
            states.put(keys[i], bundles[i]);
        }
    }
    
    /**
     * As a ClassLoaderCreator it lets the framework supply a loader for the superclass state; the
     * plain overload passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
            return new ExtendableSavedState(source, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
