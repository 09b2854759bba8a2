/*
 * Holds the callback a game view uses to report answers.
 */
package com.lz.localgameyesd.activity.Game.com;

public class GameInterface {
    public interface IGameInterfaceDelegate {
        // 答对
        void answerRight();

        // 答错了
        void answerWrong();
    }
}
