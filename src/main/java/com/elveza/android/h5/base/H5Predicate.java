/*
 * A yes-or-no check that hosts receive through setCondition.
 */
package com.elveza.android.h5.base;

public interface H5Predicate {//条件逻辑对象
  boolean isAllowed();
}
