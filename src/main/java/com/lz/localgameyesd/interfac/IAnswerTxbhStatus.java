/*
 * Callbacks for txbh answers: right or wrong picture taps carrying the item, plus the voice
 * button.
 */
package com.lz.localgameyesd.interfac;

import com.lz.localgameyesd.bean.TxbhTmBean;

public interface IAnswerTxbhStatus {
    void onRight(TxbhTmBean data);     //点击了正确的图片
    void onError(TxbhTmBean data);     //点击了错误的图片
    void onPlayVoiceClick();            //点击播放声音按钮
}
