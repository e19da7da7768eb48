/*
 * Wraps an IGameRecord so that each call made on it is packed into a Message and run later on the
 * thread that owns the Handler, not on the caller's thread. Each public method posts its Message
 * and returns at once. _handleMessage then matches the what code and calls a private method, which
 * forwards to the wrapped instance inside a try block. All calls pass through one Handler queue,
 * so they reach the wrapped instance in the order they were made. A null wrapped instance turns
 * every call into a no-op.
 */
package com.calrevia.itf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AsyncBridge4GameRecord implements IGameRecord {
	//---------------------------------------------------------------------private_var
	private final static int MESSAGE_INIT = 6000;
	private final static int MESSAGE_START_REC = 6001;
	private final static int MESSAGE_STOP_REC = 6002;
	private final static int MESSAGE_PAUSE_REC = 6003;
	private final static int MESSAGE_RESUME_REC = 6004;
	private final static int MESSAGE_SHW_VIDEO_STORE = 6005;
	private final static int MESSAGE_SHW_WELFARE_CENTER = 6006;
	private final static int MESSAGE_SHW_PLAYER_CLUB = 6007;
	private final static int MESSAGE_SET_CTRL = 6008;

	private IGameRecord bridgeItf = null;

	/**
	 * Carries both Init arguments in the single Message.obj. The two fields stay apart, so _init
	 * can hand them back in the same order Init received them.
	 */
	private static class _ParamWrapper_Init {
		String params;
		String appKey;
	}

	//---------------------------------------------------------------------constructor
	//说明：该构造方法以 ctx 为参数仅仅是为了使 _msg_handler 构造在 MainThread 中.
	public AsyncBridge4GameRecord(Context ctx, IGameRecord sdkItf) {
		this.bridgeItf = sdkItf;
		_msg_handler = this._createHandler(ctx);
	}
	/**
	 * Without a Context the Handler binds to the Looper of the thread running this constructor.
	 * That thread must therefore have a Looper, or building the Handler throws.
	 */
	public AsyncBridge4GameRecord(IGameRecord sdkItf) {
		this.bridgeItf = sdkItf;
		_msg_handler = this._createHandler(null);
	}

	private void _handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_INIT:
			_init(msg.obj);
			break;
		case MESSAGE_START_REC:
			_startRec();
			break;
		case MESSAGE_STOP_REC:
			_stopRec();
			break;
		case MESSAGE_PAUSE_REC:
			_pauseRec();
			break;
		case MESSAGE_RESUME_REC:
			_resumeRec();
			break;
		case MESSAGE_SHW_VIDEO_STORE:
			_showVideoStore();
			break;
		case MESSAGE_SHW_WELFARE_CENTER:
			_showWelfareCenter();
			break;
		case MESSAGE_SHW_PLAYER_CLUB:
			_showPlayerClub();
			break;
		case MESSAGE_SET_CTRL:
			_showCtrBar(msg.obj);
			break;
		default:
			break;
		}
	}
	private Handler _createHandler(Context ctx) {
		// Returning true marks the message as consumed, so Handler's own handleMessage does not
		// run after _handleMessage.
		final Handler.Callback call_back = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				_handleMessage(msg);
				return true;
			}
		};
		Handler handler = null;
		if (ctx != null) {
			handler = new Handler(ctx.getMainLooper(), call_back){};
		} else {
			handler = new Handler(call_back){};
		}
		return handler;
	}
	private final Handler _msg_handler;
	//---------------------------------------------------------------------interface_implement
	@Override
	public void Init(String appKey, String params) {
		if (_msg_handler != null) {
			final _ParamWrapper_Init params_wrapper = new _ParamWrapper_Init();
			params_wrapper.params = params;
			params_wrapper.appKey = appKey;
			
			// A new Message is created per call and goes to the end of the Handler queue. For
			// example, Init followed by StartRecording reaches the wrapped instance in that order.
			final Message msg = new Message();
			msg.what = MESSAGE_INIT;
			msg.obj = params_wrapper;
			
			_msg_handler.sendMessage(msg);
		}
	}
	/**
	 * Runs on the Handler thread. If msg.obj is not a _ParamWrapper_Init, the cast fails inside
	 * the try, so the error is printed and Init is not forwarded.
	 */
	private void _init(Object param) {
		if (bridgeItf != null) {
			try {
				final _ParamWrapper_Init params_wrapper = (_ParamWrapper_Init)param;
				bridgeItf.Init(params_wrapper.appKey, params_wrapper.params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void StartRecording() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_START_REC;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _startRec() {
		if (bridgeItf != null) {
			// Any exception from the wrapped instance stops here and is printed, not rethrown,
			// because StartRecording has already returned to its caller by the time this runs. The
			// other forwarding methods work the same way.
			try {
				bridgeItf.StartRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void StopRecording() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_STOP_REC;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _stopRec() {
		if (bridgeItf != null) {
			try {
				bridgeItf.StopRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void PauseRecording() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_PAUSE_REC;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _pauseRec() {
		if (bridgeItf != null) {
			try {
				bridgeItf.PauseRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ResumeRecording() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_RESUME_REC;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _resumeRec() {
		if (bridgeItf != null) {
			try {
				bridgeItf.ResumeRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ShowControlBar(boolean flag) {
		if (_msg_handler != null) {
			Message msg = new Message();
			// The boolean is autoboxed so it can travel in Message.obj; for example,
			// ShowControlBar(false) stores Boolean.FALSE.
			msg.obj = flag;
			msg.what = MESSAGE_SET_CTRL;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _showCtrBar(Object bflag) {
		if (this.bridgeItf != null) {
			try {
				// Boolean.TRUE.equals turns a null or non-Boolean obj into false instead of
				// throwing, so only a stored Boolean.TRUE shows the bar.
				this.bridgeItf.ShowControlBar(Boolean.TRUE.equals(bflag));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ShowVideoStore() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_SHW_VIDEO_STORE;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _showVideoStore() {
		if (bridgeItf != null) {
			try {
				bridgeItf.ShowVideoStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ShowPlayerClub() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_SHW_PLAYER_CLUB;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _showPlayerClub() {
		if (bridgeItf != null) {
			try {
				bridgeItf.ShowPlayerClub();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ShowWelfareCenter() {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = MESSAGE_SHW_WELFARE_CENTER;
			
			_msg_handler.sendMessage(msg);
		}
	}
	private void _showWelfareCenter() {
		if (bridgeItf != null) {
			try {
				bridgeItf.ShowWelfareCenter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
