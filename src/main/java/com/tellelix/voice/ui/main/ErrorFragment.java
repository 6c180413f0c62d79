/*
 * Shows an error screen chosen by the integer "error_mode" argument and offers a way to recover.
 * initView maps each known mode to an image, a message and one button made visible; unknown modes
 * leave the inflated layout unchanged. The refresh button retries through the host MainActivity,
 * and the other button opens the system settings screen.
 */
package com.tellelix.voice.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.utils.BaseUtil;

public class ErrorFragment extends Fragment {
	private View view;
	private Activity currentActivity;

	@ViewInject(R.id.error_imageview)
	public ImageView error_imageview;

	@ViewInject(R.id.error_title_textview)
	public TextView error_title_textview;

	@ViewInject(R.id.refresh_button)
	public Button refresh_button;

	@ViewInject(R.id.check_internet_button)
	public Button check_internet_button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_error, container, false);
		ViewUtils.inject(this, view); // 注入view和事件

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentActivity = getActivity();
		initView();
	}

	private void initView() {
		// A missing key reads as 0, which falls to the default case.
		int mode = getArguments().getInt("error_mode");
		switch (mode) {
		case 10001: // 网络连接失败
			error_imageview.setImageResource(R.drawable.error_signal);

			error_title_textview.setText(R.string.failed_link_to_net);
			// A connection failure offers settings rather than a retry; the timeout and server
			// cases below show refresh instead.
			check_internet_button.setVisibility(View.VISIBLE);
			break;
		case 10002: // 网络连接超时
			error_imageview.setImageResource(R.drawable.error_signal);

			error_title_textview.setText(R.string.time_out_link_to_net);
			refresh_button.setVisibility(View.VISIBLE);
			break;
		case 30001: // 服务器异常
			error_imageview.setImageResource(R.drawable.error_server);

			error_title_textview.setText(R.string.server_error);
			refresh_button.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@OnClick({ R.id.check_internet_button, R.id.refresh_button })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.refresh_button:
			// If the host's search box holds text, the search is sent again; otherwise the host
			// switches to the subscription view.
			if (BaseUtil
					.notNullOrEmpty(((MainActivity)currentActivity).search_edit.getText().toString())) {
				((MainActivity)currentActivity).sendSearchEditTextContentToBE();
			} else {
				((MainActivity)currentActivity).goToSubscriptionFragment();
			}
			break;
		case R.id.check_internet_button:
			// "android.settings.SETTINGS" is the platform action for the main Settings screen.
			currentActivity.startActivity(new Intent("android.settings.SETTINGS"));
			break;
		}
	}

}
