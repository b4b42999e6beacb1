// Part of the stand-ins for the AMap, Baidu and Mapbar SDKs: the position fix and the known places of this machine, in GCJ-02.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Reads the file named by the system property location.file (default location.properties in the working
 * directory), then lets system properties of the same names override it:
 * location.latitude, location.longitude, location.address, location.province, location.city,
 * location.district, location.street give the fix; place.1, place.2, ... each hold
 * name|address|latitude|longitude|province|city|district|type of one known place; region.CODE holds
 * name|latitude|longitude of an administrative region by its code (region.0 the whole country).
 */
public final class LocalData {

    public static final class Place {
        public String name;
        public String address;
        public double latitude;
        public double longitude;
        public String province;
        public String city;
        public String district;
        public String street;
        public String type;
        public int distance;
    }

    private static Properties load() {
        Properties properties = new Properties();
        File file = new File(System.getProperty("location.file", "location.properties"));
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                properties.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("location.") || name.startsWith("place.") || name.startsWith("region.")) {
                properties.setProperty(name, System.getProperty(name));
            }
        }
        return properties;
    }

    /**
     * The configured fix, or null when no latitude and longitude are set.
     */
    public static Place fix() {
        Properties p = load();
        String latitude = p.getProperty("location.latitude");
        String longitude = p.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        Place fix = new Place();
        fix.latitude = Double.parseDouble(latitude.trim());
        fix.longitude = Double.parseDouble(longitude.trim());
        fix.address = p.getProperty("location.address", "");
        fix.province = p.getProperty("location.province", "");
        fix.city = p.getProperty("location.city", "");
        fix.district = p.getProperty("location.district", "");
        fix.street = p.getProperty("location.street", "");
        fix.name = p.getProperty("location.name", "");
        return fix;
    }

    public static List<Place> places() {
        Properties p = load();
        List<Place> places = new ArrayList<>();
        for (int i = 1; p.getProperty("place." + i) != null; i++) {
            String[] f = (p.getProperty("place." + i) + "||||||||").split("\\|", -1);
            Place place = new Place();
            place.name = f[0].trim();
            place.address = f[1].trim();
            place.latitude = Double.parseDouble(f[2].trim());
            place.longitude = Double.parseDouble(f[3].trim());
            place.province = f[4].trim();
            place.city = f[5].trim();
            place.district = f[6].trim();
            place.type = f[7].trim();
            places.add(place);
        }
        return places;
    }

    /**
     * The region of that code as a place with its name and centre, or null when none is configured.
     */
    public static Place region(int code) {
        String value = load().getProperty("region." + code);
        if (value == null) {
            return null;
        }
        String[] f = (value + "||").split("\\|", -1);
        Place region = new Place();
        region.name = f[0].trim();
        region.latitude = Double.parseDouble(f[1].trim());
        region.longitude = Double.parseDouble(f[2].trim());
        return region;
    }

    /**
     * The code of the region of that name, or -1 when none is configured.
     */
    public static int regionCode(String name) {
        Properties p = load();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("region.") && p.getProperty(key).split("\\|", -1)[0].trim().equals(name)) {
                return Integer.parseInt(key.substring("region.".length()));
            }
        }
        return -1;
    }

    /**
     * Places whose name, address or type holds one of the keywords (any place for an empty keyword), of one of
     * the types separated by "|" (any type when null or empty), within radiusM metres of the centre when a
     * centre and a positive radius are given, nearest first, with their distance set.
     */
    public static List<Place> search(String keywords, String types, LatLng center, double radiusM) {
        List<Place> found = new ArrayList<>();
        for (Place place : places()) {
            if (!matches(place, keywords) || !ofType(place, types)) {
                continue;
            }
            if (center != null) {
                place.distance = Math.round(AMapUtils.calculateLineDistance(center,
                        new LatLng(place.latitude, place.longitude)));
                if (radiusM > 0 && place.distance > radiusM) {
                    continue;
                }
            }
            found.add(place);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return a.distance - b.distance;
            }
        });
        return found;
    }

    /**
     * The nearest place within radiusM metres (any distance when radiusM is not positive), or null.
     */
    public static Place nearest(LatLng center, double radiusM) {
        List<Place> near = search(null, null, center, radiusM);
        return near.isEmpty() ? null : near.get(0);
    }

    private static boolean matches(Place place, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        for (String keyword : keywords.split("[|,\\s]+")) {
            if (!keyword.isEmpty() && (place.name.contains(keyword) || place.address.contains(keyword)
                    || place.type.contains(keyword))) {
                return true;
            }
        }
        return false;
    }

    private static boolean ofType(Place place, String types) {
        if (types == null || types.isEmpty() || place.type.isEmpty()) {
            return true;
        }
        for (String type : types.split("\\|")) {
            if (type.equals(place.type)) {
                return true;
            }
        }
        return false;
    }
}
