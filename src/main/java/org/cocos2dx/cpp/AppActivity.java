/*
 * Runs the game's startup and then relays each activity callback. onCreate loads the SDK config
 * before the initInstance4 calls, creates the speech utility, and builds the InputInterceptor with
 * a listener that only logs what it gets. Each later lifecycle step goes to the matching static
 * CalreviaInterfaceFactory method, and key and generic motion events are offered to the
 * interceptor before the default dispatch. onResume, onDestroy and both dispatch methods rely on
 * the interceptor that onCreate created.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrevia.itf.CalreviaInterfaceFactory;
import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: it reads the SDK config, creates each SDK object, the speech
 * utility and the gamepad interceptor, and forwards its lifecycle and input to them.
 */
public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = AppActivity.class.getSimpleName();

	/**
	 * Created in onCreate and used without a null check by onResume, onDestroy and both dispatch
	 * methods.
	 */
	private InputInterceptor mInputInterceptor;

	// The game's side of the gamepad SDK: it logs each event it gets.
	private final IGameSirEventListener mGamepadListener = new IGameSirEventListener() {
		@Override
		public void onGamesirButtonEvent(ButtonEvent event) {
			Log.d(TAG, "gamepad " + event.getGamepadIndex() + " button " + event.getKeyCode()
					+ " action " + event.getAction());
		}

		@Override
		public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
			Log.d(TAG, "gamepad " + event.getGamepadIndex() + " composite "
					+ event.getCompositeName() + " action " + event.getAction());
		}

		@Override
		public void onGamesirAxisEvent(AxisEvent event) {
			Log.d(TAG, "gamepad " + event.getGamepadIndex() + " axes L(" + event.getLeft3DX()
					+ ", " + event.getLeft3DY() + ") R(" + event.getRight3DZ() + ", "
					+ event.getRight3DRZ() + ") L2 " + event.getL2() + " R2 " + event.getR2()
					+ " hat (" + event.getHatX() + ", " + event.getHatY() + ")");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// The config comes first because the initInstance4 calls after it build the classes the
		// config names.
		CalreviaInterfaceFactory.loadCfg(this);
		CalreviaInterfaceFactory.initInstance4BridgedCommonSDKPlatform(this);
		CalreviaInterfaceFactory.initInstance4Statistical(this);
		CalreviaInterfaceFactory.initInstance4DeviceInfomation(this);
		CalreviaInterfaceFactory.initInstance4GameRecord(this);
		CalreviaInterfaceFactory.initInstance4Advertisement(this);

		// Created after the SDK objects and before the interceptor, which is the last step of
		// onCreate.
		SpeechEngineAndroid.createSpeechUtility(this);

		// Built before the first onResume, which calls its onResume.
		mInputInterceptor = new InputInterceptor(this, mGamepadListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Like the other lifecycle overrides here, super runs first and then the matching factory
		// method.
		CalreviaInterfaceFactory.Start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CalreviaInterfaceFactory.Restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalreviaInterfaceFactory.Resume();
		// Only onResume and onDestroy reach the interceptor; the other lifecycle steps go to the
		// SDK alone.
		mInputInterceptor.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalreviaInterfaceFactory.Pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CalreviaInterfaceFactory.Stop();
	}

	@Override
	protected void onDestroy() {
		// Unlike the other callbacks, onDestroy releases the interceptor and then the SDK before
		// calling super.
		mInputInterceptor.OnDestory();
		CalreviaInterfaceFactory.Release();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CalreviaInterfaceFactory.NewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CalreviaInterfaceFactory.ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CalreviaInterfaceFactory.ConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CalreviaInterfaceFactory.SaveInstanceState(outState);
	}

	// A true answer from the interceptor means the gamepad SDK took the event.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Short-circuit: when the interceptor returns true, super.dispatchKeyEvent is never called
		// and the event goes no further.
		return mInputInterceptor.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Stick and trigger motion follows the same rule as keys: the default dispatch runs only
		// when the interceptor returns false.
		return mInputInterceptor.dispatchGenericMotionEvent(event)
				|| super.dispatchGenericMotionEvent(event);
	}
}
