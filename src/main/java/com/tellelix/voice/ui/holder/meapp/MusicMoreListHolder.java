/*
 * Row holder for one song chart entry, holding the rank number, the song name and the singer name
 * as TextViews; xUtils injection fills the fields.
 */
package com.tellelix.voice.ui.holder.meapp;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 歌曲榜单的一行
 */
public class MusicMoreListHolder {
	@ViewInject(R.id.music_morelist_no)
	public TextView g_w_music_morelist_no;
	@ViewInject(R.id.music_morelist_songname)
	public TextView g_w_music_morelist_songname;
	@ViewInject(R.id.music_morelist_singername)
	public TextView g_w_music_morelist_singername;
}
