// Stand-in for iFlytek MSC InitListener: told onInit(0) after an engine is created.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
