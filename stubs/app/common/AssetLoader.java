// Stand-in for Google Analytics for Firebase (play-services-measurement, not served): the job-service helper holding its Service.
package app.common;

public class AssetLoader {
    public Object service;

    public AssetLoader(Object service) {
        this.service = service;
    }
}
