/*
 * Callbacks a hnt game raises to its host: its measured height, each added step with the current
 * lists, completion and reset.
 */
package com.lz.localgameyesd.interfac;

import java.util.List;

public interface IAnswerHntStatus {
    void onGetHntHeight(int height);                //获取到hnt游戏的高度
    void onStepAdd(List<Integer> gangta, List<Integer> layerItems, List<Integer> record);       //步数增加
    void onAnswerSuccess();                         //通知游戏完成
    void onChongZhi();                              //通知重置
}
