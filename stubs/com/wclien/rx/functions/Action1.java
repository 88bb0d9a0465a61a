// Stand-in for the Rx Action1 callback that util/rxpermissions uses (one argument).
package com.wclien.rx.functions;

public interface Action1<T> {

    void call(T t);
}
