/*
 * Binder stub for a settings callback interface that turns one incoming response into the result
 * of a pending task.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public abstract class SettingsCallbackStub extends RpcStub {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Only transaction code 1 is handled; returning false reports any other code as not
        // handled.
        if (code != 1) {
            return false;
        }
        SettingsResponse settingsResponse = ParcelHelper.readParcelable(parcel, SettingsResponse.CREATOR);
        // Concrete instances must be SettingsCallbackImpl, or this cast throws ClassCastException.
        SettingsCallbackImpl settingsCallbackImpl = (SettingsCallbackImpl) this;
        ResponseHolder settingsResponseHolder = settingsCallbackImpl.holder;
        // getClass() serves as a null check: the holder is cleared after delivery, so a second
        // response throws here.
        settingsResponseHolder.getClass();
        Status didTrigger = settingsResponse.status;
        if (didTrigger.b <= 0) {
            ((TaskCompletionSource) settingsResponseHolder.completer).setResult(new SettingsResult(0));
        } else {
            // A non-null d gives a ResolvableApiException; otherwise the failure is a plain
            // ApiException.
            if (didTrigger.d != null) {
                ((TaskCompletionSource) settingsResponseHolder.completer).setException(new ResolvableApiException(didTrigger));
            } else {
                ((TaskCompletionSource) settingsResponseHolder.completer).setException(new ApiException(didTrigger));
            }
        }
        settingsCallbackImpl.holder = null;
        return true;
    }
}
