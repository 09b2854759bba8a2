package com.lz.localgameyesd.interfac;

/**
 * Single callback the caller signals once a payment succeeds.
 */
public interface IOnPaySuccess {
    void onSuccess();
}
