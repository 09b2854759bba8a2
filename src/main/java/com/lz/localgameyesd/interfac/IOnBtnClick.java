package com.lz.localgameyesd.interfac;

/**
 * Generic button callback whose varargs carry whatever values the caller passes, possibly none.
 */
public interface IOnBtnClick {
    void onClick(Object ...obj);
}
