package com.lz.localgameyesd.interfac;

/**
 * Level callbacks that report, by level number, a finished load or a passed level.
 */
public interface IOnLoadLevel {
    void onLoadLevelSuccess(int level);
    void onPassLevel(int level);
}
