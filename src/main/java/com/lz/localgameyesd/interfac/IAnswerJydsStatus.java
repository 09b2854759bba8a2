/*
 * Callbacks for the jyds answering flow: right or wrong picture taps with the tapped item, level
 * start, countdown start and the voice button.
 */
package com.lz.localgameyesd.interfac;

import com.lz.localgameyesd.bean.JydsTmBean;

public interface IAnswerJydsStatus {
    void onRight(JydsTmBean data);     //点击了正确的图片
    void onError(JydsTmBean data);     //点击了错误的图片
    void onStartAnswerLevel();         //开始本关答题
    void onDsjStart();                 //倒计时开始
    void onPlayVoiceClick();            //点击播放声音按钮
}
