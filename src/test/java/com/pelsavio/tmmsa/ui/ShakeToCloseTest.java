package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Switch;

import com.pelsavio.tmmsa.ExitGuard;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.SettingPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Shake to close, switched in the settings screen: a shake in the light with nothing near the
 * proximity sensor shuts the sandbox down, which ends in System.exit. A security manager stops the
 * exit here and records it, so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeToCloseTest {
    private ExitGuard exit;
    private Application app;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() throws Exception {
        app = (Application) TmmsaApp.getInstance();
        TestEngine.attach(app);
        TestEngine.awaitReady(); // TmmsaApp.onCreate started it
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        exit = ExitGuard.install();
    }

    @After
    public void tearDown() {
        exit.remove();
    }

    private void send(int type, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    /** Two accelerometer samples 250 ms apart (the app times them by the wall clock), the second a hard shake. */
    private void shake(float light, float proximity) throws InterruptedException {
        send(Sensor.TYPE_LIGHT, light);
        send(Sensor.TYPE_PROXIMITY, proximity);
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        Thread.sleep(250);
        send(Sensor.TYPE_ACCELEROMETER, 100, 100, 100);
    }

    @Test
    public void shakeClosesTheSandboxOnlyWhenSwitchedOn() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings(app);
        Switch shakeToClose = SettingActivityTest.rowSwitch(settings, 2);
        assertFalse(shakeToClose.isChecked());

        shakeToClose.performClick();
        assertTrue(new SettingPrefs(app).isShakeCloseEnabled());
        assertTrue(sensors.hasListener(TmmsaApp.getInstance()));
        shake(100, 5);
        assertEquals(Integer.valueOf(0), exit.takeStatus());

        shakeToClose.performClick();
        assertFalse(new SettingPrefs(app).isShakeCloseEnabled());
        assertFalse(sensors.hasListener(TmmsaApp.getInstance()));
        shake(100, 5);
        assertNull(exit.takeStatus());
    }

    @Test
    public void onAtTheStartNoShutdownInTheDarkOrWithSomethingNear() throws Exception {
        // switched on earlier: the app starts the sensors when the engine reports ready
        new SettingPrefs(app).setShakeCloseEnabled(true);
        TmmsaApp.getInstance().onSandboxReady();
        shake(5, 5);
        shake(100, 0);
        assertNull(exit.takeStatus());
        shake(100, 5);
        assertEquals(Integer.valueOf(0), exit.takeStatus());
    }
}
