/*
 * Carries one member's profile fields between screens in a Parcel. The constructor packs the
 * twenty strings into one array in argument order, and each getter reads its fixed index.
 * writeToParcel and the private Parcel constructor move the array as a whole, so no per-field
 * parcelling code is needed.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member's details, as the server sends them in a MemberItem: id, name, user image,
 * business image, other text (member type), occupation, show-mobile flag, mobile, email, birthday,
 * gender, education, blood group, address, city, state, business title, business description,
 * business address, donation.
 */
public class MemberData implements Parcelable {
    /**
     * Index order is the constructor's argument order: id is 0, name is 1 and donation is 19. Both
     * the getters and the parcelling depend on it.
     */
    private final String[] values;

    public MemberData(String id, String name, String userImage, String businessImage, String otherText,
                      String occupation, String showMobile, String mobile, String email, String birthday,
                      String gender, String education, String bloodGroup, String address, String city,
                      String state, String businessTitle, String businessDescription, String businessAddress,
                      String donation) {
        // Changing the order here shifts what every getter returns, so the getter indices must
        // move with it.
        values = new String[]{id, name, userImage, businessImage, otherText, occupation, showMobile, mobile,
                email, birthday, gender, education, bloodGroup, address, city, state, businessTitle,
                businessDescription, businessAddress, donation};
    }

    private MemberData(Parcel in) {
        // The array is read back whole, with the length that was written, so a restored object
        // keeps the same index layout.
        values = in.createStringArray();
    }

    public String getName() { return values[1]; }
    public String getUserImage() { return values[2]; }
    public String getBusinessImage() { return values[3]; }
    public String getOtherText() { return values[4]; }
    public String getOccupation() { return values[5]; }
    public String getShowMobile() { return values[6]; }
    public String getMobile() { return values[7]; }
    public String getEmail() { return values[8]; }
    public String getBirthday() { return values[9]; }
    public String getGender() { return values[10]; }
    public String getEducation() { return values[11]; }
    public String getBloodGroup() { return values[12]; }
    public String getAddress() { return values[13]; }
    public String getCity() { return values[14]; }
    public String getState() { return values[15]; }
    public String getBusinessTitle() { return values[16]; }
    public String getBusinessDescription() { return values[17]; }
    public String getBusinessAddress() { return values[18]; }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values);
    }

    /**
     * Android rebuilds MemberData from a Parcel through this public static field, which Parcelable
     * requires to be named CREATOR.
     */
    public static final Creator<MemberData> CREATOR = new Creator<MemberData>() {
        @Override
        public MemberData createFromParcel(Parcel in) {
            return new MemberData(in);
        }

        @Override
        public MemberData[] newArray(int size) {
            return new MemberData[size];
        }
    };
}
