/*
 * Stand-in for the speech service's client library (InitListener): told the init code when a
 * synthesizer or recognizer is created. The client library is not rebuilt here.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
