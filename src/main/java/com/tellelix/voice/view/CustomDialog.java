/*
 * Builds a themed dialog from custom_dialog_layout. The builder collects a title, a message or a
 * custom view, and an auto-close delay. create inflates the layout, shows only the parts that were
 * given, and copies the delay into the dialog. show then starts a main-thread timer when the delay
 * is positive.
 */
package com.tellelix.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellelix.voice.R;

/**
 * 提示框：可选标题，正文为一段文字或一个自定义视图，可在显示若干秒后自动关闭。
 */
public class CustomDialog extends Dialog {

	private int autoHidden;

	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
		// A delay of zero or less leaves the dialog open until something else closes it.
		if (autoHidden > 0) {
			// dismiss() 会通知调用方在 show() 之后设置的 OnDismissListener
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// This check skips dismiss when the dialog was already closed before the delay
					// ran out.
					if (isShowing()) {
						dismiss();
					}
				}
			}, autoHidden * 1000L);
		}
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private int autoHidden;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/** 显示 seconds 秒后自动关闭 */
		public Builder setAutoHidden(int seconds) {
			this.autoHidden = seconds;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
			// A null title hides the whole title row. setText still runs, and a null title gives
			// empty text.
			layout.findViewById(R.id.customdialog_title_layout).setVisibility(title == null ? View.GONE : View.VISIBLE);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			ViewGroup content = (ViewGroup) layout.findViewById(R.id.content);
			// A custom view wins over the message, which is then hidden. The view is added to
			// content, so it must not already have a parent.
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.addView(contentView);
			} else {
				messageView.setText(message);
				content.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			// The delay is set here after construction, because the private constructor takes only
			// the theme.
			dialog.autoHidden = autoHidden;
			return dialog;
		}
	}
}
