// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): AppMetadata,
// the SafeParcelable describing the calling app, read by ParcelCreator's default kind.
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AppMetadata implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(4);
    public final String appId;
    public final String gmpAppId;
    public final String appVersion;
    public final String appStore;
    public final long gmpVersion;
    public final long devCertHash;
    public final String healthMonitor;
    public final boolean measurementEnabled;
    public final boolean firstOpen;
    public final long appVersionInt;
    public final String firebaseInstanceId;
    public final long dynamiteVersion;
    public final long installTimestamp;
    public final int androidId;
    public final boolean adIdReportingEnabled;
    public final boolean ssaidCollectionEnabled;
    public final String adMobAppId;
    public final Boolean allowAdPersonalization;
    public final long sdkVersion;
    public final List<String> safelistedEvents;
    public final String gaAppId;
    public final String consentSettings;
    public final String dmaConsent;
    public final String sessionStitchingToken;
    public final boolean sgtmUploadEnabled;
    public final long targetOsVersion;

    public AppMetadata(String appId, String gmpAppId, String appVersion, String appStore, long gmpVersion, long devCertHash,
            String healthMonitor, boolean measurementEnabled, boolean firstOpen, long appVersionInt, String firebaseInstanceId,
            long dynamiteVersion, long installTimestamp, int androidId, boolean adIdReportingEnabled, boolean ssaidCollectionEnabled,
            String adMobAppId, Boolean allowAdPersonalization, long sdkVersion, List<String> safelistedEvents, String gaAppId,
            String consentSettings, String dmaConsent, String sessionStitchingToken, boolean sgtmUploadEnabled, long targetOsVersion) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appVersion = appVersion;
        this.appStore = appStore;
        this.gmpVersion = gmpVersion;
        this.devCertHash = devCertHash;
        this.healthMonitor = healthMonitor;
        this.measurementEnabled = measurementEnabled;
        this.firstOpen = firstOpen;
        this.appVersionInt = appVersionInt;
        this.firebaseInstanceId = firebaseInstanceId;
        this.dynamiteVersion = dynamiteVersion;
        this.installTimestamp = installTimestamp;
        this.androidId = androidId;
        this.adIdReportingEnabled = adIdReportingEnabled;
        this.ssaidCollectionEnabled = ssaidCollectionEnabled;
        this.adMobAppId = adMobAppId;
        this.allowAdPersonalization = allowAdPersonalization;
        this.sdkVersion = sdkVersion;
        this.safelistedEvents = safelistedEvents;
        this.gaAppId = gaAppId;
        this.consentSettings = consentSettings;
        this.dmaConsent = dmaConsent;
        this.sessionStitchingToken = sessionStitchingToken;
        this.sgtmUploadEnabled = sgtmUploadEnabled;
        this.targetOsVersion = targetOsVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Always throws in this stub, whereas the real AppMetadata is a SafeParcelable that writes
        // its fields to the parcel with SafeParcelWriter.
        throw new UnsupportedOperationException("AppMetadata is only read");
    }
}
