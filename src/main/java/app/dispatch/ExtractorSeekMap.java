/*
 * Serves two unrelated roles through the same four untyped fields. recordEngagement reads payload
 * as a tracker component and formatSource as an engagement timer; it measures time between
 * engagement timestamps, logs an engagement event and restarts the timer. The stream-seeker
 * methods read formatSource as FLAC stream metadata and payload as a seek table. seekToTimeUs
 * stores a pending point in startTimeMs, and getPosition hands it out once.
 */
package app.dispatch;

import android.os.Bundle;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.upstream.Allocation;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import com.google.android.gms.internal.measurement.v3_2;
import com.google.android.gms.internal.measurement.w3_2;

import tracking.BundleUtils;
import tracking.DelayedTask;
import tracking.EngagementTimer;
import tracking.EventService;
import tracking.Flags;
import tracking.Logger;
import tracking.Preferences;
import tracking.ScreenService;
import tracking.TrackerComponent;
import tracking.TrackingService;

public final class ExtractorSeekMap implements seeker.StreamSeeker {
    public long lastEngagementTimeMs;
    public Object payload;
    public Object formatSource;
    public long startTimeMs;

    public ExtractorSeekMap(String appId, byte[] appInstanceId, long lastEngagementTime, long firstEngagementTime) {
        this.formatSource = appId;
        this.payload = appInstanceId;
        this.lastEngagementTimeMs = lastEngagementTime;
        this.startTimeMs = firstEngagementTime;
    }

    public boolean recordEngagement(long timestampMs, boolean force, boolean resume) {
        TrackerComponent component = (TrackerComponent) this.payload;
        component.checkOnWorker();
        component.checkInitialized();
        ((w3_2) v3_2.l.k.a()).getClass();
        TrackingService service = (TrackingService) component.service;
        // Stores the wall-clock time as the last engagement, unless the engagement flag is on and
        // the service is not enabled.
        if (!service.config.isFeatureEnabled(null, Flags.ENGAGEMENT_FLAG) || service.isEnabled()) {
            Preferences preferences = service.preferences;
            TrackingService.checkPreferences(preferences);
            service.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            preferences.lastEngagement.set(currentTimeMillis);
        }
        long elapsed = timestampMs - this.lastEngagementTimeMs;
        // Under one second the call is dropped unless forced, and lastEngagementTimeMs stays
        // unchanged so the next call measures from the same mark; e.g. mark 5000 and timestamp
        // 5600 give 600, and the call returns false.
        if (!force && elapsed < 1000) {
            Logger logger = service.logger;
            TrackingService.checkLogger(logger);
            logger.verbose.log(Long.valueOf(elapsed), "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        if (!resume) {
            // A non-resume call reports the time since startTimeMs and moves that mark to now;
            // e.g. start 2000 and timestamp 9000 report 7000.
            elapsed = timestampMs - this.startTimeMs;
            this.startTimeMs = timestampMs;
        }
        Logger logger = service.logger;
        TrackingService.checkLogger(logger);
        logger.verbose.log(Long.valueOf(elapsed), "Recording user engagement, ms");
        Bundle bundle = new Bundle();
        bundle.putLong("_et", elapsed);
        boolean flagDisabled = !service.config.flagEnabled();
        ScreenService screenService = service.screenService;
        TrackingService.checkComponent(screenService);
        BundleUtils.putScreen(screenService.currentScreen(flagDisabled), bundle, true);
        // Resume calls log no event but still move the last-engagement mark and restart the timer
        // below.
        if (!resume) {
            EventService eventService = service.eventService;
            TrackingService.checkComponent(eventService);
            eventService.logEvent("auto", "_e", bundle);
        }
        this.lastEngagementTimeMs = timestampMs;
        DelayedTask timer = (EngagementTimer) this.formatSource;
        timer.cancel();
        // Each accepted call restarts the timer with a one-hour delay (3,600,000 ms).
        timer.schedule(3600000L);
        return true;
    }

    @Override
    public void seekToTimeUs(long positionUs) {
        // Picks the largest table entry not above positionUs, clamped to the first entry, and
        // stores it as the pending seek.
        FlacStreamMetadata.SeekTable table = (FlacStreamMetadata.SeekTable) this.payload;
        long[] times = table.pointSampleNumbers;
        this.startTimeMs = times[Util.binarySearchFloor(times, positionUs, true, true)];
    }

    public ExtractorSeekMap(int offset, long lastEngagementTime) {
        Assertions.checkState(((Allocation) this.formatSource) == null);
        this.lastEngagementTimeMs = lastEngagementTime;
        // The start mark is offset from the given time; e.g. offset 500 and time 1000 give 1500.
        this.startTimeMs = lastEngagementTime + offset;
    }

    /**
     * Leaves startTimeMs at 0, so the first getPosition on a fresh instance returns -2.
     */
    public ExtractorSeekMap() {
    }

    @Override
    public final SeekMap getSeekPoints() {
        // Fails while lastEngagementTimeMs is -1; otherwise that value goes with the metadata to
        // FlacSeekTableSeekMap.
        Assertions.checkState(this.lastEngagementTimeMs != -1);
        return new FlacSeekTableSeekMap((FlacStreamMetadata) this.formatSource, this.lastEngagementTimeMs);
    }

    @Override
    public final long getPosition(ExtractorInput input) {
        // A pending seek position is handed out once, encoded as -(position + 2).
        if (this.startTimeMs >= 0) {
            // E.g. a pending 4096 returns -4098, and the reset makes later calls return -1 until
            // the next seekToTimeUs.
            long result = -(this.startTimeMs + 2);
            this.startTimeMs = -1L;
            return result;
        }
        return -1L;
    }
}
