/*
 * Holds one mutable reference of type T, reachable through its accessors or the public field.
 */
package com.talnodex.lib.common.holder;

/**
 * 简单的通过持有对象来间接引用对象，并提供改变泪种持有对象的聚合存取方式
 */
public class ValueHolder<T> {
  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
  }

  public T value;
}
