/*
 * Row holder for one audiobook list entry, holding the cover image, the book name and the
 * description text; xUtils injection fills the fields.
 */
package com.tellelix.voice.ui.holder.meapp;

import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 听书列表的一行
 */
public class AudioBookDetailHolder {
	@ViewInject(R.id.img_book_privew)
	public ImageView img_book_privew;
	@ViewInject(R.id.book_name)
	public TextView book_name;
	@ViewInject(R.id.book_description)
	public TextView book_description;
}
