/*
 * Single-method callback that hands one boolean choice back to its implementer.
 */
package com.welvanor.salavatzekr;

public interface OnClickButtonListener {
    void getAction( boolean choice);
}
