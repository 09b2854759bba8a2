package com.lz.localgameyesd.interfac;

/**
 * Parameterless callback for a generic success outcome.
 */
public interface IOnSuccess {
    void success();
}
