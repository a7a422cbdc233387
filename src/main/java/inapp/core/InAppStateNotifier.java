/*
 * Broadcasts an SdkInstance to registered Observers. setChanged must come first, or
 * java.util.Observable's notifyObservers does nothing.
 */
package inapp.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Observable;

import sdkmodel.SdkInstance;

public final class InAppStateNotifier extends Observable {
    public final void notifyChanged(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        setChanged();
        notifyObservers(sdkInstance);
    }
}
