package com.gartatia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base map: located from the device's position, a pin for each base whose activities are open
 * for sign-up, and a pin opens its base.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJidiMapActivityTest extends AppTestCase {

    /** What the map shows (the map SDK keeps it to itself). */
    @SuppressWarnings("unchecked")
    static List<Object> overlays(BaiduMap map) throws Exception {
        Field field = BaiduMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        return (List<Object>) field.get(map);
    }

    @Test
    public void mapPinsTheOpenBasesAndAPinOpensItsBase() throws Exception {
        AppManager.get().setToken("");
        System.setProperty("gartatia.location.latitude", "31.8");
        System.setProperty("gartatia.location.longitude", "119.97");
        BaseJidiMapActivity activity = Robolectric.buildActivity(BaseJidiMapActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.tv_info);
        idleUntil(() -> info.getText().length() > 0);
        // 湿地观鸟 and 小小讲解员 are still to come, at both bases
        assertEquals("目前2个基地的活动可以报名", info.getText().toString());
        BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        List<Object> pins = overlays(map);
        assertEquals(2, pins.size());

        Marker pin = (Marker) pins.get(1);
        map.performMarkerClick(pin);
        Intent base = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseJidiDetailActivity.class.getName(), base.getComponent().getClassName());
        assertEquals(String.valueOf(pin.getExtraInfo().getInt("id")), base.getStringExtra("id"));
    }
}
