/*
 * Checks that two R classes hold consistent numeric ids. Each nested class's fields are gathered
 * under "nestedClass.field" keys. The first test requires, within each table, unique ids, a top
 * byte of 0x7f, and a one-to-one pairing of nested classes with the byte in bits 16–23. The second
 * test requires every plugin id to appear under the same key with the same value in the app table.
 */
package com.ralsalia.union.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RTest {

    /** Reads every id of an R class as "nestedClass.name" to its value. */
    private static Map<String, Integer> ids(Class<?> r) throws IllegalAccessException {
        Map<String, Integer> ids = new HashMap<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Passing null reads static fields, so any instance field would make getInt throw.
                ids.put(type.getSimpleName() + "." + field.getName(), field.getInt(null));
            }
        }
        return ids;
    }

    @Test
    public void eachTableHoldsDistinctIdsOfOnePackageWithOneTypeByteForEachNestedClass() throws Exception {
        for (Class<?> r : new Class<?>[] {R.class, com.ralsadex.hyt.unionpay.plugin.R.class}) {
            Map<Integer, String> names = new HashMap<>();
            Map<Integer, String> typeOwners = new HashMap<>();
            Map<String, Integer> typeBytes = new HashMap<>();
            for (Map.Entry<String, Integer> entry : ids(r).entrySet()) {
                String name = entry.getKey();
                int id = entry.getValue();
                assertNull(r.getName() + ": " + name + " shares its id", names.put(id, name));
                // The unsigned shift keeps the top byte positive: 0x7f010002 >>> 24 gives 0x7f.
                assertEquals(r.getName() + ": " + name, 0x7f, id >>> 24);
                String type = name.substring(0, name.indexOf('.'));
                // For example, (0x7f010002 >> 16) & 0xff gives 0x01.
                int typeByte = (id >> 16) & 0xff;
                // The first pairing wins in both maps. A later clash in either direction fails one
                // of the two asserts below.
                typeOwners.putIfAbsent(typeByte, type);
                typeBytes.putIfAbsent(type, typeByte);
                assertEquals(r.getName() + ": " + name + " type byte owner", type, typeOwners.get(typeByte));
                assertEquals(r.getName() + ": " + name + " type byte", typeBytes.get(type), (Integer) typeByte);
            }
        }
    }

    @Test
    public void everyPluginIdStandsUnderTheSameNameInTheAppTable() throws Exception {
        Map<String, Integer> app = ids(R.class);
        for (Map.Entry<String, Integer> entry : ids(com.ralsadex.hyt.unionpay.plugin.R.class).entrySet()) {
            // A key missing from the app table gives null here, so the assertion fails.
            assertEquals(entry.getKey(), entry.getValue(), app.get(entry.getKey()));
        }
    }
}
