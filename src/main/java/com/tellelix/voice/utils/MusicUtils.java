/*
 * Scans the device's external audio through MediaStore, ordered by title key, and returns a Media
 * for each file larger than 1 MB. Ids count every row read, not only the rows kept. For example,
 * if rows 1 and 3 pass the size filter and row 2 does not, the kept entries get ids 1 and 3.
 */
package com.tellelix.voice.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tellelix.voice.common.model.Media;

import java.util.ArrayList;
import java.util.List;

public class MusicUtils {
    /***
     * 扫描出所有的SD卡里的音乐文件
     */
    public static List<Media> scanMusics(Activity activity) {
        //获取内容解析者对象
        ContentResolver resolver = activity.getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<Media> list = new ArrayList<Media>();// 存放音乐实体类

        int i = 1;
        while (cursor.moveToNext()) {
            int id = i;
            String songname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));// 歌曲名字
            String singername = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));// 歌手名字
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));// 歌曲文件路径
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));// 歌曲时长
            String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));// 歌曲大小
            // SIZE is parsed as bytes. Only files strictly larger than 1,048,576 bytes are kept,
            // so a file of exactly 1 MB is excluded.
            if (Long.parseLong(size) > 1024 * 1024) {// 文件大于1M
                Media music = new Media("", songname, singername, duration, path);
                music.setId(id);
                list.add(music);
            }
            i++;
        }
        // The cursor is closed only after the whole result set has been read.
        cursor.close();
        return list;
    }
}
