/*
 * Decides whether the user may proceed by combining a background timeout check with the stored
 * user rank. getRankStatu starts a CheckTimeOutUtils thread and polls its static power field up to
 * five times, 100 ms apart, then refines a HAVEPOWER result.
 */
package com.tellelix.voice.utils;

import android.app.Activity;

import com.tellelix.voice.common.model.UserInfo;

public class AuthUtils {
    private static Activity activity_;

    public static final int HAVEPOWER = 1, NEEDUPVIP = 2, NEEDRELOGIN = 3;

    public static int getRankStatu(Activity activity, UserInfo userInfo, int comeColumn, String comePage) {
        activity_ = activity;
        CheckTimeOutUtils ctu = new CheckTimeOutUtils(activity_);
        ctu.start();
        int power = 0;
        //最多循环0.5秒等待结果
        for (int i = 0; i < 5; i++) {
            power = CheckTimeOutUtils.power;
            if (power != -1) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // When the result is HAVEPOWER: a null user gives NEEDRELOGIN, rank 0 gives HAVEPOWER, and
        // any other rank gives 0. Any other result, including -1 if the thread has not finished,
        // is returned unchanged.
        if (power == HAVEPOWER) {
            power = 0;
            if (userInfo == null) {
                power = NEEDRELOGIN;
            } else {
                if (userInfo.getUserRank() == 0) {
                    power = HAVEPOWER;
                }
            }
        }

        return power;
    }

}
