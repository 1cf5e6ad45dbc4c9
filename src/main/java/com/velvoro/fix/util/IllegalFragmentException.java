package com.velvoro.fix.util;

/**
 * Thrown when a fragment is attached to a host that does not implement the interface it needs.
 */
public class IllegalFragmentException extends IllegalStateException {

    public IllegalFragmentException(Class<?> hostClass, Class<?> requiredInterface) {
        super(hostClass.getName() + " must implement " + requiredInterface.getName());
    }
}
