/*
 * Callback with one method for allow and one for no.
 */
package com.example.qzqcapp.util.rxpermissions;

public interface  allowOkAndNo{
    void onAllow();
    void onNo();
}
