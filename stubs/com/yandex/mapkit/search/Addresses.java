// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.GeoObjectSelectionMetadata;
import com.yandex.runtime.any.Collection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The addresses that search, suggest and the map's buildings answer from: the data file
 * geodata/addresses.tsv on the class path (shipped in stubs/).
 */
public final class Addresses {

    static final String LAYER = "building";

    /** One address of the data file. */
    static final class Entry {
        final String id;
        final String countryCode;
        final String[] parts;
        final String postalCode;
        final Point point;

        Entry(String[] columns) {
            id = columns[0];
            countryCode = columns[1];
            // Country, region, locality, street, house: from the largest part to the smallest.
            parts = Arrays.copyOfRange(columns, 2, 7);
            postalCode = columns[7];
            point = new Point(Double.parseDouble(columns[8]), Double.parseDouble(columns[9]));
        }

        String formattedAddress() {
            return String.join(", ", parts);
        }

        /** Street, house and locality, as a suggestion shows them. */
        String displayText() {
            return parts[3] + ", " + parts[4] + ", " + parts[2];
        }

        GeoObject toGeoObject() {
            List<Address.Component> components = new ArrayList<>();
            Address.Component.Kind[] kinds = {Address.Component.Kind.COUNTRY, Address.Component.Kind.PROVINCE,
                    Address.Component.Kind.LOCALITY, Address.Component.Kind.STREET, Address.Component.Kind.HOUSE};
            for (int i = 0; i < parts.length; i++) {
                components.add(new Address.Component(parts[i], Collections.singletonList(kinds[i])));
            }
            Address address = new Address(formattedAddress(), postalCode, countryCode, components);
            return new GeoObject(parts[3] + ", " + parts[4], parts[2] + ", " + parts[0],
                    Collections.singletonList(Geometry.fromPoint(point)),
                    new Collection(new ToponymObjectMetadata(address), new GeoObjectSelectionMetadata(id, LAYER)));
        }

        boolean matches(List<String> words) {
            String text = String.join(" ", parts).toLowerCase(Locale.ROOT) + " " + postalCode;
            for (String word : words) {
                if (!text.contains(word)) {
                    return false;
                }
            }
            return !words.isEmpty();
        }

        double distanceTo(Point other) {
            return Math.hypot(point.getLatitude() - other.getLatitude(), point.getLongitude() - other.getLongitude());
        }
    }

    private static List<Entry> entries;

    private Addresses() {
    }

    static synchronized List<Entry> all() {
        if (entries == null) {
            List<Entry> read = new ArrayList<>();
            InputStream in = Addresses.class.getResourceAsStream("/geodata/addresses.tsv");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            read.add(new Entry(line.split("\t")));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            entries = read;
        }
        return entries;
    }

    /** The lower-case words of a query. */
    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : (text == null ? "" : text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** The address nearest to the point, if it lies within the given distance in degrees. */
    static Entry nearest(Point point, double within) {
        Entry best = null;
        for (Entry entry : all()) {
            if (entry.distanceTo(point) <= within && (best == null || entry.distanceTo(point) < best.distanceTo(point))) {
                best = entry;
            }
        }
        return best;
    }

    /** The building of the map at the point (an address within the given degrees), or null. */
    public static GeoObject buildingAt(Point point, double within) {
        Entry entry = nearest(point, within);
        return entry != null ? entry.toGeoObject() : null;
    }
}
