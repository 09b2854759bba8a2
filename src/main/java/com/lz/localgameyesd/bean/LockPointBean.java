/*
 * An immutable pair saying how a game mode may be unlocked and whether it already is; both values
 * are fixed in the constructor.
 */
package com.lz.localgameyesd.bean;

/**
 * 玩法的锁：locktype 0 不需解锁，1 看激励视频或开通VIP解锁，2 仅VIP解锁；isUnlock 是否已解锁。
 */
public class LockPointBean {
    private int locktype;
    private boolean isUnlock;

    public LockPointBean(int locktype, boolean isUnlock) {
        this.locktype = locktype;
        this.isUnlock = isUnlock;
    }

    public int getLocktype() {
        return locktype;
    }

    public boolean isUnlock() {
        return isUnlock;
    }
}
