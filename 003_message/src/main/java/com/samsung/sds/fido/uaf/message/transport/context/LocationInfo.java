/*
 * Describes one location fix: required time stamps and coordinates, plus optional altitude, speed,
 * bearing and accuracy. The builder takes the four required values as primitives so they cannot be
 * null there, and the optional ones are set fluently. Both build and fromJson end in validate,
 * which enforces ranges on the required values and on bearing when it is given.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class LocationInfo implements Message {
    /**
     * Fields are boxed so an object parsed from JSON can hold null for a missing value, which
     * validate reports instead of the getters failing on unboxing later.
     */
    private final Long utcTime;
    private final Long elapsedRealtimeNanos;
    private final Double latitude;
    private final Double longitude;
    private final Double altitude;
    private final Float speed;
    private final Float bearing;
    private final Float accuracy;

    private LocationInfo(final Builder builder) {
        utcTime = builder.utcTime;
        elapsedRealtimeNanos = builder.elapsedRealtimeNanos;
        latitude = builder.latitude;
        longitude = builder.longitude;
        altitude = builder.altitude;
        speed = builder.speed;
        bearing = builder.bearing;
        accuracy = builder.accuracy;
    }

    public static Builder newBuilder(long utcTime, long elapsedRealtimeNanos, double latitude, double longitude) {
        return new Builder(utcTime, elapsedRealtimeNanos, latitude, longitude);
    }

    public static LocationInfo fromJson(final String json) {
        LocationInfo locationInfo;
        try {
            locationInfo = GsonHelper.fromJson(json, LocationInfo.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != locationInfo, "gson.fromJson() return NULL");
        locationInfo.validate();
        return locationInfo;
    }

    @Override
    public String toJson() {
        return GsonHelper.getGson().toJson(this);
    }

    /**
     * Unboxes the stored Long; this holds for any instance from build or fromJson because validate
     * has already rejected null.
     */
    public long getUtcTime() {
        return utcTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Optional values are returned boxed and may be null.
     */
    public Double getAltitude() {
        return altitude;
    }

    public Float getSpeed() {
        return speed;
    }

    public Float getBearing() {
        return bearing;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    @Override
    public void validate() {
        // Each null check precedes its range check so the comparison never unboxes null; both
        // times must be strictly positive, so 0 is rejected.
        Preconditions.checkState(null != utcTime, "Invalid Current Time");
        Preconditions.checkState(utcTime > 0, "Invalid Current Time");
        Preconditions.checkState(null != elapsedRealtimeNanos, "Invalid Elapsed Real Time");
        Preconditions.checkState(elapsedRealtimeNanos > 0, "Invalid Elapsed Real Time");
        Preconditions.checkState(null != latitude, "Invalid Latitude");
        // Bounds are inclusive, so 90.0 passes and 90.5 fails; NaN fails every comparison and is
        // rejected as well.
        Preconditions.checkState((latitude >= -90 && latitude <= 90), "Invalid Latitude");
        Preconditions.checkState(null != longitude, "Invalid Longitude");
        Preconditions.checkState((longitude >= -180 && longitude <= 180), "Invalid Longitude");
        // Bearing is checked only when set, and its range is half-open: 359.9 passes but 360
        // fails. Altitude, speed and accuracy have no checks at all.
        if (null != bearing) {
            Preconditions.checkState(bearing >= 0 && bearing < 360, "Invalid Bearing");
        }
    }

    public static final class Builder implements Message.Builder {
        private final Long utcTime;
        private final Long elapsedRealtimeNanos;
        private final Double latitude;
        private final Double longitude;

        private Double altitude;
        private Float speed;
        private Float bearing;
        private Float accuracy;

        /**
         * Autoboxes the primitives into the final boxed fields; the optional values start null.
         */
        private Builder(long utcTime, long elapsedRealtimeNanos, double latitude, double longitude) {
            this.utcTime = utcTime;
            this.elapsedRealtimeNanos = elapsedRealtimeNanos;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Setters return the builder for chaining, and a later call overwrites an earlier one;
         * passing null clears the value.
         */
        public Builder setAltitude(final Double altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder setSpeed(final Float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setBearing(final Float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder setAccuracy(final Float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        @Override
        public LocationInfo build() {
            LocationInfo locationInfo = new LocationInfo(this);
            locationInfo.validate();
            return locationInfo;
        }
    }
}
