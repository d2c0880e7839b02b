package b.i.a.c;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import sdk.internal.core.util.DeviceIdentity;

/** The device's sensor signature for the session summary. */
public final class m_2 {
    public static final m_2 a_4 = new m_2();

    /** A signature (hash of the sensor types and the brightness band) and the sensor count. */
    public static final class b_2 {
        public final String a;
        public final int b;

        public b_2(String a, int b) {
            this.a = a;
            this.b = b;
        }
    }

    public b_2 f(int screenBrightness) {
        SensorManager manager = (SensorManager) d.a.a.b.a.m_2.S().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager == null ? java.util.Collections.emptyList() : manager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder types = new StringBuilder();
        for (Sensor sensor : sensors) types.append(sensor.getType()).append(',');
        types.append("b").append(screenBrightness < 0 ? -1 : screenBrightness / 32);
        return new b_2(DeviceIdentity.sha256(types.toString()).substring(0, 16), sensors.size());
    }
}
