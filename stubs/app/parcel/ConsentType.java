// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the consent types.
package app.parcel;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
