/*
 * Finds drawable ids by field name, reflecting over Resources.Drawable, so adding or renaming a
 * background constant changes the result with no change here.
 */
package org.valmedex.interstitial;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class BackgroundResources {

    // Collects the ids of all drawables whose names start with "background".
    public static ArrayList getBackgroundIds() {
        Resources.Drawable drawables = new Resources.Drawable();
        Field[] fields = Resources.Drawable.class.getDeclaredFields();
        ArrayList ids = new ArrayList();
        int count = fields.length;
        for (int i = 0; i < count; i++) {
            if (fields[i].getName().startsWith("background"))
                try {
                    // A field that cannot be read as an int is skipped without notice, so the list
                    // holds only the ids that were read.
                    ids.add(Integer.valueOf(fields[i].getInt(drawables)));
                } catch (Exception e) {
                }
        }
        return ids;
    }

}
