// Stand-in for the Rx Action0 callback that util/rxpermissions uses (no arguments).
package com.wclien.rx.functions;

public interface Action0 {

    void call();
}
