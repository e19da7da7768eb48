/*
 * Receives a pad's events in three kinds: single buttons, button combinations and axes.
 */
package com.xj.gamesir.sdk;

/**
 * 手柄事件监听者: 按键、组合键和摇杆/扳机/十字键轴事件
 */
public interface IGameSirEventListener {

	void onGamesirButtonEvent(ButtonEvent event);

	void onGamesirCompositeButtonEvent(CompositeButtonEvent event);

	void onGamesirAxisEvent(AxisEvent event);
}
