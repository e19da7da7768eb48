package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The small connect icon: a round badge whose colour and label tell the connection state. A click
 * opens the big window in its place.
 */
public class FloatWindowSmallView extends TextView {

	/** 记录小悬浮窗的宽度 */
	public static int viewWidth;

	/** 记录小悬浮窗的高度 */
	public static int viewHeight;

	private GradientDrawable background;

	public FloatWindowSmallView(final Context context) {
		super(context);
		float scale = context.getResources().getDisplayMetrics().density;
		viewWidth = (int) (48 * scale + 0.5f);
		viewHeight = viewWidth;
		background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setStroke((int) (scale + 0.5f), Color.parseColor("#FFEBEBEB"));
		setBackground(background);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MyWindowManager.removeSmallWindow(context);
				MyWindowManager.createBigWindow(context);
			}
		});
		updateState();
	}

	/**
	 * Colours as in the big window's art: HID blue, SPP green, GCM (BLE) purple, USB orange, grey
	 * when no pad is connected. A later mode wins, in the order of the big window's status line.
	 */
	public void updateState() {
		String text = "连接";
		String color = "#C0707070";
		if (MyWindowManager.isHIDConnnected) {
			text = "HID";
			color = "#FF1E6FD9";
		}
		if (MyWindowManager.isSPPConnnected) {
			text = "SPP";
			color = "#FF2E9E44";
		}
		if (MyWindowManager.isBLEConnnected) {
			text = "GCM";
			color = "#FF8E44AD";
		}
		if (MyWindowManager.isUSBConnnected) {
			text = "USB";
			color = "#FFFD8900";
		}
		setText(text);
		background.setColor(Color.parseColor(color));
	}
}
