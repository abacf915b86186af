/*
 * Holds a navigation destination and converts it between the three coordinate systems that
 * coordType names. parseToCOORDTYPE_GCJ02 is the core: BD-09 input is shifted back, while GCJ-02
 * input or a point outside China passes unchanged. WGS-84 input gets the offset from transformLat
 * and transformLng. parseToBaidu reuses that result and applies the BD-09 shift on top.
 * checkInfoFullfilled should pass before either conversion runs.
 */
package org.calbetor.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What goToMapNavigation is called with; Gson fills it from the call's JSON. coordType names the
 * system the coordinates are given in: "wgs84", "gcj02" or "bd09ll".
 */
public class NavigationParamBean {

    public static final String COORDTYPE_WGS84 = "wgs84";
    public static final String COORDTYPE_GCJ02 = "gcj02";
    public static final String COORDTYPE_BD09LL = "bd09ll";

    /**
     * A and EE only enter the radius terms that turn the transform offsets into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** "AMap", "QQ" or "Baidu"; any other, or none, lets the user choose. */
    private String mapType = "";
    private Double latitude;
    private Double longitude;
    private String locationDescribe = "";
    /**
     * Any value other than the two other names, including null, is handled as WGS-84, and the
     * comparisons ignore case.
     */
    private String coordType = COORDTYPE_WGS84;

    public String getMapType() {
        return mapType;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** "true" when the destination is complete, else what is missing. */
    public String checkInfoFullfilled() {
        // The conversions unbox latitude and longitude, so a null left here would throw there.
        if (latitude == null) {
            return "目的地纬度latitude不能为空";
        }
        if (longitude == null) {
            return "目的地经度longitude不能为空";
        }
        // When nothing is missing, callers get the text "true", not a boolean.
        return "true";
    }

    /** The destination in BD-09, Baidu's coordinates. */
    public LatLng parseToBaidu() {
        if (COORDTYPE_BD09LL.equalsIgnoreCase(coordType)) {
            return new LatLng(latitude, longitude);
        }
        LatLng gcj = parseToCOORDTYPE_GCJ02();
        // For WGS-84 input outside China the GCJ-02 step returns the point as is, yet this shift
        // is still applied.
        double x = gcj.longitude, y = gcj.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** The destination in GCJ-02, the coordinates of AMap and Tencent maps. */
    public LatLng parseToCOORDTYPE_GCJ02() {
        if (COORDTYPE_BD09LL.equalsIgnoreCase(coordType)) {
            double x = longitude - 0.0065, y = latitude - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
        }
        // Example: latitude 48.85, longitude 2.35 has a longitude under 72.004, so it is returned
        // unchanged even as WGS-84.
        if (COORDTYPE_GCJ02.equalsIgnoreCase(coordType) || outOfChina(latitude, longitude)) {
            return new LatLng(latitude, longitude);
        }
        // Both offsets are computed from longitude minus 105 and latitude minus 35 before the
        // polynomial and sine terms.
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Scales the raw offsets into degrees using the radius terms at this latitude; dLng also
        // divides by the cosine of the latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(latitude + dLat, longitude + dLng);
    }

    /** GCJ-02 shifts only points inside China. */
    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
