/*
 * Holds the per-service base URLs that a JSON response supplies under upper-case keys, and carries
 * them between Android components as a Parcelable. Gson fills the public fields through the
 * no-argument constructor. writeToParcel and the Parcel constructor flatten and rebuild the seven
 * strings, and CREATOR is what the platform calls to rebuild instances. Any field is null when its
 * key is absent.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class BaseUrls implements Parcelable {

    /**
     * Android looks up this static CREATOR by name when unmarshalling; createFromParcel hands the
     * parcel to the Parcel constructor below.
     */
    public static final Creator<BaseUrls> CREATOR = new Creator<BaseUrls>() {
        @Override
        public BaseUrls createFromParcel(Parcel parcel) {
            return new BaseUrls(parcel);
        }

        @Override
        public BaseUrls[] newArray(int i) {
            return new BaseUrls[i];
        }
    };
    @SerializedName("LEARNING")
    public String learningBaseUrl;

    @SerializedName("HRIS")
    public String hrisBaseUrl;

    @SerializedName("PERFORMANCE")
    public String performanceBaseUrl;

    @SerializedName("PERFORMANCE_API")
    public String performanceApiUrl;

    @SerializedName("PERFORMANCE_GOAL")
    public String performanceGoalUrl;

    @SerializedName("PERFORMANCE_EMP")
    public String performanceEmpUrl;

    @SerializedName("MESSENGER")
    public String messengerBaseUrl;

    public BaseUrls() {
    }

    @Override
    public String toString() {
        return "BaseUrls{" +
                "learningBaseUrl='" + learningBaseUrl + '\'' +
                ", hrisBaseUrl='" + hrisBaseUrl + '\'' +
                ", performanceBaseUrl='" + performanceBaseUrl + '\'' +
                ", performanceApiUrl='" + performanceApiUrl + '\'' +
                ", performanceGoalUrl='" + performanceGoalUrl + '\'' +
                ", performanceEMPUrl='" + performanceEmpUrl + '\'' +
                ", messengerBaseUrl='" + messengerBaseUrl + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in a fixed order that the Parcel constructor reads back one for
     * one. Adding, removing or reordering a field here without the same change there shifts every
     * later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.learningBaseUrl);
        parcel.writeString(this.hrisBaseUrl);
        parcel.writeString(this.performanceBaseUrl);
        parcel.writeString(this.performanceApiUrl);
        parcel.writeString(this.performanceGoalUrl);
        parcel.writeString(this.performanceEmpUrl);
        parcel.writeString(this.messengerBaseUrl);
    }

    public BaseUrls(Parcel parcel) {
        this.learningBaseUrl = parcel.readString();
        this.hrisBaseUrl = parcel.readString();
        this.performanceBaseUrl = parcel.readString();
        this.performanceApiUrl = parcel.readString();
        this.performanceGoalUrl = parcel.readString();
        this.performanceEmpUrl = parcel.readString();
        this.messengerBaseUrl = parcel.readString();
    }


}
