/*
 * Carries one gamepad axis reading as a mutable bean. Each value is stored and returned exactly as
 * set, with no range checks, and every field stays at zero or null until its setter runs.
 */
package com.xj.gamesir.sdk;

import android.view.MotionEvent;

/**
 * 轴事件: 左右摇杆、L2/R2 扳机和十字键(hat)的值
 */
public class AxisEvent {

	private long eventTime;
	private int gamepadIndex;
	private float left3DX;
	private float left3DY;
	private float right3DZ;
	private float right3DRZ;
	private float l2;
	private float r2;
	private float hatX;
	private float hatY;
	/**
	 * The source event kept alongside the extracted values; it stays null until setMontionEvent is
	 * called.
	 */
	private MotionEvent montionEvent;

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public int getGamepadIndex() {
		return gamepadIndex;
	}

	public void setGamepadIndex(int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}

	public float getLeft3DX() {
		return left3DX;
	}

	public void setLeft3DX(float left3DX) {
		this.left3DX = left3DX;
	}

	public float getLeft3DY() {
		return left3DY;
	}

	public void setLeft3DY(float left3DY) {
		this.left3DY = left3DY;
	}

	public float getRight3DZ() {
		return right3DZ;
	}

	public void setRight3DZ(float right3DZ) {
		this.right3DZ = right3DZ;
	}

	public float getRight3DRZ() {
		return right3DRZ;
	}

	public void setRight3DRZ(float right3DRZ) {
		this.right3DRZ = right3DRZ;
	}

	public float getL2() {
		return l2;
	}

	public void setL2(float l2) {
		this.l2 = l2;
	}

	public float getR2() {
		return r2;
	}

	public void setR2(float r2) {
		this.r2 = r2;
	}

	public float getHatX() {
		return hatX;
	}

	public void setHatX(float hatX) {
		this.hatX = hatX;
	}

	public float getHatY() {
		return hatY;
	}

	public void setHatY(float hatY) {
		this.hatY = hatY;
	}

	/** 原始的 MotionEvent (SPP/BLE 通道没有, 为 null) */
	public MotionEvent getMontionEvent() {
		return montionEvent;
	}

	public void setMontionEvent(MotionEvent montionEvent) {
		// The reference is stored as given, so later changes to that MotionEvent, or its
		// recycling, show through here.
		this.montionEvent = montionEvent;
	}

	@Override
	public String toString() {
		// The text leaves out eventTime and the MotionEvent, so two events that differ only in
		// those print the same.
		return "AxisEvent [gamepadIndex=" + gamepadIndex + ", left3DX=" + left3DX + ", left3DY=" + left3DY + ", right3DZ=" + right3DZ + ", right3DRZ=" + right3DRZ + ", l2=" + l2 + ", r2=" + r2 + ", hatX=" + hatX + ", hatY=" + hatY + "]";
	}
}
