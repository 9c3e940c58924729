/*
 * Carries a view's parent saved state plus a map of named Bundles through a Parcel. writeToParcel
 * stores the parent state, the entry count, the keys as a string array and the bundles as a typed
 * array. The private Parcel constructor reads them back in that same order and rebuilds the map
 * key by key, so the two must stay in step.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    /**
     * Callers fill this map after construction; its index order decides the order in which entries
     * are written.
     */
    public final SimpleArrayMap<String, Bundle> states;


    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" +
                states + "}";
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        final int N = states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        Bundle[] states = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    /**
     * Being a ClassLoaderCreator lets the platform pass a class loader down to the parent state;
     * the plain overload passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        final int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(N);
        for (int i = 0; i < N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

}
