/*
 * Parcelable holding two strings and two integer codes, written as numbered fields inside a header
 * block; reading back goes through the CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ParcelData extends ParcelableBase {
    public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelDataCreator();
    public final String primaryText;
    public final String secondaryText;
    public final int primaryCode;
    public final int secondaryCode;

    /**
     * Argument order differs from field order: both codes come between the two strings.
     */
    public ParcelData(String primaryText, int primaryCode, int secondaryCode, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = HtmlUtil.beginHeader(parcel, 20293);
        HtmlUtil.writeString(parcel, 2, this.primaryText);
        HtmlUtil.writeString(parcel, 3, this.secondaryText);
        HtmlUtil.writeInt(parcel, 4, this.primaryCode);
        HtmlUtil.writeInt(parcel, 5, this.secondaryCode);
        // Closes the block opened at headerPosition; it must run after every field is written.
        HtmlUtil.finishHeader(parcel, headerPosition);
    }
}
