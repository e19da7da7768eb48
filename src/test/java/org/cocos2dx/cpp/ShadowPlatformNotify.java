package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: records what reaches the game's native side through PlatformNotify. */
@Implements(PlatformNotify.class)
public class ShadowPlatformNotify {

	/** Each message as {target, method, message}. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	@Implementation
	protected static void nativeOnSendMessage(String target, String method, String message) {
		messages.add(new String[] { target, method, message });
	}
}
