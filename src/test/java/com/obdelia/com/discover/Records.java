package com.obdelia.com.discover;

import com.obdelia.com.StandIn;

import java.util.List;
import java.util.Map;

/** What the server stand-in holds now (the tests of one run share it, and some of them write). */
final class Records {
    private Records() {
    }

    static List<Map<String, Object>> table(String name) throws Exception {
        return StandIn.start().answers().table(name);
    }

    /** The newest record of a table (the stand-in puts what it is sent first). */
    static Map<String, Object> newest(String name) throws Exception {
        return table(name).get(0);
    }

    /** How many records have the given field values (pairs of field and value). */
    static int count(String name, String... fieldsAndValues) throws Exception {
        int n = 0;
        for (Map<String, Object> row : table(name)) {
            boolean all = true;
            for (int k = 0; k < fieldsAndValues.length; k += 2) {
                all &= fieldsAndValues[k + 1].equals(String.valueOf(row.get(fieldsAndValues[k])));
            }
            if (all) {
                n++;
            }
        }
        return n;
    }
}
