/*
 * Opens MapActivity with latitude, longitude and the place's name passed as string extras, then
 * checks the BaiduMap behind the MapView. The map model keeps its overlays and centre in private
 * fields, so the test reads them by reflection. It expects exactly one overlay, positioned at the
 * given point, and the map's target equal to that same LatLng.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gartatia.AppTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A place shown on the map, as a base's or an activity's page opens it: its name over one pin at
 * its coordinates, the map centred there.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestCase {

    /**
     * Looks only at fields declared on the object's own class, not its superclasses, which suits
     * Marker's own position field. getDeclaredField throws NoSuchFieldException when the name is
     * absent.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void placeIsPinnedAndNamed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("location_latitude", "31.811").putExtra("location_longitude", "119.974")
                .putExtra("map_target", "天宁区科技路1号");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("天宁区科技路1号", ((TextView) activity.findViewById(R.id.tv_target)).getText().toString());
        BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        List<?> pins = (List<?>) read(map, "overlays");
        assertEquals(1, pins.size());
        LatLng pin = (LatLng) read(pins.get(0), "position");
        // The coordinates arrive as strings and are parsed, so a 1e-9 tolerance allows for that
        // while still catching swapped latitude and longitude.
        assertEquals(31.811, pin.latitude, 1e-9);
        assertEquals(119.974, pin.longitude, 1e-9);
        assertEquals(pin, read(map, "target"));
    }
}
