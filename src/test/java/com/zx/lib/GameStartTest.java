/*
 * Checks what launching ZxActivity wires together, the three resource cases initRes picks from,
 * and how keys, focus and accelerometer samples are forwarded. The observed outputs are the engine
 * call record in ShadowGLThread and the SDK call record in BDGameSDK. Cards and resource folders
 * are set up before launch, because initRes runs inside onCreate.
 */
package com.zx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.zx.engine.ShadowGLThread;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class GameStartTest extends GameTestBase {

	@Test
	public void startJoinsApplicationViewThreadAndSdk() throws Exception {
		// The SDK already holds the application before any activity is launched.
		assertSame(RuntimeEnvironment.getApplication(), BDGameSDK.getApplication());
		launch();
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// The GL view sits in mLayout, which setContentView placed under the content frame, hence
		// two getParent steps.
		assertSame(content, mActivity.getGlSurfaceView().getParent().getParent());
		assertTrue(mActivity.getGlSurfaceView().getGLThread().isAlive());
		// the resources are set up before the SDK helper asks the engine for its platform
		assertEquals(Arrays.asList("nativeGameVersion", "nativeFileRootExt(zm_DuoKu)",
				"nativeFileAppRootExt(zm_DuoKu)", "nativeAndroidSetAasset", "nativeSDKType"),
				ShadowGLThread.getCalls().subList(0, 5));
		// initSDK is static and called directly here rather than through the engine.
		ZxSDKHelper.initSDK();
		assertTrue(BDGameSDK.getCalls().contains("init"));
	}

	@Test
	public void newEngineVersionReplacesResourcesOnCard() throws Exception {
		// The card holds version 1 and a stale file, and the engine reports 2. initRes therefore
		// deletes the root, copies the asset to res.jar and saves 2.
		File res = resourcesOnCard("stale.dat", 1);
		ShadowGLThread.setGameVersion(2);
		launch();
		assertFalse(mActivity.hasReadFromAssets());
		assertFalse(new File(res, "stale.dat").exists());
		InputStream asset = mActivity.getAssets().open(ZxResUtill.assetResFilePath);
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(res, "res.jar").toPath()));
		assertEquals(2, ZxResUtill.readGameVersionFromFile());
		// The card branch never hands the AssetManager to the engine.
		assertFalse(ShadowGLThread.getCalls().contains("nativeAndroidSetAasset"));
	}

	@Test
	public void sameEngineVersionKeepsResourcesOnCard() throws Exception {
		// With no setGameVersion call the versions are expected to match, so nothing is deleted or
		// copied.
		File res = resourcesOnCard("kept.dat", 1);
		launch();
		assertTrue(new File(res, "kept.dat").exists());
		assertFalse(new File(res, "res.jar").exists());
		assertFalse(mActivity.hasReadFromAssets());
	}

	@Test
	public void noCardOrNoRoomReadsFromAssets() throws Exception {
		// No card is mounted for this first launch.
		launch();
		assertTrue(mActivity.hasReadFromAssets());
		assertTrue(ShadowGLThread.getCalls().contains("nativeAndroidSetAasset"));
		close();
		File card = mountCard();
		// The second launch has a card but registers only 100 available blocks, too few for
		// isSpaceEnough, so assets are still used.
		ShadowStatFs.registerStats(card, 100000, 100, 100);
		launch();
		assertTrue(mActivity.hasReadFromAssets());
	}

	@Test
	public void keysFocusAndAccelerometerReachEngine() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before launch, because onResume registers with whatever getDefaultSensor returns.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		launch();
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back is consumed, so the activity keeps running.
		assertFalse(mActivity.isFinishing());
		mActivity.onWindowFocusChanged(false);
		waitFor("nativeLostFocus");
		mActivity.onWindowFocusChanged(true);
		waitFor("nativeGetFocus");
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 1, 2, 3 }).setTimestamp(42).build());
		List<String> calls = ShadowGLThread.getCalls();
		assertTrue(calls.contains("nativeOnKeysDown(4)"));
		assertTrue(calls.contains("nativeOnKeysUp(4)"));
		assertTrue(calls.contains("nativeOnAccelerometer(1.0,2.0,3.0,42.0)"));
		mController.pause();
		// onPause has unregistered the listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** A card with room, whose resource folder holds the given file and version file. */
	private static File resourcesOnCard(String file, int version) throws Exception {
		// Layout that ZxResUtill reads: zm_DuoKu/res on the card, with a config file holding the
		// version as one int.
		File res = new File(mountCard(), "zm_DuoKu/res");
		res.mkdirs();
		new File(res, file).createNewFile();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(res, "config")));
		out.writeInt(version);
		out.close();
		return res;
	}
}
